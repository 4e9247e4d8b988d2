/*
 * Holds a CameraRenderer that is assigned from outside and passes it a focus point. On pause or
 * detach, releaseRender queues a ReleaseTask on the GL thread, zeroes the renderer's frame size
 * and releases its surface texture. With no renderer set, pause and detach do only GLSurfaceView's
 * own work.
 */
package com.megvii.lv5.sdk.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.megvii.lv5.CameraCallback;
import com.megvii.lv5.CameraRenderer;
import com.megvii.lv5.ReleaseTask;

/**
 * Same as CameraGLSurfaceView, with a focus point on the renderer. No method here creates the
 * renderer, so cameraRender stays null until set from outside.
 */
public class CameraGLSurfaceViewNew extends GLSurfaceView {
    public CameraRenderer cameraRender;
    public Context context;
    /**
     * Never handed to the renderer in this class.
     */
    public RenderListener listener = new RenderListener() {
    };

    public CameraRenderer.Callback renderCallback;
    public CameraCallback cameraCallback;

    public CameraRenderer getCameraRender() {
        return cameraRender;
    }

    public interface RenderListener {
    }

    public CameraGLSurfaceViewNew(Context context) {
        super(context);
        this.context = context.getApplicationContext();
    }

    public CameraGLSurfaceViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseRender();
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseRender();
    }

    public final void releaseRender() {
        if (cameraRender != null) {
            // Queued rather than run directly, so the release happens on the GL thread after this
            // method returns.
            queueEvent(new ReleaseTask(cameraRender));
            cameraRender.frameWidth = 0;
            cameraRender.frameHeight = 0;
            // The texture is released and nulled here, so a second call skips this step.
            if (cameraRender.surfaceTexture != null) {
                cameraRender.surfaceTexture.release();
                cameraRender.surfaceTexture = null;
            }
        }
    }

    // 设置渲染器的焦点坐标
    public void setFocusPoint(float x, float y) {
        // Ignored while no renderer is set; the coordinates are stored as given, with no range
        // check.
        if (cameraRender != null) {
            cameraRender.focusX = x;
            cameraRender.focusY = y;
        }
    }
}
