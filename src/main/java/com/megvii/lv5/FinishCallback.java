package com.megvii.lv5;

/**
 * Receives the end of a detection: the result code and message, the session's data, the delta
 * package and the best image.
 */
public interface FinishCallback {
    /**
     * The delta package and the best image arrive as raw bytes.
     */
    void onDetectFinish(int code, String message, DetectData detectData, byte[] delta, byte[] image);
}
