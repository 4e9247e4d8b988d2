package com.altevan.bank.bean;

/**
 * The SDK's messages to the user that travel as callback text.
 */
public class FHStringParams {
    /**
     * Public and not final, so an app can replace any of these texts before the SDK reports them.
     */
    public static String fh_audio_error = "麦克风不可用，请检查麦克风权限";
    public static String fh_camera_error = "摄像头不可用，请检查相机权限";
    public static String fh_custom_net_error = "对方网络已断开";
    public static String fh_custom_net_weak = "对方网络较差";
    public static String fh_location_permission = "获取位置信息失败，请检查定位权限和定位服务";
    public static String fh_net_weak = "当前网络较差";
    public static String fh_no_session_info = "未获取到会话信息";
}
