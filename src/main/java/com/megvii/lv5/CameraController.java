/*
 * Opens an android.hardware.Camera, sets its preview size to the supported size whose pixel count
 * is closest to 640x480, and forwards each preview frame to a Listener together with that size.
 * open must run before startPreview, which does nothing while no camera is open. stop releases the
 * camera and does nothing when none is open. Failures in open are reported through onCameraError
 * instead of being thrown.
 */
package com.megvii.lv5;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;
import java.util.List;

/**
 * Opens the camera for a session and streams its preview frames (NV21) to the session.
 */
@SuppressWarnings("deprecation")
public class CameraController {
    /** Preview size asked for; the camera's nearest size is taken. */
    public static final int WANTED_WIDTH = 640;
    public static final int WANTED_HEIGHT = 480;

    /** The session's side of the camera. */
    public interface Listener extends CameraCallback {
        void onCameraOpened(int previewWidth, int previewHeight);

        void onCameraError(Exception e);
    }

    private Camera camera;
    private Listener listener;
    private int width;
    private int height;

    /** Opens the back camera (back) or the front one, and picks its preview size. */
    public void open(boolean back, Context context, Listener listener) {
        this.listener = listener;
        int facing = back ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Falls back to camera 0 when no camera faces the requested way.
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
                break;
            }
        }
        try {
            camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = nearest(parameters.getSupportedPreviewSizes());
            // When no supported size is listed, the wanted 640x480 is set as it is.
            width = size == null ? WANTED_WIDTH : size.width;
            height = size == null ? WANTED_HEIGHT : size.height;
            parameters.setPreviewSize(width, height);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            stop();
            listener.onCameraError(e);
            return;
        }
        // Reached only on success; the listener learns the chosen size before any frame arrives.
        listener.onCameraOpened(width, height);
    }

    /** Streams the preview into surfaceTexture, each frame also to the listener. */
    public void startPreview(SurfaceTexture surfaceTexture) throws IOException {
        if (camera == null) {
            return;
        }
        camera.setPreviewTexture(surfaceTexture);
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera unused) {
                // Passes the stored size, not one read from the frame, so width and height match
                // what setPreviewSize asked for.
                listener.onPreviewFrame(data, width, height);
            }
        });
        camera.startPreview();
    }

    public boolean isOpen() {
        return camera != null;
    }

    public void stop() {
        if (camera != null) {
            // The callback is cleared before stopping, so no frame reaches the listener after
            // release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private static Camera.Size nearest(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Compares areas only, so aspect ratio is ignored. Against 307200 pixels, 720x480
                // (345600, off by 38400) beats 1280x720 (921600). On a tie, the earlier size
                // stays.
                if (best == null || Math.abs(size.width * size.height - WANTED_WIDTH * WANTED_HEIGHT)
                        < Math.abs(best.width * best.height - WANTED_WIDTH * WANTED_HEIGHT)) {
                    best = size;
                }
            }
        }
        return best;
    }
}
