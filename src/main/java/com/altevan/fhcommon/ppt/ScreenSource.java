package com.altevan.fhcommon.ppt;

import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;

import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.api.FrameCapture;
import com.altevan.fhcommon.bean.FHLog;
import com.altevan.fhcommon.bean.FrameData;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.recorder.ScreenCaptureController;

import java.nio.ByteBuffer;

/**
 * Screen sharing as a video source: the MediaProjection is mirrored onto an ImageReader and each
 * screen image (or the region set by setCaptureRegion) becomes an I420 frame "from_screen", sent
 * on the sub stream when there is one, else on the main stream.
 */
public class ScreenSource implements ScreenCaptureController {
    /**
     * One shared source; release() clears it, so the next getInstance() makes a fresh one.
     */
    private static ScreenSource instance;

    private FrameCapture.FrameListener listener;
    private MediaProjection projection;
    private VirtualDisplay display;
    private ImageReader reader;
    private HandlerThread thread;
    private boolean running = false;
    private int regionX;
    private int regionY;
    private int regionWidth;
    private int regionHeight;

    public static ScreenSource getInstance() {
        if (instance == null) {
            instance = new ScreenSource();
        }
        return instance;
    }

    @Override
    public void setMediaProjection(MediaProjection projection) {
        this.projection = projection;
    }

    /**
     * Only this region of the screen (x, y, width x height) is shared; a zero size shares all of
     * it. The screen's size and rotation are taken from the display itself.
     */
    @Override
    public void setCaptureRegion(int x, int y, int width, int height, int screenWidth, int screenHeight, int rotation) {
        // The capture thread reads these in onImage, so a new region applies from a later frame.
        // Zero width or height means the whole screen on that axis.
        regionX = x;
        regionY = y;
        regionWidth = width;
        regionHeight = height;
    }

    /**
     * Starts mirroring once the projection is set (by FHScreenService); before that it waits.
     */
    @Override
    public void start() {
        // Without a projection nothing starts. A second start() while mirroring does not make a
        // second display.
        if (projection == null || display != null) {
            return;
        }
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Images and the projection's onStop are handled on this thread, not the main thread.
        thread = new HandlerThread("FHScreenSource");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        // The buffer is the full screen in pixels; cropping to the region happens per frame. Two
        // images let acquireLatestImage drop an old one while another is held.
        reader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, PixelFormat.RGBA_8888, 2);
        reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader imageReader) {
                onImage(imageReader);
            }
        }, handler);
        // Android 14 refuses a capture without a callback; the user or the system ending the
        // projection stops the mirroring.
        projection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                // Ending the projection from outside releases the display, reader and thread like
                // a local stop().
                stop();
            }
        }, handler);
        // AUTO_MIRROR copies the default display onto the reader's surface.
        display = projection.createVirtualDisplay("FHScreen", metrics.widthPixels, metrics.heightPixels, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, handler);
        // Frames flow only once the display exists; resume() relies on this.
        running = true;
    }

    /**
     * Handles one screen image: crops it to the region, converts it to I420 and hands it to the
     * listener.
     */
    private void onImage(ImageReader imageReader) {
        Image image = null;
        try {
            // Only the newest image is used, so slow conversion skips frames instead of falling
            // behind.
            image = imageReader.acquireLatestImage();
            // A paused or listener-less image is still acquired and closed, so the reader's queue
            // keeps draining.
            if (image == null || !running || listener == null) {
                return;
            }
            // RGBA_8888 has one plane with a pixelStride of 4. rowStride can be more than width*4
            // because of row padding.
            Image.Plane plane = image.getPlanes()[0];
            // Offsets apply per axis: a zero width ignores x even when height is set.
            int x = regionWidth > 0 ? regionX : 0;
            int y = regionHeight > 0 ? regionY : 0;
            // The region is cut at the image edge: image 1080 wide, x 900, width 400 gives 180.
            int width = regionWidth > 0 ? Math.min(regionWidth, image.getWidth() - x) : image.getWidth();
            int height = regionHeight > 0 ? Math.min(regionHeight, image.getHeight() - y) : image.getHeight();
            // I420 shares one chroma sample per 2x2 block, so odd sizes lose a row or column:
            // 181x101 becomes 180x100.
            width -= width % 2;
            height -= height % 2;
            byte[] i420 = rgbaToI420(plane.getBuffer(), plane.getRowStride(), plane.getPixelStride(), x, y, width, height);
            FrameData frame = new FrameData(AlteVanParams.VIDEO_FROM_SCREEN, i420, width, height);
            // With a sub stream the screen goes there and the camera keeps the main stream.
            if (AlteVanParams.isSubStreamAvailable()) {
                listener.onRemoteFrame(frame);
            } else {
                listener.onLocalFrame(frame);
            }
        } catch (Exception e) {
            // A failure drops only this frame; the next image is tried again.
            FHLog.addLog("screen frame: " + e);
        } finally {
            if (image != null) {
                // Always closed, or the reader runs out of its two images and stops delivering.
                image.close();
            }
        }
    }

    /**
     * The width x height block at (left, top) of an RGBA image as I420 (BT.601).
     */
    static byte[] rgbaToI420(ByteBuffer rgba, int rowStride, int pixelStride, int left, int top, int width, int height) {
        // Y plane, then a quarter-size U and a quarter-size V: 4x2 gives 8 + 2 + 2 = 12 bytes.
        byte[] out = new byte[width * height * 3 / 2];
        int uIndex = width * height;
        int vIndex = uIndex + uIndex / 4;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // Byte offset of the pixel in the padded buffer. With rowStride 4352 and
                // pixelStride 4, pixel (10, 2) is at 2*4352 + 40.
                int p = (top + j) * rowStride + (left + i) * pixelStride;
                // & 0xFF because Java bytes are signed. The fourth byte, alpha, is ignored.
                int r = rgba.get(p) & 0xFF;
                int g = rgba.get(p + 1) & 0xFF;
                int b = rgba.get(p + 2) & 0xFF;
                // Fixed-point BT.601 video range: black gives 16, white (255,255,255) gives 219 +
                // 16 = 235.
                out[j * width + i] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma comes from the top-left pixel of each 2x2 block, not an average.
                if (j % 2 == 0 && i % 2 == 0) {
                    // Only even rows and columns write, so U and V fill in raster order: (width/2)
                    // x (height/2) each. Gray gives 128 in both.
                    out[uIndex++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    out[vIndex++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return out;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    @Override
    public void pause() {
        // The display keeps mirroring; onImage only discards the frames.
        running = false;
    }

    @Override
    public void resume() {
        // Stays off if start() has not made a display yet or stop() has released it.
        running = display != null;
    }

    /**
     * Stops mirroring; start() with a projection begins again.
     */
    @Override
    public void stop() {
        // Cleared first, so an image already queued is dropped. The display is released before the
        // reader closes its surface.
        running = false;
        if (display != null) {
            display.release();
            display = null;
        }
        if (reader != null) {
            reader.close();
            reader = null;
        }
        if (thread != null) {
            // Lets messages already on the thread finish before it ends.
            thread.quitSafely();
            thread = null;
        }
    }

    @Override
    public void release() {
        // Also forgets the projection and listener; a later start() needs setMediaProjection
        // first.
        stop();
        projection = null;
        listener = null;
        instance = null;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setListener(FrameCapture.FrameListener frameListener) {
        // A null listener makes onImage drop every frame.
        listener = frameListener;
    }

    /**
     * The screen has no still capture of its own (takeSnap reads the sent frames).
     */
    @Override
    public void setCallback(FHBusiCallBack callBack) {
    }
}
