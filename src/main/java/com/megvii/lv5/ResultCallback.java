package com.megvii.lv5;

/**
 * Receives the end of a start-up that did not reach detection (a refused licence, a bad
 * parameter, a second start while one runs).
 */
public interface ResultCallback {
    /**
     * Called instead of a detection result. code tells which start-up failure ended the flow.
     */
    void onResult(String bizToken, int code, String message);
}
