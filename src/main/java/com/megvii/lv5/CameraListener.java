package com.megvii.lv5;

/**
 * The camera preview's listener on the detection screen: the renderer's surface and the frames.
 */
public interface CameraListener extends CameraRenderer.Callback, CameraCallback {
}
