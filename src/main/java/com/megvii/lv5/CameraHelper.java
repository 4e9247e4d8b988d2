package com.megvii.lv5;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * A session's camera: which one (cameraId 1 front, 0 back), its preview size and the listener its
 * frames go to.
 */
public class CameraHelper {
    /**
     * Weak, so holding the helper does not keep a finished screen's context alive.
     */
    public final WeakReference<Context> contextRef;
    public final CameraController cameraController = new CameraController();
    /**
     * Starts on the front camera (1); 0 selects the back one.
     */
    public int cameraId = 1;
    /**
     * Until the camera opens, these hold the wanted 640x480.
     */
    public int previewWidth = CameraController.WANTED_WIDTH;
    public int previewHeight = CameraController.WANTED_HEIGHT;
    public CameraController.Listener listener;

    public CameraHelper(Context context) {
        this.contextRef = new WeakReference<>(context);
    }
}
