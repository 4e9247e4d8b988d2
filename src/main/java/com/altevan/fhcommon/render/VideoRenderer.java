/*
 * Draws I420 frames on a TextureView. drawFrame checks the frame, converts it into a reused ARGB
 * pixel array and bitmap, and draws the centre crop that fills the view. All public methods share
 * the object's lock, so release cannot clear state while a frame is being drawn.
 */
package com.altevan.fhcommon.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.TextureView;

import com.altevan.fhcommon.bean.FrameData;

/**
 * Shows the local video: each I420 frame is turned into a bitmap and drawn on the TextureView,
 * scaled to fill it (cropped in the middle).
 */
public class VideoRenderer {
    private TextureView textureView;
    private Bitmap bitmap;
    private int[] pixels;

    public synchronized void setTextureView(TextureView view) {
        textureView = view;
    }

    /**
     * Can be called from any thread; frames before the view is ready are dropped.
     */
    public synchronized void drawFrame(FrameData frame) {
        if (textureView == null || !textureView.isAvailable() || frame.getData() == null) {
            return;
        }
        int width = frame.getWidth();
        int height = frame.getHeigth();
        // I420 needs width*height luma bytes plus a quarter of that for each chroma plane; for
        // example, 640x480 needs 460800 bytes, and shorter data is dropped.
        if (frame.getDataLength() < width * height * 3 / 2) {
            return;
        }
        // The bitmap and pixel buffer are reallocated only when the frame size changes.
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            pixels = new int[width * height];
        }
        i420ToArgb(frame.getData(), width, height, pixels);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        Canvas canvas = textureView.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            int viewWidth = canvas.getWidth();
            int viewHeight = canvas.getHeight();
            // The scale is the larger ratio so the view is fully covered. For example, 640x480
            // into 1080x1920 gives scale 4.0 and a 270x480 source rect at left 185, top 0.
            float scale = Math.max((float) viewWidth / width, (float) viewHeight / height);
            int srcWidth = (int) (viewWidth / scale);
            int srcHeight = (int) (viewHeight / scale);
            int left = (width - srcWidth) / 2;
            int top = (height - srcHeight) / 2;
            canvas.drawBitmap(bitmap, new Rect(left, top, left + srcWidth, top + srcHeight), new Rect(0, 0, viewWidth, viewHeight), null);
        } finally {
            // The locked canvas is posted even if drawing throws.
            textureView.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Paints the view black.
     */
    public synchronized void clear() {
        if (textureView == null || !textureView.isAvailable()) {
            return;
        }
        Canvas canvas = textureView.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.BLACK);
            textureView.unlockCanvasAndPost(canvas);
        }
    }

    public synchronized void release() {
        textureView = null;
        bitmap = null;
        pixels = null;
    }

    /**
     * I420 (BT.601, video range) to ARGB.
     */
    static void i420ToArgb(byte[] i420, int width, int height, int[] out) {
        int uPlane = width * height;
        int vPlane = uPlane + uPlane / 4;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int y = (i420[j * width + i] & 0xFF) - 16;
                // Each chroma sample covers a 2x2 block: pixel (5,3) in a 640-wide frame reads
                // chroma index 1*320+2=322.
                int c = (j / 2) * (width / 2) + i / 2;
                int u = (i420[uPlane + c] & 0xFF) - 128;
                int v = (i420[vPlane + c] & 0xFF) - 128;
                // The math is fixed point scaled by 1024, and luma below 16 counts as 0. Y=235
                // with neutral chroma gives 219*1192>>10 = 254 on each channel.
                int y1192 = 1192 * Math.max(y, 0);
                int r = clamp((y1192 + 1634 * v) >> 10);
                int g = clamp((y1192 - 833 * v - 400 * u) >> 10);
                int b = clamp((y1192 + 2066 * u) >> 10);
                out[j * width + i] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
