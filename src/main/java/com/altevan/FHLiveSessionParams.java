/*
 * Holds live-session settings in static fields for the whole process. Some values are kept here
 * and read back through getters; others are passed straight to FHCommonParams, AlteVanParams,
 * FHTellerParams or MResource, which hold them. Nothing here resets a value, so each lasts until
 * it is set again. Three setters (landscape video, sub-stream support and the sub-window surface)
 * read the server version from FHCommonParams and silently ignore the call when that version is
 * above 0 but below 280601, so whether they take effect depends on the version recorded at the
 * moment of the call.
 */
package com.altevan;

import android.app.Notification;

import com.altevan.adviser.FHTellerParams;
import com.altevan.bank.MResource;
import com.altevan.bean.FHWaterMarkInfo;
import com.altevan.fhcommon.FHBaseSurface;
import com.altevan.fhcommon.params.FHCommonParams;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.utils.StringUtil;

import java.util.List;
import java.util.Map;

public class FHLiveSessionParams {

    /**
     * Default call type, replaced only through setCallType, which stores any string given, null
     * included.
     */
    private static String callType = "FH_LIVE_CALL_TYPE_NORMAL";

    private static boolean landscapeVieo = false;

    /**
     * 子窗口surface
     */
    private static FHBaseSurface subSurface = null;

    /**
     * 录制视频频道类型，默认qq
     */
    private static String recordVideoChannel = "qq";

    private static String timeZoneId = "GMT+8:00";

    private static int WaterMarkTextColor = 0xffffff;

    private static String timeStr = "北京时间 ";

    /**
     * Quality levels are plain ints; their setters do no range check, and the getters return
     * whatever was last stored.
     */
    private static int RECORD_QUALITY = 7;
    private static int VIDEO_QUALITY = 5;
    private static String callBusinessType = "";
    /**
     * Camera indices used at start: recording defaults to 0 and video to 1, changed only by
     * initRecordCameraId and initVideoCameraId.
     */
    private static int initRecordCameraId = 0;
    private static int initVideoCameraId = 1;
    /**
     * Stays null until customWaterMark is called, so readers of getWaterMarkList must handle null.
     */
    private static List<FHWaterMarkInfo> waterMarkList = null;

    /**
     * 64位设置
     *
     * @param arm64
     */
    public static void setArm64(boolean arm64) {

        FHCommonParams.setArm64(arm64);
    }

    /**
     * 设置画面倒置的机型信息
     *
     * @param model
     */
    public static void setImageInvertedEquipment(Map<String, String> model) {
        // The model map is handed to FHCommonParams.setModel; this class keeps no copy of it.
        FHCommonParams.setModel(model);
    }

    /**
     * 设置前后转
     */
    public static void setCameraMigration(Map<String, Integer> migration) {
        FHCommonParams.setCameraMigration(migration);
    }

    public static void setPackageName(String packageName) {
        MResource.setPackageName(packageName);
    }

    /**
     * 设置录屏的通知栏，需适配不同的机型
     *
     * @param notification
     */
    public static void setScreenNotification(Notification notification) {
        FHCommonParams.setScreenNotification(notification);
    }

    /**
     * 设置白名单机型
     *
     * @param whiteListScreen
     */
    public static void setWhiteListScreen(List<String> whiteListScreen) {
        FHTellerParams.setWhiteListScreen(whiteListScreen);
    }

    /**
     * 设置前台服务的通知栏
     *
     * @param notification
     */
    public static void setFhLiveForegroundNotification(Notification notification) {
        FHCommonParams.setFhLiveService(notification);
    }

    /**
     * 设置开始时是否将视频码流存下来
     *
     * @param isRecord
     */
    public static void setIsLocalRecord(boolean isRecord) {
        AlteVanParams.setIsRecord(isRecord);
    }

    public static int getVideoQuality() {
        return VIDEO_QUALITY;
    }

    public static void setVideoQuality(int videoQuality) {
        VIDEO_QUALITY = videoQuality;
    }

    public static int getRecordQuality() {
        return RECORD_QUALITY;
    }

    public static void setRecordQuality(int recordQuality) {
        RECORD_QUALITY = recordQuality;
    }

    public static void setWaterMarkTextColor(int textSizeColor) {
        WaterMarkTextColor = textSizeColor;
    }

    public static int getWaterMarkTextColor() {
        return WaterMarkTextColor;
    }

    /**
     * 设置视频横屏
     *
     * @param landscapeVieo
     */
    public static void setLandscapeVieo(boolean landscapeVieo) {

        /**
         * 服务器版本大于0小于2.8.6.01说明是不支持的
         */
        if (FHCommonParams.getServerVersion() > 0 && FHCommonParams.getServerVersion() < 280601) {
            return;
        }
        // Reached only when the server version is 0 or below, or 280601 and above; for example a
        // version of 280500 returns early and leaves the previous value in place.
        FHLiveSessionParams.landscapeVieo = landscapeVieo;
    }

    public static boolean isLandscapeVieo() {
        return landscapeVieo;
    }

    /**
     * 是否支持子窗口传输
     */
    public static boolean isSubStreamAvailable() {
        return AlteVanParams.isSubStreamAvailable();
    }

    /**
     * 设置是否支持子窗口视频传输
     *
     * @param subStreamAvailable
     */
    public static void setSubStreamAvailable(boolean subStreamAvailable) {

        if (FHCommonParams.getServerVersion() > 0 && FHCommonParams.getServerVersion() < 280601) {
            return;
        }

        // Same version gate as setLandscapeVieo; when it passes, the flag is stored in
        // AlteVanParams, which isSubStreamAvailable reads back.
        AlteVanParams.setSubStreamAvailable(subStreamAvailable);
    }

    public static String getTimeZoneId() {
        return timeZoneId;
    }

    public static String getTimeStr() {
        return timeStr;
    }

    /**
     * The first argument is the prefix text returned by getTimeStr and the second is the zone id
     * returned by getTimeZoneId; both are overwritten together without validation.
     */
    public static void setTimeZoneId(String str, String timeZone) {
        timeZoneId = timeZone;
        timeStr = str;
    }

    public static String getCallType() {
        return callType;
    }

    public static void setSubSurface(FHBaseSurface surface) {
        /**
         * 服务器版本大于0小于2.8.6.01说明是不支持的
         */
        if (FHCommonParams.getServerVersion() > 0 && FHCommonParams.getServerVersion() < 280601) {
            return;
        }

        // A call rejected by the version gate leaves the earlier surface, or null, in place for
        // getSubSurface.
        subSurface = surface;
    }

    /**
     * 设置呼叫类型
     * 默认值：FH_LIVE_CALL_TYPE_NORMAL
     *
     * @param _callType
     */
    public static void setCallType(String _callType) {
        callType = _callType;
    }

    public static FHBaseSurface getSubSurface() {

        return subSurface;
    }

    /**
     * 频道设置
     * 传入参数值：
     * 公有网络：qq
     * 私有网络：qq_in
     *
     * @param channelType
     */
    public static void setVideoChannelType(String channelType) {
        // Null or empty input is ignored, so the previous channel type and private flag stay as
        // they were.
        if (StringUtil.isEmpty(channelType))
            return;
        AlteVanParams.setVideoChannelType(channelType);
        // Only the exact strings qq and qq_in switch the private-RTC flag; any other value is
        // still stored as the channel type but leaves the flag unchanged, e.g. QQ is stored as QQ
        // and the last flag is kept.
        if (channelType.equals("qq")) {
            AlteVanParams.setPrivateRtc(false);
        } else if (channelType.equals("qq_in")) {
            AlteVanParams.setPrivateRtc(true);
        }

    }

    /**
     * im频道设置，共有和私有
     *
     * @param imChannelType
     */
    public static void setImChannelType(String imChannelType) {
        if (StringUtil.isEmpty(imChannelType))
            return;
        AlteVanParams.setImChannelType(imChannelType);
        // Same rules as setVideoChannelType, applied to the IM channel type and the private-IM
        // flag.
        if (imChannelType.equals("qq")) {
            AlteVanParams.setIsPrivateIM(false);
        } else if (imChannelType.equals("qq_in")) {
            AlteVanParams.setIsPrivateIM(true);
        }
    }

    public static String getCallBusinessType() {
        return callBusinessType;
    }

    /**
     * 设置业务细节
     *
     * @param callBusinessType
     */
    public static void setCallBusinessType(String callBusinessType) {
        FHLiveSessionParams.callBusinessType = callBusinessType;
    }

    /**
     * 设置子码率的分辨率
     *
     * @param level
     */
    public static void setSubStreamResolution(int level) {
        AlteVanParams.setSubStreamResolution(level);
    }

    public static int getInitRecordCameraId() {
        return initRecordCameraId;
    }

    public static void initRecordCameraId(int initRecordCameraId) {
        FHLiveSessionParams.initRecordCameraId = initRecordCameraId;
    }

    public static int getInitVideoCameraId() {
        return initVideoCameraId;
    }

    public static void initVideoCameraId(int initVideoCameraId) {
        FHLiveSessionParams.initVideoCameraId = initVideoCameraId;
    }

    /**
     * 设置水印
     *
     * @param waterMarkList
     */
    public static void customWaterMark(List<FHWaterMarkInfo> waterMarkList) {
        // The caller's list is stored by reference, so later changes to it are visible through
        // getWaterMarkList; passing null clears the setting.
        FHLiveSessionParams.waterMarkList = waterMarkList;
    }

    public static List<FHWaterMarkInfo> getWaterMarkList() {
        return waterMarkList;
    }

    public static String getRecordVideoChannel() {
        return recordVideoChannel;
    }

    public static void setRecordVideoChannel(String recordVideoChannel) {
        // Stored only in this class; it is separate from the channel type that setVideoChannelType
        // passes to AlteVanParams.
        FHLiveSessionParams.recordVideoChannel = recordVideoChannel;
    }

}
