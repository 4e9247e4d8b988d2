package com.megvii.lv5;

/**
 * Listener of a running liveness session (LivenessManager.callback): the loading screen until the
 * session is ready, then the detection screen, which listens to the whole flow (DetectFlow.Listener).
 */
public interface LivenessListener {
    /** The licence passed and the camera is open: detection can be shown. */
    void onDetectReady();

    /** The session failed with an unexpected error. */
    void onError(Throwable throwable);
}
