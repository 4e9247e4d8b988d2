/*
 * Holds the string keys the SDK uses, grouped in nested interfaces so callers write names such as
 * CollectConstants.CollectEvent.COLLECT_APP_CLICK. Fields declared in an interface are implicitly
 * public, static and final, so every group is a set of compile-time constants with no state and
 * nothing to initialise. Keys that name events and event properties start with "$". Storage keys,
 * upload field names and strategy keys are plain words. The last two groups separate strategy
 * values that come from the server from values the app sets itself, and CSIIAnalysisApi writes two
 * of the latter into shared preferences.
 */
package com.melvitix.csiiburypointsdk.config;

/**
 * The class has no members of its own; only its nested interfaces carry constants, so it serves
 * purely as a namespace.
 */
public class CollectConstants {

    // 采集服务器返回的状态码
    public static interface NetWorkStatus {
        /**
         * Codes are kept as text, so a check against them compares strings, for example "200"
         * rather than the number 200.
         */
        public static final String NET_STATUS_CODE_200 = "200";
        public static final String NET_STATUS_CODE_400 = "400";
        public static final String NET_STATUS_CODE_500 = "500";
        public static final String NET_STATUS_CODE_4200 = "4200";
    }

    //事件时长
    public static interface DurationData {
        /**
         * Holds the same "$duration" text as PageInfo.FINISH_DURATION, so in one property map the
         * two keys name the same entry and a later put replaces an earlier one.
         */
        public static final String DURATION = "$duration";
    }

    /**
     * Page-level property keys; PAGE_REFERER and PAGE_URL hold "$referrer" and "$url", so the
     * constant names and the key text differ, and a search of stored data must use the text.
     */
    public static interface PageInfo {
        // page_referrer: String 上一个页面的地址
        public static final String PAGE_REFERER = "$referrer";
        // page_start: Object 进入页面时间戳
        public static final String PAGE_START = "$page_start";
        // page_url: String 当前页面的地址
        public static final String PAGE_URL = "$url";
        // page_title: String 当前页面的标题
        public static final String PAGE_TITLE = "$title";
        //父级url
        public static final String PARENT_URL = "$parent_url";
        //当前页面的停留时长
        public static final String PAGE_DURATION = "$page_dur";
        //最终页面的离开 时长
        public static final String FINISH_DURATION = "$duration";
    }

    /**
     * Keys for flags and identifiers attached to events, such as the session id and whether the
     * time is calibrated; each one is a "$" property name.
     */
    public static interface Unnecessary {
        //首次
        public static final String IS_FIRST_TIME = "$is_first_time";
        //当天首日
        public static final String IS_FIRST_DAY = "$is_first_day";
        //会话 Id
        public static final String SESSION_ID = "$session_id";
        //时间是否已校准
        public static final String IS_TIME_CALIBRATED = "$is_time_calibrated";
        //用户是否登录
        public static final String IS_LOGIN = "$is_login";

    }

    /**
     * LIB_SDK_VERSION ("$sdk_version") differs from DeviceInfo.SDK ("$sdk"), so the two constants
     * name separate properties.
     */
    public static interface LibConfig {
        //SDK 版本号
        public static final String LIB_SDK_VERSION = "$sdk_version";
        //应用版本号
        public static final String LIB_APP_VERSION = "$app_version";
        //应用安装渠道
        public static final String LIB_CHANNEL = "$channel";
        //自定义多渠道参数
        public static final String LIB_CUSTOM_CHANNEL = "$custom_channel";
        //是否是 debug 模式 (true/false)
        public static final String LIB_DEBUG = "$debug";

    }

    public static interface NetworkInfo {
        //网络类型信息
        public static final String NETWORK = "$network";
    }

    /**
     * Device property keys; screen size is kept as two separate keys, one for height and one for
     * width.
     */
    public static interface DeviceInfo {
        //操作系统 android/Windows/IOS/Mac/Linux
        public static final String OS = "$os";
        //操作系统版本 7.0.0/7.1.1
        public static final String OS_VERSION = "$os_version";
        //设备的生产商 Samsung/Vivo/OPPO/palm
        public static final String MANUFACTURER = "$manufacturer";
        //设备的品牌(例如:HuaWei)
        public static final String BRAND = "$brand";
        //平台名称 (web/app/小程序)
        public static final String PLATFORM = "$platform";
        //设备 ID
        public static final String DEVICE_ID = "$device_id";
        //手机型号, 例如：iPhone 6、SM919 等
        public static final String MODEL = "$model";
        //屏幕高度
        public static final String SCREEN_HEIGHT = "$screen_height";
        //屏幕宽度
        public static final String SCREEN_WIDTH = "$screen_width";
        //SDK 版本号
        public static final String SDK = "$sdk";
        //语言
        public static final String LANGUAGE = "$language";
        //时区
        public static final String TIME_ZONE = "$time_zone";

    }

    /**
     * Event type names; RRO_FILE holds "$profile" despite its spelling, and COLLECT_APP_START
     * ("$startup") and START_UP_FINISH ("$startup_finish") are separate events.
     */
    public static interface CollectEvent {
        // 原始 ID 上报协议
        public static final String ORIGINAL_ID = "$original_id";
        // 别名上报协议
        public static final String ALIAS = "$alias";
        // profile 上报协议
        public static final String RRO_FILE = "$profile";
        //点击事件上报协议
        public static final String COLLECT_APP_CLICK = "$app_click";
        // 页面浏览上报协议
        public static final String COLLECT_PAGE_INFO = "$pageview";
        // 自定义事件上报协议
        public static final String COLLECT_EVENT_TRACK = "$track";
        // 进入后台时间上报协议
        public static final String COLLECT_APP_END = "$end";
        // 进入前台时间上报协议
        public static final String COLLECT_APP_START = "$startup";
        // 用户属性 set 上报协议 Set
        public static final String INFO_SET = "$info_set";
        // 用户属性 set_once 上报协议
        public static final String INFO_SET_ONCE = "$info_set_once";
        // 用户属性 unset 上报协议
        public static final String INFO_UN_SET = "$info_unset";
        // 用户属性 delete 上报协议
        public static final String INFO_DELETE = "$info_delete";
        // 第一次安装上报协议
        public static final String COLLECT_FIRST_INSTALLATION = "$first_installation";
        // 用户点击上报协议
        public static final String COLLECT_USER_CLICK = "$user_click";
        // 崩溃上报协议
        public static final String COLLECT_NATIVE_CRASH = "$app_crash";
        // 白屏监测协议
        public static final String COLLECT_WHITE_SCREEN = "$check_white";
        // 用户属性 user_increment 上报协议
        public static final String INFO_INCREMENT = "$info_increment";
        // 页面离开上报协议
        public static final String PAGE_VIEW_LEAVE = "$pageview_leave";
        //启动完成上报协议
        public static final String START_UP_FINISH = "$startup_finish";

    }

    public static interface EventInfo {
        public static final String E_METHOD = "$emethod";
    }

    /**
     * 作为 sp 的 key
     **/
    public static interface UseSpPropertyKey {
        /**
         * Plain keys without "$", used as names inside shared preferences rather than as event
         * properties, as the note above says.
         */
        public static final String USE_SP_ORIGINAL_ID = "originalId";
        public static final String USE_SP_ALIAS_ID = "aliasId";
        public static final String USE_SP_DISTINCT_ID = "distinctId";
        public static final String USE_SP_UUID = "uuid";
        public static final String USE_SP_AD_ID = "adid";
    }

    /**
     * 作为用户属性集
     **/
    public static interface UserProperty {
        /**
         * User profile attribute keys, written as "$" names in the same form as the other property
         * keys.
         */
        public static final String BIRTHDAY = "$birthday";
        public static final String PROFESSIONAL = "$professional";
        public static final String AGE = "$age";
        public static final String INDUSTRY = "$industry";
        public static final String NATURE = "$nature";
        public static final String PROFESSIONAL_TITLE = "$professional_title";
        public static final String AGE_LEVEL = "$age_level";

    }

    public static interface UploadDataStructure {
        /**
         * Field names of an uploaded record, in plain lowercase without "$"; renaming one changes
         * that field's name in every record built from it.
         */
        public static final String UID = "uid";
        public static final String APP_CODE = "appcode";
        public static final String E_PROPERTY = "eproperty";
        public static final String E_TIME = "etime";
        public static final String D_PROPERTY = "dproperty";
    }

    /**
     * 采集常用配置项, 例如 服务器 的策略
     **/
    public static interface RequestStrategy {
        /**
         * Keys of the server strategy; IS_OPEN_COLLECT holds "appCtl", so the constant name and
         * its text differ.
         */
        public static final String IS_OPEN_COLLECT = "appCtl";
        public static final String CPV = "cpv";
        public static final String DATA = "data";
        public static final String HASH = "hash";
        public static final String SERVICE_DEBUG = "serviceDebug";
        public static final String SERVICE_URL = "serviceUrl";
        public static final String EVENT_COUNT = "eventCount";
        public static final String TIMER_INTERVAL = "timerInterval";
        public static final String TIME_CHECK = "timeCheck";
        public static final String FAIL_COUNT = "failCount";
        public static final String FAIL_TRY_DELAY = "failTryDelay";
        public static final String POLICY_NO = "policyNo";
        public static final String FILTER_RULE = "filterRule";
        public static final String RE_QV = "reqv";
    }

    public static interface UseStrategy {
        /**
         * App-set counterparts of the strategy values. CSIIAnalysisApi stores USER_EVENT_COUNT
         * only as a count of at least 1. It stores USER_INTERVAL_TIME in milliseconds, so 30
         * seconds becomes 30000; both are written through CSIISharedUtil.setLong.
         */
        public static final String USER_DEBUG = "userDebug";
        public static final String USER_URL = "userUrl";
        public static final String USER_EVENT_COUNT = "userEventCount";
        public static final String USER_INTERVAL_TIME = "userIntervalTime";
    }
}
