package com.megvii.lv5.sdk.listener;

/**
 * The caller's listener of the session's image data (MegLiveManager.setImageDataListener).
 */
public interface MegLiveImageDataListener {
    /** The best face image (JPEG) of a finished detection. */
    void onImageData(byte[] image);
}
