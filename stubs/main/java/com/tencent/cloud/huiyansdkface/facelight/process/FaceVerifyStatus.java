package com.tencent.cloud.huiyansdkface.facelight.process;

/**
 * Stands in for the Tencent Cloud face SDK's FaceVerifyStatus (WBCloud face-verify SDK, served
 * by no registry): the liveness mode a verification asks for (the SDK's others are not used).
 */
public final class FaceVerifyStatus {

    private FaceVerifyStatus() {
    }

    public enum Mode {
        REFLECTION
    }
}
