/*
 * Shows camera frames through a CameraRenderer on a GLSurfaceView. initRender must run before
 * pushFrame: it builds the renderer, asks for an OpenGL ES 2 context kept across pauses and sets
 * continuous rendering. pushFrame hands each frame to the renderer and requests a draw. On pause
 * or detach, releaseRender queues a ReleaseTask on the GL thread and clears the renderer's frame
 * size and surface texture.
 */
package com.megvii.lv5.sdk.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.megvii.lv5.CameraCallback;
import com.megvii.lv5.CameraRenderer;
import com.megvii.lv5.ReleaseTask;

public class CameraGLSurfaceView extends GLSurfaceView {
    public CameraRenderer cameraRender;
    public Context context;
    /**
     * Empty listener; initRender passes it to the renderer.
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

    public CameraGLSurfaceView(Context context) {
        super(context);
        this.context = context.getApplicationContext();
    }

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context.getApplicationContext();
    }

    public void initRender(CameraRenderer.Callback renderCallback, CameraCallback cameraCallback) {
        this.renderCallback = renderCallback;
        this.cameraCallback = cameraCallback;
        // The first two renderer arguments are passed as null.
        cameraRender = new CameraRenderer(null,null, renderCallback, cameraCallback);
        cameraRender.renderListener = listener;
        setPreserveEGLContextOnPause(true);
        setEGLContextClientVersion(2);
        setRenderer(cameraRender);
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    public void pushFrame(byte[] bytes, int width, int height) {
        // NV21 帧缓冲区大小
        cameraRender.frameBuffer = new byte[width * height * 3 / 2];
        cameraRender.updateFrame(bytes, width, height, null);
        requestRender();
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
            // The release task runs later on the GL thread, while the frame size and surface
            // texture are cleared right away on the calling thread.
            queueEvent(new ReleaseTask(cameraRender));
            cameraRender.frameWidth = 0;
            cameraRender.frameHeight = 0;
            if (cameraRender.surfaceTexture != null) {
                cameraRender.surfaceTexture.release();
                cameraRender.surfaceTexture = null;
            }
        }
    }
}
