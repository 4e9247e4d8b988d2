package com.tencent.cloud.huiyansdkface.facelight.process;

/**
 * Stands in for the Tencent Cloud face SDK's FaceVerifyStatus (WBCloud face-verify SDK, served
 * by no registry): the liveness modes a verification can ask for.
 */
public final class FaceVerifyStatus {

    private FaceVerifyStatus() {
    }

    public enum Mode {
        REFLECTION,
        ACT,
        NUM
    }
}
