package com.megvii.lv5;

/**
 * Receives the camera's preview frames (NV21).
 */
public interface CameraCallback {
    /**
     * An NV21 frame is width*height*3/2 bytes, e.g. 460800 for 640x480.
     */
    void onPreviewFrame(byte[] data, int width, int height);
}
