package com.tencent.cloud.huiyansdkface.facelight.api;

/**
 * Stands in for the Tencent Cloud face SDK's WbCloudFaceContant (WBCloud face-verify SDK, served
 * by no registry): the keys of the Bundle given to initSdk.
 */
public final class WbCloudFaceContant {

    public static final String INPUT_DATA = "inputData";
    public static final String LANGUAGE = "language";
    public static final String LANGUAGE_ZH_CN = "zh-cn";
    public static final String SHOW_SUCCESS_PAGE = "showSuccessPage";
    public static final String SHOW_FAIL_PAGE = "showFailPage";
    public static final String COLOR_MODE = "colorMode";
    public static final String WHITE = "white";
    public static final String VIDEO_UPLOAD = "videoUpload";
    public static final String IS_ENABLE_LOG = "isEnableLog";

    private WbCloudFaceContant() {
    }
}
