package com.tencent.cloud.huiyansdkface.facelight.api.result;

/**
 * Stands in for the Tencent Cloud face SDK's WbFaceVerifyResult (WBCloud face-verify SDK, served
 * by no registry): whether the face was verified, with the order's sign, or the error.
 */
public class WbFaceVerifyResult {

    private final boolean success;
    private final String sign;
    private final WbFaceError error;

    public WbFaceVerifyResult(boolean success, String sign, WbFaceError error) {
        this.success = success;
        this.sign = sign;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public WbFaceError getError() {
        return error;
    }
}
