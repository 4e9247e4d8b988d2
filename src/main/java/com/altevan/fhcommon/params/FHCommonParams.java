/*
 * Keeps process-wide common settings as static fields: server and component versions, keys,
 * watermark flags, notifications, device model and camera migration maps, and private RTC/IM
 * access data. The V_ constants encode a version as major*100000 + minor*10000 + patch, the same
 * form AlteVanParams.changeVersion produces, so V_2_8_4_06 is 280406 and plain integer comparison
 * orders versions. getPrivateParams is the one method that combines state. It reads the
 * privateParams object, the overrides from setRTCAccessParams and setIMAccessParams, and the
 * AlteVanParams private RTC, intranet and private IM flags, and builds a fresh result from them on
 * each call.
 */
package com.altevan.fhcommon.params;

import android.app.Notification;

import com.altevan.fhcommon.bean.PrivateParam;
import com.altevan.fhcommon.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FHCommonParams 通用参数
 */
public class FHCommonParams {

    // 2.8.2
    public static final int V_2_8_2 = 280200;
    // 2.8.3
    public static final int V_2_8_3 = 280300;
    // 2.8.4
    public static final int V_2_8_4 = 280400;
    // 2.8.4-01
    public static final int V_2_8_4_01 = 280401;
    // 2.8.4-02
    public static final int V_2_8_4_02 = 280402;
    // 2.8.4-03
    public static final int V_2_8_4_03 = 280403;
    // 2.8.4-04
    public static final int V_2_8_4_04 = 280404;
    // 2.8.4-05
    public static final int V_2_8_4_05 = 280405;
    // 2.8.4-06
    public static final int V_2_8_4_06 = 280406;
    // 2.8.4-07
    public static final int V_2_8_4_07 = 280407;
    // 2.8.4-08
    public static final int V_2_8_4_08 = 280408;
    // 2.8.5
    public static final int V_2_8_5 = 280500;
    // 2.8.5-01
    public static final int V_2_8_5_01 = 280501;
    // 2.8.5-02
    public static final int V_2_8_5_02 = 280502;
    // 2.8.5-03
    public static final int V_2_8_5_03 = 280503;
    // 2.8.6
    public static final int V_2_8_6 = 280600;
    // 2.8.6-01
    public static final int V_2_8_6_01 = 280601;
    // 2.8.6-02
    public static final int V_2_8_6_02 = 280602;
    // 2.8.6-03
    public static final int V_2_8_6_03 = 280603;

    public static final String ETAG = "FH_ERROR";

    // 腾讯APPID
    private static int txAppid;
    // 是否开启调试日志
    private static boolean debugLog;
    // 服务器后台版本
    private static int serverVersion = -1;
    // 会员类型
    private static int memberType = -1;
    // 地址水印的标识
    private static String addressStampFlag = "0";
    // 时间水印的标识
    private static String timestampFlag = "0";
    // 公钥
    private static String publicKey;
    // 加密视频分流标识
    private static String encryptVideoType;
    private static int sec =1;
    // 是否为调试模式
    private static boolean isDebug = false;
    // 是否是arm64-v8a
    private static boolean arm64 = false;
    // 是否已经连接
    private static boolean connected = true;

    // 专网接入参数
    private static String rtcAccessHost;
    /**
     * The caller's list itself is kept, not a copy, so later changes to that list show up in
     * getPrivateParams.
     */
    private static List<String> rtcAccessIps;
    /**
     * Set together with imPort by setIMAccessParams; when non-empty they override both the inner
     * and outer IM values in getPrivateParams.
     */
    private static String imAddress;
    private static String imPort;

    // 默认配置的AAR版本号
    private static String aarVersion = "";
    // 默认配置的 FHCommon 版本号
    private static String commonVersion = "";
    // 默认配置的 TiM 版本号
    private static String timVersion = "";
    // 默认配置的 TRTC 版本号
    private static String trtcVersion = "";
    // 默认配置的 ZRTC 版本号
    private static String zrtcVersion = "";
    // 机型适配
    private static Map<String, String> model = new HashMap<>();
    //迁移注册表
    private static Map<String, Integer> migrations = new HashMap<>();

    // 视频聊天的前台service通知栏
    private static Notification fhLiveService = null;
    // 截屏分享的前台service通知栏
    private static Notification screenNotification = null;
    //设置信息保密
    private static PrivateParam privateParams = null;

    public static int getTxAppid() {
        return txAppid;
    }

    public static void setTxAppid(int txAppid) {
        FHCommonParams.txAppid = txAppid;
    }

    public static boolean isDebugLog() {
        return debugLog;
    }

    public static void setDebugLog(boolean debugLog) {
        FHCommonParams.debugLog = debugLog;
    }

    /**
     * -1 means the version has not been set; the AlteVanParams checks require a value above 0
     * before applying version limits.
     */
    public static int getServerVersion() {
        return serverVersion;
    }

    public static void setServerVersion(int serverVersion) {
        FHCommonParams.serverVersion = serverVersion;
    }


    /**
     * Independent of AlteVanParams.isIsDebug, which keeps its own flag.
     */
    public static boolean isIsDebug() {
        return isDebug;
    }

    public static void setIsDebug(boolean isDebug) {
        FHCommonParams.isDebug = isDebug;
    }

    public static int getMemberType() {
        return memberType;
    }

    public static void setMemberType(int memberType) {
        FHCommonParams.memberType = memberType;
    }

    public static String getAddressStampFlag() {
        return addressStampFlag;
    }

    public static void setAddressStampFlag(String addressStampFlag) {
        FHCommonParams.addressStampFlag = addressStampFlag;
    }

    public static String getTimestampFlag() {
        return timestampFlag;
    }

    public static void setTimestampFlag(String timestampFlag) {
        FHCommonParams.timestampFlag = timestampFlag;
    }

    public static String getPublicKey() {
        return publicKey;
    }

    public static void setPublicKey(String publicKey) {
        FHCommonParams.publicKey = publicKey;
    }

    public static String getEncryptVideoType() {
        return encryptVideoType;
    }

    public static void setEncryptVideoType(String encryptVideoType) {
        FHCommonParams.encryptVideoType = encryptVideoType;
    }
    public static int getSec() {
        return sec;
    }

    public static void setSec(int sec) {
        FHCommonParams.sec = sec;
    }

    /**
     * Independent of AlteVanParams.arm64; the two flags have different defaults, false here and
     * true there.
     */
    public static boolean isArm64() {
        return arm64;
    }

    public static void setArm64(boolean arm64) {
        FHCommonParams.arm64 = arm64;
    }

    /**
     * Defaults to true, so it reads as connected until setConnected(false) is called.
     */
    public static boolean isConnected() {
        return connected;
    }

    public static void setConnected(boolean connected) {
        FHCommonParams.connected = connected;
    }

    public static String getAarVersion() {
        return aarVersion;
    }

    public static void setAarVersion(String aarVersion) {
        FHCommonParams.aarVersion = aarVersion;
    }

    public static String getCommonVersion() {
        return commonVersion;
    }

    public static void setCommonVersion(String commonVersion) {
        FHCommonParams.commonVersion = commonVersion;
    }

    public static String getTimVersion() {
        return timVersion;
    }

    public static void setTimVersion(String timVersion) {
        FHCommonParams.timVersion = timVersion;
    }

    public static String getTrtcVersion() {
        return trtcVersion;
    }

    public static void setTrtcVersion(String trtcVersion) {
        FHCommonParams.trtcVersion = trtcVersion;
    }

    public static String getZrtcVersion() {
        return zrtcVersion;
    }

    public static void setZrtcVersion(String zrtcVersion) {
        FHCommonParams.zrtcVersion = zrtcVersion;
    }

    /**
     * Returns the stored map itself, so changes made through it affect every later reader; it is
     * null if setModel was given null.
     */
    public static Map<String, String> getModel() {
        return model;
    }

    public static void setModel(Map<String, String> model) {
        FHCommonParams.model = model;
    }
    //摄像头迁移
    public static void setCameraMigration(Map<String, Integer> migrations) {
        // Replaces the map reference rather than merging into it; the default empty map is
        // dropped.
        FHCommonParams.migrations = migrations;
    }
    //摄像头迁移
    public static Map<String, Integer> getMigrations() {
        return migrations;
    }

    public static Notification getFhLiveService() {
        return fhLiveService;
    }

    public static void setFhLiveService(Notification fhLiveService) {
        FHCommonParams.fhLiveService = fhLiveService;
    }

    public static Notification getScreenNotification() {
        return screenNotification;
    }

    public static void setScreenNotification(Notification screenNotification) {
        FHCommonParams.screenNotification = screenNotification;
    }

    /**
     * A new PrivateParam is built on each call and filled step by step, so later sources overwrite
     * earlier ones.
     */
    public static PrivateParam getPrivateParams() {
        PrivateParam param=new PrivateParam();
        try{
            // The access public key is copied whatever the RTC and IM flags say.
            if(privateParams!=null&&privateParams.getAccessPubKey()!=null){
                param.setAccessPubKey(privateParams.getAccessPubKey());
            }
            // RTC access data is filled only when private RTC is on; otherwise the result keeps
            // whatever PrivateParam's constructor sets.
            if(AlteVanParams.isPrivateRtc()) {
                // With the intranet flag on, the inner AccessIP/AccessHost pair is used; with it
                // off, the outer OutAccessIP/OutAccessHost pair is used. Either way the values
                // land in the same AccessIP and AccessHost fields.
                if(AlteVanParams.isImIntranet()){
                    if(privateParams!=null&&privateParams.getAccessIP()!=null){
                        param.setAccessIP(privateParams.getAccessIP());
                    }

                    if(privateParams!=null&&privateParams.getAccessHost()!=null){
                        param.setAccessHost(privateParams.getAccessHost());
                    }
                }else {

                    if(privateParams!=null&&privateParams.getOutAccessIP()!=null){
                        param.setAccessIP(privateParams.getOutAccessIP());
                    }

                    if(privateParams!=null&&privateParams.getOutAccessHost()!=null){
                        param.setAccessHost(privateParams.getOutAccessHost());
                    }
                }
                // Overrides from setRTCAccessParams are applied last, so they win; a null or empty
                // list leaves the value from privateParams. For example, with outAccessHost h1,
                // rtcAccessHost h2 and the intranet flag off, the result's host is h2.
                if(rtcAccessIps!=null&&rtcAccessIps.size()>0){
                    param.setAccessIP(rtcAccessIps);
                }

                if(!StringUtil.isEmpty(rtcAccessHost)) {

                    param.setAccessHost(rtcAccessHost);
                }
            }

            // IM access data is filled only when private IM is on, independent of the RTC branch
            // above.
            if(AlteVanParams.isIsPrivateIM()) {

                if(privateParams!=null&&privateParams.getImAddress()!=null){

                    param.setImAddress(privateParams.getImAddress());
                }

                if(privateParams!=null&&privateParams.getImOutAddress()!=null){

                    param.setImOutAddress(privateParams.getImOutAddress());
                }

                if(privateParams!=null&&privateParams.getImPort()!=null){
                    param.setImPort(privateParams.getImPort());
                }

                if(privateParams!=null&&privateParams.getImOutPort()!=null){

                    param.setImOutPort(privateParams.getImOutPort());
                }

                // One override address replaces both the inner and outer IM address, and the
                // override port does the same for both ports.
                if(!StringUtil.isEmpty(imAddress)) {
                    param.setImAddress(imAddress);
                    param.setImOutAddress(imAddress);
                }

                if(!StringUtil.isEmpty(imPort)) {
                    param.setImPort(imPort);
                    param.setImOutPort(imPort);
                }
            }
        }catch (Exception e){

        }


        // If any filling step throws, the exception is swallowed and the partly filled object is
        // returned, so callers get no error from those steps.
        return param;
    }

    /**
     * Passing null or empty values makes getPrivateParams fall back to the matching privateParams
     * fields.
     */
    public static void setRTCAccessParams(String rtcAccessHost,List<String> rtcAccessIps){
        FHCommonParams.rtcAccessHost=rtcAccessHost;
        FHCommonParams.rtcAccessIps=rtcAccessIps;
    }



    public static void setIMAccessParams(String imAddress,String imPort){
        FHCommonParams.imAddress=imAddress;
        FHCommonParams.imPort=imPort;
    }

    /**
     * May be null; getPrivateParams checks for null before reading it.
     */
    public static void setPrivateParams(PrivateParam privateParams) {
        FHCommonParams.privateParams = privateParams;
    }
}
