/*
 * Holds the teller side's process-wide settings and the string and int codes that name events,
 * call states, languages, channels and versions. Every field is static, so each reader in the
 * process sees the last value any caller set. Part of the state is kept here. The rest is
 * forwarded to FHLiveSessionParams, FHParams, FHCommonParams, AlteVanParams, LiveState or
 * MResource, and some of it is read back from there through the same getters. setLanguage and
 * uptSysLanguage normalise the two Chinese codes before passing a language on, and
 * setServerVersion keeps its own copy in step with FHCommonParams.
 */
package com.altevan.adviser;

import android.app.Notification;
import android.content.Context;

import com.altevan.FHLiveSessionParams;
import com.altevan.FHParams;
import com.altevan.adviser.bean.FHWaterStain;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.adviser.tool.LanguageUtil;
import com.altevan.bank.MResource;
import com.altevan.fhcommon.bean.FHLog;
import com.altevan.fhcommon.bean.URLCons;
import com.altevan.fhcommon.params.FHCommonParams;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Process-wide static settings for the teller side. Many getters and setters simply pass through
 * to FHLiveSessionParams, FHParams, FHCommonParams or AlteVanParams, so values stored there are
 * shared with those classes.
 */
public class FHTellerParams {
    /**
     * Returned as is by getmContext, so it stays null until setmContext is called.
     */
    private static Context context;
    /**
     * The default "video" is the same string as FH_VIDEO_TYPE_VIDEO.
     */
    private static String videoType = "video";
    private static String videoStatus = "";
    /**
     * sessionId starts as "" while customId starts as null, so code that checks for a missing
     * customer id has to handle null rather than an empty string.
     */
    private static String sessionId = "";
    private static String customId;

    //交易接口
    private static String tranPath = "/vc/teller/tran";
    /**
     * redirectPath and cusInfoPath hold the same path, so getRedirectUrl and getCusInfoUrl return
     * identical URLs until one of these fields changes.
     */
    private static String redirectPath = "/vc/busiroom/teller-business/transRedirect.html";
    private static String cusInfoPath = "/vc/busiroom/teller-business/transRedirect.html";
    private static boolean isVideo = true;
    /**
     * The raw value last given to setLanguage, before any mapping. While it is empty,
     * uptSysLanguage is allowed to change FHParams' language.
     */
    private static String language = "";

    //是否是文件录制
    private static boolean isFile = false;

    //是否会议
    private static boolean isMetting = false;

    //是否连接中
    private static boolean isConnected = true;

    /**
     * Stays -1 until setServerVersion runs, which is lower than every V_ constant below.
     */
    private static int serverVersion = -1;


    /**
     * 坐席身份字段
     */
    public static String TELLER = "teller";
    /**
     * These identity strings, like TELLER above, are public and not final, so any code can
     * reassign them for the whole process.
     */
    public static String CUSTOMER = "customer";
    public static String OTHER = "other";

    /** 事件前缀 */
    public final static String FH_PARAMS = "fh_params_";

    /** 事件：切换摄像头 */
    @Deprecated
    public final static String FH_SWITCH_CAMERA = FH_PARAMS + "switchCamera";

    /** 事件：重新登录 */
    public final static String FH_RELOGIN = "USER_EVENT_RELOGIN";

    /** 消息：发送客户端 */
    @Deprecated
    public final static String FH_SEND_MSG = FH_PARAMS + "sendMsg";

    /** 消息：收到网页端消息 */
    @Deprecated
    public final static String FH_RECEIVED_WEB_MSG = FH_PARAMS + "onReceivedWebMsg";

    /** 事件：坐席关闭视频 */
    public final static String FH_TELLER_CLOSE_VIDEO = "SESSION_EVENT_TELLER_CLOSE";

    public final static String FH_CANCEL_INVITE = "CALL_EVENT_INVITE_CANCEL";

    public final static String FH_CANCEL_TRANSFER = "CALL_EVENT_TRANSFER_CANCEL";

    /**
     * Resolves to "fh_params_recordServiceError"; FH_RECORD_SERVICE_HINT below is message text to
     * show, not an event name.
     */
    public final static String FH_RECORD_SERVICE_ERROR = FH_PARAMS + "recordServiceError";

    public final static String FH_RECORD_SERVICE_HINT = "当前双录服务异常，双录视频可能不完整";

    /** 事件：拍照 */
    public final static String FH_TAKE_SNAP = "fh_params_takeSnap";

    /**
     * The snap variants below share the FH_PARAMS prefix; FH_TAKE_SNAP above writes the same
     * prefix out as the literal "fh_params_takeSnap".
     */
    @Deprecated
    public final static String FH_TAKE_SNAP_MAIN = FH_PARAMS + "takeSnapMain";
    @Deprecated
    public final static String FH_TAKE_SNAP_THIRD = FH_PARAMS + "takeSnapThird";
    @Deprecated
    public final static String FH_TAKE_SNAP_FOURTH = FH_PARAMS + "takeSnapFourth";
    @Deprecated
    public final static String FH_TAKE_SNAP_LOCAL = FH_PARAMS + "takeSnapLocal";

    /** 事件：处理webApp传来的图片 */
    public final static String UPLOAD_IMG = FH_PARAMS + "uploadImg";

    /** 事件：通话录制 */
    @Deprecated
    public final static String UPT_RECORD_TYPE = FH_PARAMS + "uptVideoStatus";

    /** 事件：处理录制事件 */
    @Deprecated
    public final static String FH_UPT_RECORD_TYPE = FH_PARAMS + "uptRecordType";

    /** 事件：实时通知 */
    public final static String FH_REAL_TIME_NOTICE = "USER_EVENT_CHANGE_NOTICE";

    /** 事件：修改用户视频状态 */
    public final static String UPT_TELLER_STATUS = "USER_EVENT_STATE_CHANGE";

    /** 事件：修改会话的用户（客户）状态 */
    public final static String UPT_CUS_STATUS = "INTERACT_EVENT_UPT_CUSTOMER_VIDEO_TYPE";

    /** 事件：修改坐席视频显示窗口类型 */
    public final static String UPT_TELLER_SCREEN_TYPE = "INTERACT_EVENT_UPT_TELLER_VIDEO_TYPE";

    /** 指令：开启PPT */
    public final static String START_PPT = "INTERACT_EVENT_PPT_ON";

    /** 指令：开启共享屏幕 */
    public final static String START_SCREEN = "INTERACT_EVENT_SCREEN_ON";

    /** 指令：关闭PPT或者屏幕共享 */
    public final static String STOP_BLOOD = "INTERACT_EVENT_SCREEN_PPT_OFF";

    public final static String KICK_OUT = "USER_EVENT_KICK_OUT";

    /** 指令：暂停视频 */
    public final static String FH_VIDEO_STAT_ONPAUSE = "INTERACT_EVENT_PAUSE";

    /** 指令：开始视频 */
    public final static String FH_VIDEO_STAT_ONRESUME = "INTERACT_EVENT_RESUME";

    /** 指令：视频打开成功 */
    public final static String FH_VIDEO_OPEN_SUCCESS = "INTERACT_EVENT_LOCAL_USER_JOIN";

    /** 指令：视频第一帧 */
    public final static String FH_VIDEO_ON_FIRST_FRAME = "INTERACT_EVENT_FIRST_FRAME";

    /** 指令：视频已执行到停止按钮 */
    public final static String FH_VIDEO_END = "endOfVideo";

    /** 指令：网络质量 */
    public final static String FH_NETWORK_LOCAL_QUALITY = "fh_params_localQuality";
    /**
     * Both quality names spell the "fh_params_" prefix as a literal instead of building it from
     * FH_PARAMS.
     */
    public final static String FH_NETWORK_REMOTE_QUALITY = "fh_params_remoteQuality";
    public final static String FH_NET_WEAK = "weakNet";

    /** 指令：修改音视频音频不可用消息通知 ALL,MIC,CAMERA,NULL*/
    public final static String FH_ON_USER_AUDIO_AVAILABLE = "INTERACT_EVENT_MUTE_AVALABLE";

    /** 指令：修改音视频音频模式*/
    public final static String FH_VIDEO_TYPE_VIDEO = "video";
    /**
     * Of the video type values, only FH_VIDEO_TYPE_PPT carries the "fh_params_" prefix; the others
     * are bare words.
     */
    public final static String FH_VIDEO_TYPE_SCREEN = "screen";
    public final static String FH_VIDEO_TYPE_AUDIO = "audio";
    public final static String FH_VIDEO_TYPE_PPT = "fh_params_ppt";

    /**
     * UPT_VIDEO_STATUS below holds "fh_params_uptVideoStatus", the same string UPT_RECORD_TYPE
     * resolves to, so the two names cannot be told apart by value.
     */
    @Deprecated
    public final static String UPT_VIDEO_TYPE = "fh_params_uptVideoType";

    /** 指令：修改用户视频状态 */
    @Deprecated
    public final static String UPT_VIDEO_STATUS = "fh_params_uptVideoStatus";
    /** 指令：修改坐席网页视频类型 */
    @Deprecated
    public final static String FH_VIDEO_TELLER_TYPE = "fh_params_uptTellerType";
    /** 事件：电话事件修改 */
    @Deprecated
    public final static String UPT_PHONE_STAT = "fh_params_uptPhoneStat";

    //修改客户ID
    @Deprecated
    public final static String FH_UPT_CUS_ID = "fh_params_uptCusId";

    @Deprecated
    public final static String FH_VIDEO_START_SCREEN = "startScreen";
    @Deprecated
    public final static String FH_VIDEO_STAT_ONRESTART = "fh_params_onRestart";
    @Deprecated
    public final static String FH_VIDEO_STAT_ONSTART = "fh_params_onStart";

    //打开文件
    public final static String FH_ON_OPEN_FILE = "fh_params_onOpenFile";

    //系统发生异常
    public final static String FH_ON_ERROR = "fh_params_onError";
    @Deprecated
    public final static String FH_ON_430_ERROR = "fh_params_onError430";
    /**
     * Resolves to "fh_params_onCallError", unlike FH_ON_ERROR's literal "fh_params_onError".
     */
    public final static String FH_ON_CALL_ERROR = FH_PARAMS + "onCallError";

    //客户加入超时
    public final static String FH_ON_CUST_JOIN_TIME_OUT = "SESSION_EVENT_onCustJoinTimeout";

    @Deprecated
    public final static String FH_ON_QUIT = "fh_params_onQuit";

    public final static String FH_TRAN_RESULT = "fh_params_tranResult";

    public final static String UPT_CUS_SCREEN_TYPE = "fh_params_uptCusScreenType";

    public final static String INTERACT_EVENT_NETWORK_QUALITY_ARRAY = "INTERACT_EVENT_NETWORK_QUALITY_ARRAY";

    /** 视频状态：未开始 */
    @Deprecated
    public final static int FH_TELLER_STAT_ON_LEAVE = 2;
    /** 视频状态：已排队未进入 */
    @Deprecated
    public final static int FH_TELLER_STAT_ON_LOGIN = 12;
    //已排队，就绪
    @Deprecated
    public final static int FH_TELLER_STAT_ON_READY = 10;
    //已呼叫，未接
    @Deprecated
    public final static int FH_TELLER_STAT_ON_RING = 21;
    /** 视频状态：双方已建立连接 */
    @Deprecated
    public final static int FH_TELLER_STAT_ON_SERVICE = 41;
    /** 视频状态：视频已结束 */
    @Deprecated
    public final static int FH_TELLER_STAT_ON_END = 51;
    //坐席忙碌
    @Deprecated
    public final static int FH_TELLER_STAT_ON_BUSY = 22;


    //视频停止
    @Deprecated
    public static final String FH_VIDEO_STAT_ONCLOSE = "fh_params_onClose";
    @Deprecated
    public final static String FH_VIDEO_STAT_ONBACK = FH_PARAMS + "onBack";
    @Deprecated
    public final static String FH_ONCLICK_BACK = FH_PARAMS + "onClickBack";
    /**
     * This resolves to "fh_params_onClose", the same string as FH_VIDEO_STAT_ONCLOSE, and
     * FH_RECORD_TYPE_ONSTART equals FH_VIDEO_STAT_ONSTART, so a receiver matching on the string
     * treats each pair as one event.
     */
    @Deprecated
    public final static String FH_RECORD_TYPE_ONCLOSE = FH_PARAMS + "onClose";
    @Deprecated
    public final static String FH_RECORD_TYPE_ONSTART = FH_PARAMS + "onStart";
    @Deprecated
    public final static String FH_RECORD_TYPE_ONPAUSE = FH_PARAMS + "onPause";
    @Deprecated
    public final static String FH_RECORD_TYPE_ONRESUME = FH_PARAMS + "onResume";
    @Deprecated
    public final static String FH_RECORD_MP4_WARRING = FH_PARAMS + "mp4Waring";
    @Deprecated
    public final static String FH_RECORD_MP4_PATH = FH_PARAMS + "mp4Path";
    @Deprecated
    public final static String FH_REPLY_CALLIN = FH_PARAMS + "replyCallIn";
    @Deprecated
    public final static String FH_OTHERS_LOGIN = FH_PARAMS + "othersLogin";
    public final static String FH_STATE_REPORT = FH_PARAMS + "stateReport";

    public final static String FH_CUS_STAT_END = FH_PARAMS + "end";
    public final static String FH_CUS_STAT_PHONE = "INTERACT_EVENT_CUSTOMER_ON_SYSTEM_PHONE";
    /**
     * "fh_params_video" differs from FH_VIDEO_TYPE_VIDEO, which is the bare "video".
     */
    @Deprecated
    public final static String FH_CUS_STAT_VIDEO = FH_PARAMS + "video";
    @Deprecated
    public final static String FH_CUS_STAT_AUDIO = FH_PARAMS + "audio";

    public final static String FH_NEW_NOTI = "INTERACT_EVENT_NEW_NOTI_MSG";

    //电话状态
    @Deprecated
    public final static int FH_PHONE_STATE_IDLE = 0;
    /**
     * The phone states run 0, 1, 2 for idle, calling and on a call.
     */
    @Deprecated
    public final static int FH_PHONE_STATE_CALLING = 1;
    @Deprecated
    public final static int FH_PHONE_STATE_ON = 2;

    //通话请求
    public final static String FH_CALL_TYPE_RINGING = "CALL_EVENT_RING";
    //是否接受
    public final static String FH_CALL_TYPE_AGREE = "CALL_EVENT_ANSWER";
    //坐席拒绝
    public final static String FH_CALL_TYPE_REFUSE = "CALL_EVENT_REFUSE";
    @Deprecated
    public final static String FH_CALL_ACCEPT = "fh_params_accept";
    @Deprecated
    public final static String FH_CALL_REFUSE = "fh_params_refuse";
    //正在通话
    public final static String FH_CALL_TYPE_CALL = "-1";
    //重获服务
    public final static String FH_CALL_TYPE_REGAIN = "CALL_EVENT_REGAIN";
    //排队中
    public final static String FH_CALL_TYPE_QUEUE = "CALL_EVENT_QUEUE";
    //咨询请求
    public final static String FH_ON_CALL = "CALL_EVENT_CALLIN";
    //坐席忙
    public final static String FH_CALL_TYPE_BUSY = "CALL_EVENT_BUSY";
    //邀请
    public final static String FH_ON_INVITE = "CALL_EVENT_INVITE";
    //邀请接受
    public final static String FH_INVITE_ACCEPT = "CALL_EVENT_INVITE_ANSWER";
    //邀请拒绝
    public final static String FH_INVITE_REFUSE = "CALL_EVENT_INVITE_REFUSE";
    //转接请求
    public final static String FH_ON_TRANSFER = "CALL_EVENT_TRANSFER";
    //转接接受
    public final static String FH_TRANSFER_ACCEPT = "CALL_EVENT_TRANSFER_ANSWER";
    //转接拒绝
    public final static String FH_TRANSFER_REFUSE = "CALL_EVENT_TRANSFER_REFUSE";
    //转接关闭
    public final static String FH_TRANSFER_CLOSE = "CALL_EVENT_TRANSFER_CLOSE";

    //切换PPT
    @Deprecated
    public final static String CHANGE_PPT = "fh_params_changePPT";

    //用户加入
    public final static String FH_ON_USER_JOIN = "INTERACT_EVENT_USER_JOIN";
    //用户离开
    public final static String FH_ON_USER_LEAVE = "INTERACT_EVENT_USER_LEAVE";
    //客户离场
    public final static String FH_ON_LEAVE = "SESSION_EVENT_CUSTOMER_LEAVE";
    //用户自己离开
    @Deprecated
    public final static String FH_CALL_TYPE_ON_QUIT = "3";
    //文字消息
    public final static String FH_ON_TEXT = "INTERACT_EVENT_TEXT";

    //支持语言
    @Deprecated
    public final static String JAPAN = "ja";
    public final static String ENGLISH = "en";
    /**
     * setLanguage and uptSysLanguage turn this "zh" into "zh-Hans" before passing it on.
     */
    public final static String ZH = "zh";
    /**
     * Matched with case-sensitive equals, so only the lowercase "zh-hant" becomes "zh-Hant"; a
     * caller passing "zh-Hant" already gets it unchanged.
     */
    public final static String ZHHANT = "zh-hant";

    //支持IM与视频渠道
    public final static String WY = "netease";
    public final static String TX = "qq";
    public final static String TXIN = "qq_in";
    public final static String ZEGO = "zego";

    //全部渠道
    public final static String ALL = "all";

    public final static String FH_UPT_NETWORK = "INTERACT_EVENT_NETWORK_STATUS";

    //版本号
    public final static int V_2_8_3 = 280300;

    /**
     * The digits after 28 follow each name with two digits per part, so a later release gives a
     * larger int, e.g. V_2_8_4_08 = 280408 < V_2_8_5 = 280500, and versions can be compared with
     * plain integer operators.
     */
    public final static int V_2_8_4 = 280400;
    public final static int V_2_8_4_01 = 280401;
    public final static int V_2_8_4_02 = 280402;
    public final static int V_2_8_4_03 = 280403;
    public final static int V_2_8_4_04 = 280404;
    public final static int V_2_8_4_05 = 280405;
    public final static int V_2_8_4_06 = 280406;
    public final static int V_2_8_4_07 = 280407;
    public final static int V_2_8_4_08 = 280408;

    public final static int V_2_8_5 = 280500;
    public final static int V_2_8_5_01 = 280501;
    public final static int V_2_8_5_02 = 280502;
    public final static int V_2_8_5_03 = 280503;

    public final static int V_2_8_6 = 280600;
    public final static int V_2_8_6_01 = 280601;
    public final static int V_2_8_6_02 = 280602;
    public final static int V_2_8_6_03 = 280603;


    /**
     * Starts as an empty list. The setter stores the given list itself and the getter returns the
     * stored list, so changes made through either reference are seen by every reader.
     */
    private static List<String> whiteListScreen = new ArrayList<>();
    private static boolean isHorizontal = false;

    @Deprecated
    private static boolean isTeller = true;

    /**
     * The encryption selectors default to 0 and are only stored and returned here.
     */
    private static int asymmetricEncryption = 0; //非对称加密算法

    private static int symmetricEncryption = 0; //对称加密算法

    /**
     * Null until setFhWaterStain is called.
     */
    private static FHWaterStain fhWaterStain; //水印数据

    private static boolean showWaterMark = false; //是否显示水印

    /**
     * Held in milliseconds, so the default 10000 is 10 seconds; setCustJoinTimeout takes seconds.
     */
    private static int custJoinTimeout = 10000; //客户加入超时（毫秒）

    public static Context getmContext() {
        return context;
    }

    public static void setmContext(Context mContext) {
        FHTellerParams.context = mContext;
    }

    /**
     * Nothing is stored here; the value lives in FHLiveSessionParams and is shared with its other
     * readers.
     */
    public static String getRecordVideoChannel() {
        return FHLiveSessionParams.getRecordVideoChannel();
    }

    public static void setRecordVideoChannel(String recordVideoChannel) {
        FHLiveSessionParams.setRecordVideoChannel(recordVideoChannel);
    }

    public static String getVideoType() {
        return videoType;
    }

    public static void setVideoType(String videoType) {
        FHTellerParams.videoType = videoType;
    }

    public static String getSessionid() {
        return sessionId;
    }

    public static void setSessionid(String sessionid) {
        sessionId = sessionid;
    }

    /**
     * Read from FHParams; this class offers no setter for the uid.
     */
    public static String getUid() {
        return FHParams.getUid();
    }

    public static String getCustomid() {
        return customId;
    }

    public static void setCustomid(String customid) {
        customId = customid;
    }

    /**
     * URLCons.getServer is read on every call, so a server change applies to URLs built
     * afterwards. The result is the base with the path appended unchanged.
     */
    public static String getTranUrl() {
        return URLCons.getServer() + tranPath;
    }

    public static String getRedirectUrl() {
        return URLCons.getServer() + redirectPath;
    }

    public static String getCusInfoUrl() {
        return URLCons.getServer() + cusInfoPath;
    }

    public static boolean isIsVideo() {
        return isVideo;
    }

    public static void setIsVideo(boolean isVideo) {
        FHTellerParams.isVideo = isVideo;
    }

    /**
     * Video and record quality, like the local-record flag, are forwarded to FHLiveSessionParams
     * without being kept here.
     */
    public static int getVideoQuality() {
        return FHLiveSessionParams.getVideoQuality();
    }

    public static void setVideoQuality(int videoQuality) {
        FHLiveSessionParams.setVideoQuality(videoQuality);
    }

    public static int getRecordQuality() {
        return FHLiveSessionParams.getRecordQuality();
    }

    public static void setIsLocalRecord(boolean isLocalRecord) {
        FHLiveSessionParams.setIsLocalRecord(isLocalRecord);
    }

    public static void setRecordQuality(int recordQuality) {
        FHLiveSessionParams.setRecordQuality(recordQuality);
    }

    /**
     * Sets an explicit language. The raw argument is kept for getLanguage, while a mapped copy
     * goes to FHParams and LiveState. For example, "zh" stores "zh" here and sends "zh-Hans" on,
     * "en" is sent unchanged, and "" or null sends the system language from LanguageUtil.
     */
    public static void setLanguage(String mlanguage){
        language = mlanguage;

        if (StringUtil.isEmpty(mlanguage)){
            mlanguage = LanguageUtil.getSysLanguage();

        } else {
            // Any code other than the two Chinese ones passes through as given.
            if (mlanguage.equals(ZH)){
                mlanguage = "zh-Hans";

            } else if (mlanguage.equals(ZHHANT)){
                mlanguage = "zh-Hant";

            }
        }

        FHParams.setLanguage(mlanguage);
        LiveState.setLanguage(mlanguage);
    }

    /**
     * Returns the unmapped value, e.g. "zh" rather than "zh-Hans", or whatever empty value was
     * passed to setLanguage.
     */
    public static String getLanguage(){
        return language;
    }

    /**
     * Applies a language that is not the user's explicit choice. When setLanguage has left
     * language empty, the argument is mapped like in setLanguage and set on FHParams. Otherwise
     * FHParams keeps the explicit choice untouched.
     */
    public static void uptSysLanguage(String mLanguage){
        if (StringUtil.isEmpty(language)){
            if (StringUtil.isEmpty(mLanguage)){
                mLanguage = LanguageUtil.getSysLanguage();

            } else {
                if (mLanguage.equals(ZH)){
                    mLanguage = "zh-Hans";

                } else if (mLanguage.equals(ZHHANT)){
                    mLanguage = "zh-Hant";

                }
            }

            FHParams.setLanguage(mLanguage);
        }

        // LiveState is updated in both cases. When an explicit language exists, it receives
        // mLanguage exactly as passed, without the zh mapping or the system fallback.
        LiveState.setLanguage(mLanguage);
    }

    /**
     * Every entry is logged through FHLog with a fixed Chinese prefix that marks it as an
     * interface call log.
     */
    public static void addLog(String content){
        FHLog.addLog("接口调用日志："+content);
    }

    public static boolean isIsFile() {
        return isFile;
    }

    public static void setIsFile(boolean isFile) {
        FHTellerParams.isFile = isFile;
    }

    /**
     * Read from AlteVanParams; the TELLER, CUSTOMER and OTHER strings above are the identity
     * values.
     */
    public static String getIdentity(){
        return AlteVanParams.getIdentity();
    }

    public static boolean isMetting() {
        return isMetting;
    }

    public static void setIsMetting(boolean isMetting) {
        FHTellerParams.isMetting = isMetting;
    }

    public static boolean isConnected() {
        return isConnected;
    }

    public static void setConnected(boolean connected) {
        isConnected = connected;
    }

    public static int getServerVersion() {
        return serverVersion;
    }

    /**
     * Stores the version both here and in FHCommonParams. getServerVersion reads only the local
     * copy, so setting the version on FHCommonParams alone leaves it at its previous value.
     */
    public static void setServerVersion(int serverVersion) {
        FHTellerParams.serverVersion = serverVersion;
        FHCommonParams.setServerVersion(serverVersion);
    }

    /**
     * Not kept here; the flag lives only in FHCommonParams.
     */
    public static void setArm64(boolean isArm64){
        FHCommonParams.setArm64(isArm64);
    }

    public static void setVideoChannelType(String videoChannelType){
        AlteVanParams.setVideoChannelType(videoChannelType);
    }

    public static void setImChannelType(String channelType){
        AlteVanParams.setImChannelType(channelType);
    }

    /**
     * The map is handed to FHCommonParams.setModel, and the camera migration map below goes to
     * FHCommonParams in the same way.
     */
    public static void setImageInvertedEquipment(Map<String, String> model) {
        FHCommonParams.setModel(model);
    }

    public static void setCameraMigration(Map<String, Integer> model){
        FHCommonParams.setCameraMigration(model);
    }

    /**
     * Gives MResource the package name under which it resolves resources.
     */
    public static void setPackageName(String fhTellerPackage){
        MResource.setPackageName(fhTellerPackage);
    }

    /**
     * Both notifications are stored in FHCommonParams; the foreground one goes through
     * setFhLiveService.
     */
    public static void setScreenNotification(Notification notification){
        FHCommonParams.setScreenNotification(notification);
    }

    public static void setFhLiveForegroundNotification(Notification fhLiveForegroundNotification){
        FHCommonParams.setFhLiveService(fhLiveForegroundNotification);
    }

    public static List<String> getWhiteListScreen() {
        return whiteListScreen;
    }

    public static void setWhiteListScreen(List<String> whiteListScreen) {
        FHTellerParams.whiteListScreen = whiteListScreen;
    }

    public static boolean isIsHorizontal() {
        return isHorizontal;
    }

    @Deprecated
    public static void setIsHorizontal(boolean isHorizontal) {
        FHTellerParams.isHorizontal = isHorizontal;
    }

    @Deprecated
    public static String getVideoStatus() {
        return videoStatus;
    }

    @Deprecated
    public static void setVideoStatus(String videoStatus) {
        FHTellerParams.videoStatus = videoStatus;
    }

    @Deprecated
    public static boolean isTeller() {
        return isTeller;
    }

    @Deprecated
    public static void setTeller(boolean teller) {
        isTeller = teller;
    }

    public static int getAsymmetricEncryption() {
        return asymmetricEncryption;
    }

    public static void setAsymmetricEncryption(int asymmetricEncryption) {
        FHTellerParams.asymmetricEncryption = asymmetricEncryption;
    }

    public static int getSymmetricEncryption() {
        return symmetricEncryption;
    }

    public static void setSymmetricEncryption(int symmetricEncryption) {
        FHTellerParams.symmetricEncryption = symmetricEncryption;
    }

    public static FHWaterStain getFhWaterStain() {
        return fhWaterStain;
    }

    public static void setFhWaterStain(FHWaterStain fhWaterStain) {
        FHTellerParams.fhWaterStain = fhWaterStain;
    }

    public static boolean isShowWaterMark() {
        return showWaterMark;
    }

    public static void setShowWaterMark(boolean showWaterMark) {
        FHTellerParams.showWaterMark = showWaterMark;
    }

    public static int getCustJoinTimeout() {
        return custJoinTimeout;
    }

    /**
     * Takes seconds and stores milliseconds, e.g. 15 becomes 15000. Passing back the value read
     * from getCustJoinTimeout would multiply it a second time.
     */
    public static void setCustJoinTimeout(int custJoinTimeout) {
        FHTellerParams.custJoinTimeout = custJoinTimeout*1000;
    }
}
