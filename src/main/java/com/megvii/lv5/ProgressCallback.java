package com.megvii.lv5;

/**
 * Progress of the running detection step, 0..1.
 */
public interface ProgressCallback {
    /**
     * The value lies between 0 and 1 for the step now running.
     */
    void onProgress(float progress);
}
