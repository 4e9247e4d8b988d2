/*
 * Holds process-wide SDK state in static fields: session id, connection flag, available id,
 * network-hint flag, a Context and an end action, each read and written through plain getters and
 * setters. It also defines the chat modes, phone states, quality levels and the event-name strings
 * matched against incoming events. setLanguage and uptSysLanguage map a language code to a locale
 * tag, pass it to FHParams, and through initError fill FHContents and LiveState.permissionTip with
 * messages in that language.
 */
package com.altevan.bank;

import android.content.Context;

import com.altevan.FHParams;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.adviser.tool.LanguageUtil;
import com.altevan.fhcommon.bean.FHContents;
import com.altevan.fhcommon.utils.StringUtil;

public class FHBankParams {

    /**
     * Empty until setSessionid is called; connected starts true, so the link counts as up before
     * any update arrives.
     */
    private static String sessionid = "";
    private static boolean connected = true;
    private static String availableId= "";
    /**
     * Values for the chatMode argument of a call: 1 for voice, 3 for video.
     */
    public static final int FH_CHAT_MODE_AUDIO = 1;
    public static final int FH_CHAT_MODE_VIDEO = 3;
    /**
     * Starts false and changes only through setShowHintNet.
     */
    private static boolean showHintNet = false;
    /**
     * Call event names compared with incoming event strings; FH_CALL_TYPE_ON_QUIT and
     * FH_CALL_TYPE_CALL are short numeric strings rather than event names.
     */
    public static final String FH_CALL_TYPE_AGREE = "CALL_EVENT_ANSWER";
    public static final String FH_CALL_TYPE_REFUSE = "CALL_EVENT_REFUSE";
    public static final String FH_CALL_TYPE_BUSY = "CALL_EVENT_BUSY";
    public static final String FH_CALL_TYPE_RINGING = "CALL_EVENT_RING";
    public static final String FH_CALL_TYPE_ON_QUIT = "3";
    public static final String FH_CALL_TYPE_REGAIN = "CALL_EVENT_REGAIN";
    public static final String FH_CALL_TYPE_CALL = "-1";
    public static final String FH_CALL_TYPE_QUEUE = "CALL_EVENT_QUEUE";

    public static final String INTERACT_EVENT_NETWORK_QUALITY_ARRAY = "INTERACT_EVENT_NETWORK_QUALITY_ARRAY";
    public static final String FH_CLOSE_PHONE = "fh_close_phone";
    public static final String FH_AUTO_BACK = "fh_auto_back";

    public static boolean isShowHintNet() {
        return showHintNet;
    }

    public static void setShowHintNet(boolean showHintNet) {
        FHBankParams.showHintNet = showHintNet;
    }

    /**
     * Phone states, from idle through calling to an active call.
     */
    public static final int FH_PHONE_STATE_IDLE = 0;
    public static final int FH_PHONE_STATE_CALLING = 1;
    public static final int FH_PHONE_STATE_ON = 2;

    /**
     * QUALITY_Bad and QUALITY_360P share the value 3, so a stored 3 reads as either, and one
     * switch cannot list both as cases.
     */
    public static final int QUALITY_Good = 1; // 网络质量好
    public static final int QUALITY_Poor = 2; // 用户主观感觉和网络质量相符
    public static final int QUALITY_Bad = 3; // 网络质量一般

    public static final int QUALITY_Vbad = 4; // 网络质量较差
    public static final int QUALITY_540P = 5;

    public static final int QUALITY_360P = 3;

    public static final int QUALITY_720P = 7;


    /**
     * Not final, unlike the other messages, so it can be replaced at runtime.
     */
    public static String FH_CHECK_LOCATION_ERROR = "定位失败，请开启定位权限或检查网络";
    public static final String ERROR_MSG_SHOW_POP = "error_msg_show_pop";

    public final static String FH_VIDEO_ON_START = "onStart";
    /**
     * Has the same value as FH_VIDEO_1ST_FRAME, so both names match one event.
     */
    public final static String FH_VIDEO_ON_FIRST_FRAME = "INTERACT_EVENT_FIRST_FRAME";
    public final static String FH_VIDEO_ON_SUCCESS_JOIN = "INTERACT_EVENT_LOCAL_USER_JOIN";
    public final static String FH_ON_USER_LEAVE = "INTERACT_EVENT_USER_LEAVE";
    public final static String FH_UPT_VIDEO_QUALITY = "uptVideoQuality";
    public final static String FH_ON_CALL_ERROR = "onCallError";
    public final static String FH_SHOW_HINT_NETWORK = "showHintNetWork";
    public final static String FH_UPT_CALL_TYPE = "uptCallType";
    public final static String FH_TRANS_SHOW_CARD_HINT = "trans_show_card_hint";
    public final static String FH_TELLER_ON_PAUSE = "onPauseTeller";
    public final static String FH_TELLER_ON_RESUME = "onResumeTeller";
    /**
     * FH_PARAMS is a compile-time constant, so this forward reference folds to
     * "fh_params_onUserAudioAvailable" instead of reading an uninitialized field; FH_NEW_NOTI
     * likewise becomes "fh_params_newNiti".
     */
    public final static String FH_ON_USER_AUDIO_AVAILABLE = FHBankParams.FH_PARAMS + "onUserAudioAvailable";
    public final static String FH_VIDEO_TELLER_STATUS = "INTERACT_EVENT_TELLER_VIDEO_STATE_CHANGE";
    public final static String FH_VIDEO_NEW_PUSH = "INTERACT_EVENT_PUSH";
    public final static String FH_ON_USER_JOIN = "INTERACT_EVENT_USER_JOIN";
    public final static String FH_ONUSER_SUBSTREAM_AVAILABLE = "INTERACT_EVENT_SUBSTREAM_AVAILABLE";
    public final static String FH_START_PPT = "INTERACT_EVENT_PPT_ON";
    public final static String FH_START_SCREEN = "INTERACT_EVENT_SCREEN_ON";
    public final static String FH_VIDEO_NEW_NOTICE = "INTERACT_EVENT_NEW_NOTI_MSG";
    public final static String FH_VIDEO_NEW_MSG = "INTERACT_EVENT_TEXT";
    public final static String FH_NOTI = "notification";
    public final static String FH_VIDEO_1ST_FRAME = "INTERACT_EVENT_FIRST_FRAME";
    public final static String FH_UPT_NETWORK = "INTERACT_EVENT_NETWORK_STATUS";
    public final static String FH_VIDEO_TELLER_TYPE = "INTERACT_EVENT_UPT_CUSTOMER_VIDEO_TYPE";
    public final static String FH_VIDEO_TYPE_VIDEO = "video";
    public final static String FH_VIDEO_TYPE_AUDIO = "audio";
    public final static String FH_VIDEO_TYPE_SREEN = "screen";
    public final static String FH_VIDEO_END = "endOfVideo";
    public final static String FH_PHONE_STATE = "fh_phone_state";
    public final static String FH_ON_ERROR = "onError";
    public final static String FH_ONCLICK_FLOAT = "onClickFloat";//点击右上角按钮
    public final static String FH_ONCLICK_BACK = "BACK";//点击返回按钮
    public final static String FH_BACK_METTING = "backMetting";//返回正在会话中
    public final static String FH_STOP_BLOOD = "INTERACT_EVENT_SCREEN_PPT_OFF";
    public final static String GET_LOCATION_TIME = "fh_getLocationTime";
    public final static String FH_NEW_NOTI = FHBankParams.FH_PARAMS + "newNiti";
    public final static String GET_ADDR_LOCA = "getAddressLocation";
    public final static String FH_HANDLE_TRANS = "handleTrans";
    public final static String GET_ADDRESS_LOCATION_ERROR = "getAddressLocationerror";
    public final static String INTERACT_EVENT_HIDE_WEB="INTERACT_EVENT_HIDE_WEB";//隐藏web
    public final static String INTERACT_EVENT_SHOW_TIP="INTERACT_EVENT_SHOW_TIP";//显示tip
    public final static String INTERACT_EVENT_HIDE_TIP="INTERACT_EVENT_HIDE_TIP";//隐藏tip
    public final static String INTERACT_EVENT_SUBTITLES="INTERACT_EVENT_SUBTITLES";//字幕
    public final static String INTERACT_EVENT_DISPLAY_WEB="INTERACT_EVENT_DISPLAY_WEB";//显示web
    public final static String FH_HINT_NETWORK="欢迎体验我行视频服务，请确保您所在的会话环境安全、安静，移动网络将产生一定的流量，请确认是否继续？”；可操作“继续”或“取消”";
    public final static String FH_TELLER_CLOSE_VIDEO = "SESSION_EVENT_CLOSE";
    public final static String FH_NET_WEAK = "weakNet";//弱网提示
    public final static String FH_UPT_TELLER_ID = "INTERACT_EVENT_UPT_TELLERID";//获取到坐席id
    public final static String FH_UPT_TELLER_STATUS = "uptTellerStatus";//座席是否在线
    /**
     * These keys spell out the "fh_params_" prefix literally instead of using FH_PARAMS.
     */
    public final static String FH_NETWORK_LOCAL_QUALITY = "fh_params_localQuality";
    public final static String FH_NETWORK_REMOTE_QUALITY = "fh_params_remoteQuality";
    /**
     * Prefix that the derived keys above are built from.
     */
    public static final String FH_PARAMS = "fh_params_";
    /**
     * The raw code last given to setLanguage, not its mapped tag; empty means no language was set
     * explicitly.
     */
    private static String language="";

    /**
     * zh-hant
     */
    public final static String ZHHANT = "zh-hant";
    public final static String ZH = "zh";
    public final static String ENGLISH = "en";
    public final static String JAPAN = "ja";

    /**
     * Stores the raw code, then maps it: empty becomes the system language from LanguageUtil, "zh"
     * becomes "zh-Hans", "zh-hant" becomes "zh-Hant", and anything else, such as "ja", passes
     * through unchanged.
     */
    public static void setLanguage(String language2) {
        language=language2;
        if (StringUtil.isEmpty(language2)) {
            language2 = LanguageUtil.getSysLanguage();
        } else if (language2.equals(ZH)) {
            language2="zh-Hans";
        } else if(language2.equals(ZHHANT)){
            language2="zh-Hant";
        }

        // The locale setting and the error texts both get the mapped tag, so they stay in step.
        FHParams.setLanguage(language2);
        initError(language2);

    }


    /**
     * Matches exact tags: "en" gives English texts, "zh-Hant" gives traditional Chinese, and every
     * other value, including "zh-Hans", "ja" or "en-US", gives simplified Chinese. t must not be
     * null, since equals is called on it.
     */
    public static void initError(String t) {
        if (t.equals("en")) {
            FHContents.setFhLiveSettingInternet("There is currently no network connection, please enable the network in the settings!");
            FHContents.setFhLiveInternetAbnormal("The operation could not be completed since the network is abnormal!");
            FHContents.setFhLiveUserInfo("Failed to obtain the user information!");
            FHContents.setFhLiveHttpError("Service is abnormal, please report to customer service!");
            LiveState.permissionTip = "Cannot get the corresponding permissions. Please open the phone settings to allow displaying floating windows!";
        } else if (t.equals("zh-Hant")) {
            FHContents.setFhLiveSettingInternet("當前無網路連接，請在設置中打開網路！");
            FHContents.setFhLiveInternetAbnormal("網路異常，操作未能完成！");
            FHContents.setFhLiveUserInfo("未獲取到該用戶資訊！");
            FHContents.setFhLiveHttpError("服務異常，請回饋給客服！");
            LiveState.permissionTip = "獲取不到對應許可權。請打開手機設置設置允許顯示懸浮窗！";

        } else {
            FHContents.setFhLiveSettingInternet("当前无网络连接,请在设置中打开网络！");
            FHContents.setFhLiveInternetAbnormal("网络不佳，请检查网络设置");
            FHContents.setFhLiveUserInfo("未获取到该用户信息！");
            FHContents.setFhLiveHttpError("响应信息解析失败");
            LiveState.permissionTip = "获取不到对应权限。请打开手机设置设置允许显示悬浮窗！";
        }
    }

    /**
     * Returns the raw code, so after setLanguage("zh") this is "zh", not "zh-Hans".
     */
    public static String getLanguage() {
        return language;
    }

    /**
     * Uses t only while no language has been set explicitly: with language empty, t "zh-hant"
     * yields "zh-Hant" and traditional texts, but once language is "en", t is ignored and English
     * is applied again.
     */
    public static void uptSysLanguage(String t) {
        //如果没有设置过语言，就按系统的语言来
        if (StringUtil.isEmpty(language)) {
            if (StringUtil.isEmpty(t)) {
                t = LanguageUtil.getSysLanguage();
            } else if (t.equals(ZH)) {
                t="zh-Hans";
            } else if (t.equals(ZHHANT)) {
                t="zh-Hant";
            }
            FHParams.setLanguage(t);
            initError(t);
        }else{
            // The stored raw value is mapped again the same way setLanguage maps it.
            setLanguage(language);
        }
    }

    /**
     * Null until setmContext is called; held statically for later callers of getmContext.
     */
    private static Context mContext;
    /**
     * Empty until setEndRearAction stores an action.
     */
    private static String endRearAction = "";

    public static Context getmContext() {
        return mContext;
    }

    public static void setmContext(Context mContext) {
        FHBankParams.mContext = mContext;
    }

    public static String getString(String s) {
        return "";
    }

    public static String getSessionid() {
        return sessionid;
    }

    public static void setSessionid(String sessionid) {
        FHBankParams.sessionid = sessionid;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setConnected(boolean connected) {
        FHBankParams.connected = connected;
    }

    public static void setAvailableId(String id) {
        availableId = id;
    }

    public static String getAvailableId() {
        return availableId;
    }

    public static String getEndRearAction() {
        return endRearAction;
    }

    public static void setEndRearAction(String endRearAction) {
        FHBankParams.endRearAction = endRearAction;
    }
}
