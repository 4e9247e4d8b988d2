/*
 * Feeds a still image as frames. setOutputPath decodes a JPEG file into an even-sized I420 buffer,
 * turned to match the landscape-video setting. It hands the buffer to the frame listener and posts
 * an asynchronous event. asyncEvent receives that event on an EventBus worker thread and resends
 * the same stored frame twice. The running, frameListener and frame fields are shared between the
 * caller and that thread, and stop clears them and unregisters from the bus.
 */
package com.altevan.fhcommon.ppt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.api.FrameCapture;
import com.altevan.fhcommon.bean.FHAsyEvent;
import com.altevan.fhcommon.bean.FHUiEvent;
import com.altevan.fhcommon.bean.FrameData;
import com.altevan.fhcommon.recorder.RecordPathListener;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.utils.FHPEEvent;
import com.altevan.fhcommon.utils.StringUtil;
import com.altevan.fhcommon.utils.YuvUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StillImageSource implements RecordPathListener {

    private static StillImageSource instance;
    private FrameCapture.FrameListener frameListener;
    private boolean running = false;
    private int width = 1280;
    private int height = 720;
    private FrameData frame = null;


    /**
     * Lazily creates the shared instance, rechecking under the class lock so concurrent first
     * calls produce one object.
     */
    public static StillImageSource getInstance() {
        if (instance == null) {
            synchronized (StillImageSource.class) {
                if (instance == null) {
                    instance = new StillImageSource();
                }
            }
        }
        return instance;
    }


    @Override
    public final void start() {

    }

    @Override
    public final void pause() {
    }

    @Override
    public final void stop() {
        running = false;
        frame = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void resume() {
    }

    @Override
    public final void release() {
        running = false;
        frameListener = null;
        instance = null;
    }

    @Override
    public final boolean isRunning() {
        return running;
    }

    @Override
    public final void setCallback(FHBusiCallBack busiCallBack) {

    }

    @Override
    public final void setListener(FrameCapture.FrameListener listener) {
        frameListener = listener;
    }

    @Override
    public final void setOutputPath(String outputPath) {
        // Registration is needed so the follow-up resend event posted below reaches asyncEvent.
        // stop unregisters it again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        try {
            // The bitmap is only used for its size. If it cannot be decoded, the previous width
            // and height, 1280x720 at first, are kept.
            Bitmap bitmap = BitmapFactory.decodeFile(outputPath);
            boolean rotate = false;
            if (bitmap != null) {
                // The image is turned when its shape disagrees with the mode: landscape while not
                // in landscape video, or portrait while in it. Example: a 1920x1080 JPEG outside
                // landscape video becomes width 1080, height 1920, rotate=true.
                if ((bitmap.getWidth() > bitmap.getHeight() && !AlteVanParams.isLandscapeVieo()) || (bitmap.getWidth() < bitmap.getHeight() && AlteVanParams.isLandscapeVieo())) {
                    width = bitmap.getHeight();
                    height = bitmap.getWidth();
                    rotate = true;
                } else {
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                }
            }
            // Odd dimensions are trimmed to even, as I420 chroma planes are half size in both
            // directions.
            if (width % 2 == 1) {
                width = width - 1;
            }
            if (height % 2 == 1) {
                height = height - 1;
            }
            running = true;
            byte[] yuv = new byte[width * height * 3 / 2];
            if (rotate) {
                byte[] yuv1 = new byte[width * height * 3 / 2];
                YuvUtil.JPEGToI420(outputPath, yuv1);
                // The decoded data is laid out in the image's own orientation, so the rotation is
                // given the pre-swap dimensions, height by width, and rotated 90° into yuv.
                YuvUtil.I420Rotate(yuv1, height, width, yuv, 90);
            } else {
                YuvUtil.JPEGToI420(outputPath, yuv);
            }
            // Without a listener nothing is delivered, no frame is stored and no resend is
            // scheduled, though running is already set. Any exception during decoding is
            // swallowed.
            if (frameListener != null) {
                frame = new FrameData("from_ppt", yuv, width, height);
                frameListener.onLocalFrame(frame);
                FHPEEvent.postAsy("fh_upt_ppt_f", "");
            }
        } catch (Exception e) {
        }
    }


    /**
     * eventBus主线程回调方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainEvent(FHUiEvent event) {
        if (event != null && StringUtil.isEmpty(event.getType())) {
        }
    }

    /*eventBus 异步线程回调方法*/
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void asyncEvent(FHAsyEvent event) {
        if (event != null && !StringUtil.isEmpty(event.getType())) {
            if (event.getType().equals("fh_upt_ppt_f")) {
                // Resends the stored frame after 200 ms and again after a further 500 ms. Each
                // resend first rechecks running, frameListener and frame, because stop or release
                // may have cleared them meanwhile.
                SystemClock.sleep(200);
                if (running && frameListener != null && frame != null) {
                    frameListener.onLocalFrame(frame);
                }
                SystemClock.sleep(500);
                if (running && frameListener != null && frame != null) {
                    frameListener.onLocalFrame(frame);
                }
            }
        }
    }
}
