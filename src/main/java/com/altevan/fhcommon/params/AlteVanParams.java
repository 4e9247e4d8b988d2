/*
 * Holds process-wide video chat settings as static fields with plain getters and setters: channel
 * and IM vendor types, caller identity, camera, frame quality and crop, orientation, recording and
 * sub-stream flags. A few reads are not plain. getImChannelType and isSubStreamAvailable consult
 * FHCommonParams.getServerVersion, and the sub-stream check also uses the stored customer version
 * and identity, so set those values before making the checks. changeVersion turns dotted version
 * strings into the integer form used by the V_ constants in FHCommonParams, so parsed versions can
 * be compared against them.
 */
package com.altevan.fhcommon.params;

import com.altevan.fhcommon.bean.FHIMRtcParams;

/**
 * AlteVanParams 视频聊天参数
 */
public class AlteVanParams {
//    视频频道类型
    public static final String TXIN = "qq_in";
    public static final String WY = "netease";
    public static final String TX = "qq";
    public static final String ALL = "all";
    public static final String OTHER = "other";
    public static final String ZEGO = "zego";
    //兼容以前版本
    public static final String OLD_TX = "qq";
    public static final String OLD_WY = "netease";
    public static final String OLD_ZEGO = "zego";
    //身份：普通用户、客服：
    public static final String TELLER = "teller";
    public static final String CUSTOMER = "customer";

    /**
     * Crop ratio codes stored by setQualityCropRatio; the values are not consecutive, so compare
     * against the constants rather than by range.
     */
    public static final int CROP_RATIO_NONE = 0;
    public static final int CROP_RATIO_16_9 = 1;
    public static final int CROP_RATIO_4_3 = 2;
    public static final int CROP_RATIO_1_1 = 4;


    /**
     * Frame quality codes used by videoQuality and subStreamResolution.
     */
    public static final int QUALITY_360P = 3;
    public static final int QUALITY_540P = 5;
    public static final int QUALITY_720P = 7;
    public static final int QUALITY_1080P = 10;

    public static final String VIDEO_FROM_CAMERA_FRONT = "from_camera_front";
    public static final String VIDEO_FROM_CAMERA_BACK = "from_camera_back";
    public static final String VIDEO_FROM_SCREEN = "from_screen";
    public static final String VIDEO_FROM_PPT = "from_ppt";

    // 是否是arm64-v8a架构
    private static boolean arm64 = true;
    // 图片是否加水印
    private static boolean waterMark = true;
    // 使用的摄像头ID
    private static int cameraId = 1; // 默认为1
    // 视频帧的质量
    private static int videoQuality = QUALITY_540P; // 视频帧属性:540p
    // 视频帧的裁剪比例
    private static int qualityCropRatio = CROP_RATIO_16_9; // 视频帧属性:裁剪成 16:9
    // 是否为横屏视频
    private static boolean landscapeVideo = false;  // 默认为竖屏视频
    // 当前屏幕是否横屏
    private static boolean landscape = false;  // 默认当前为竖屏
    // 视频能否录制的标识
    private static boolean isRecord = false;
    // 视频通道类别
    private static String videoChannelType = TX; // 默认 腾讯的视频 接入
    // IM类别
    private static String imChannelType = TX; // 默认 腾讯的IM 接入
    // 是否使用私有IM
    private static boolean privateIm = false;
    // 是否使用私有rtc服务
    private static boolean privateRtc = false;
    //私有专网IM
    private static  boolean imIntranet=false;
    // 身份：普通用户、客服：
    private static String identity = TELLER;
    /**
     * Stays null until setFhimRtcParams is called.
     */
    private static FHIMRtcParams fhimRtcParams;

    //是否以debug环境载入
    private static boolean debug=false;

    /**
     * Raw flag; isSubStreamAvailable can report false even when this is true.
     */
    private static boolean subStreamAvailable = false;
    //是不是以WEB端载入
    private static boolean isWeb=false;
    //客服的版本号
    private static int customerVer=-1;

    /**
     * Public, so it can be written directly as well as through setSubStreamResolution; both paths
     * change the same value.
     */
    public static int subStreamResolution = QUALITY_720P;

    /**
     * Separate from FHCommonParams.arm64, which keeps its own flag with a default of false.
     */
    public static boolean isArm64() {
        return arm64;
    }

    public static void setArm64(boolean arm64) {
        AlteVanParams.arm64 = arm64;
    }

    public static boolean isWaterMark() {
        return waterMark;
    }

    public static void setWaterMark(boolean waterMark) {
        AlteVanParams.waterMark = waterMark;
    }

    public static int getCameraID() {
        return cameraId;
    }

    public static void setCameraID(int cameraId) {
        AlteVanParams.cameraId = cameraId;
    }

    public static int getVideoQuality() {
        return videoQuality;
    }

    public static void setVideoQuality(int videoQuality) {
        AlteVanParams.videoQuality = videoQuality;
    }

    public static int getSubStreamResolution() {
        return subStreamResolution;
    }

    public static void setSubStreamResolution(int subStreamResolution) {
        AlteVanParams.subStreamResolution = subStreamResolution;
    }

    public static int getQualityCropRatio() {
        return qualityCropRatio;
    }

    public static void setQualityCropRatio(int qualityCropRatio) {
        AlteVanParams.qualityCropRatio = qualityCropRatio;
    }

    public static boolean isLandscapeVieo() {
        return landscapeVideo;
    }

    public static void setLandscapeVieo(boolean landscapeVideo) {
        AlteVanParams.landscapeVideo = landscapeVideo;
    }

    public static boolean isLandscape() {
        return landscape;
    }

    public static void setLandscape(boolean landscape) {
        AlteVanParams.landscape = landscape;
    }

    public static boolean isIsRecord() {
        return isRecord;
    }

    public static void setIsRecord(boolean isRecord) {
        AlteVanParams.isRecord = isRecord;
    }

    public static boolean isIsPrivateIM() {
        return privateIm;
    }

    public static void setIsPrivateIM(boolean privateIm) {
        AlteVanParams.privateIm = privateIm;
    }

    public static boolean isPrivateRtc() {
        return privateRtc;
    }

    public static void setPrivateRtc(boolean privateRtc) {
        AlteVanParams.privateRtc = privateRtc;
    }

    public static boolean isImIntranet() {
        return imIntranet;
    }

    public static void setImIntranet(boolean imIntranet) {
        AlteVanParams.imIntranet = imIntranet;
    }

    public static String getVideoChannelType() {
        return videoChannelType;
    }

    public static void setVideoChannelType(String videoChannelType) {
        // In both branches the stored value equals the argument. In the version-gated branch a
        // null argument throws NullPointerException from equals; outside that version range null
        // is stored as given.
        if (FHCommonParams.getServerVersion() > 0 && FHCommonParams.getServerVersion() < FHCommonParams.V_2_8_4) {
            if(videoChannelType.equals(TX))
                AlteVanParams.videoChannelType = TX;
            else if(videoChannelType.equals(ZEGO))
                AlteVanParams.videoChannelType = ZEGO;
            else
                AlteVanParams.videoChannelType = videoChannelType;
        } else {
            AlteVanParams.videoChannelType = videoChannelType;
        }
    }

    /**
     * 把"主.次.小"形式的版本号转换为整数，例如"2.8.406"转换为280406
     * @param version 版本号字符串
     * @return 转换后的版本号，解析失败时返回-1
     */
    public static int changeVersion(String version){
        // Stays -1 when any step throws: a null string, a missing dot, non-digit parts, or fewer
        // than three characters after the second dot, so "2.8.4" yields -1.
        int intVersion = -1;
        try {
            int index1 = version.indexOf(".");
            int index2 = version.indexOf(".", index1 + 1);
            //获取大版本号
            int bigVersion = Integer.parseInt(version.substring(0, index1));
            //获取中版本号
            int midVersion = Integer.parseInt(version.substring(index1 + 1, index2));
            //获取小版本号
            int smallVerion = Integer.parseInt(version.substring(index2 + 1, index2 + 4));
            // Only three characters are read after the second dot, so "2.8.4069" still gives
            // 280406: 2*100000 + 8*10000 + 406.
            intVersion = bigVersion * 100000 + midVersion * 10000 + smallVerion;
        } catch (Exception e) {

        }
        return intVersion;
    }

    public static String getImChannelType() {
        // For a known server version below V_2_8_4 the IM type is forced to TX, whatever was set.
        // A version of -1 or 0 counts as unknown and returns the stored type.
        if (FHCommonParams.getServerVersion() > 0 && FHCommonParams.getServerVersion() < FHCommonParams.V_2_8_4) {
            return TX;
        } else {
            return imChannelType;
        }
    }

    public static void setImChannelType(String imChannelType) {
        AlteVanParams.imChannelType = imChannelType;
    }

    public static String getIdentity() {
        return identity;
    }

    public static void setIdentity(String identity) {
        AlteVanParams.identity = identity;
    }

    public static FHIMRtcParams getFhimRtcParams() {
        return fhimRtcParams;
    }

    public static void setFhimRtcParams(FHIMRtcParams fhimRtcParams) {
        AlteVanParams.fhimRtcParams = fhimRtcParams;
    }

    public static boolean isIsDebug() {
        return debug;
    }

    public static void setIsDebug(boolean debug) {
        AlteVanParams.debug = debug;
    }

    public static boolean isSubStreamAvailable() {
        // 判断是否有子流
        if(getVideoChannelType().equals(WY)){
            return false;//网易没有子流
        }else if(getVideoChannelType().equals(ZEGO)&&((FHCommonParams.getServerVersion()>0&&FHCommonParams.getServerVersion()<FHCommonParams.V_2_8_4_06)
                ||(getCustomerVer()<FHCommonParams.V_2_8_4_06&&!getIdentity().equals(AlteVanParams.CUSTOMER)))) {//服务器版本或客服版本低于2.8.4-06时视为没有子流
            return false;
        }
            return subStreamAvailable;
    }

    public static void setSubStreamAvailable(boolean subStreamAvailable) {
        AlteVanParams.subStreamAvailable = subStreamAvailable;
    }

    public static boolean isIsWEB() {
        return isWeb;
    }

    public static void setIsWEB(boolean isWeb) {
        AlteVanParams.isWeb = isWeb;
    }

    public static int getCustomerVer() {
        return customerVer;
    }

    public static void setCustomerVer(int customerVer) {
        AlteVanParams.customerVer = customerVer;
    }

    /**
     * Stays null until setRoomid is called.
     */
    private static String roomid;

    public static String getRoomid() {
        return roomid;
    }

    public static void setRoomid(String roomid) {
        AlteVanParams.roomid = roomid;
    }
}
