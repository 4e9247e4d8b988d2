package com.megvii.lv5;

import android.graphics.SurfaceTexture;

/**
 * The detection screen's handle on the running session (LivenessManager.session).
 */
public class DetectEngine {
    /**
     * Lazy holder: the engine is created on first use of INSTANCE.
     */
    public static final class Holder {
        public static final DetectEngine INSTANCE = new DetectEngine();
    }

    /** Starts (or restarts) detection with the camera previewing into surfaceTexture. */
    public void startDetect(SurfaceTexture surfaceTexture) {
        DetectSession session = LivenessManager.getInstance().session;
        if (session != null) {
            session.start(surfaceTexture);
        }
    }

    /** Ends the running detection with an error. */
    public void reportError(DetectError error) {
        DetectSession session = LivenessManager.getInstance().session;
        if (session != null) {
            session.reportError(error);
        } else {
            // With no session the failure still reaches LivenessManager, with no data and an empty
            // delta and image.
            LivenessManager.getInstance().onDetectFinished(error.errorCode, null, new byte[0], new byte[0]);
        }
    }
}
