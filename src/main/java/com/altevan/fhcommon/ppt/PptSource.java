/*
 * Turns one JPEG picture into an I420 video frame and hands it to a frame listener, as a lazily
 * created singleton. setOutputPath does the work: it registers on the EventBus, decodes the
 * picture to learn its size, and rotates it when its orientation differs from the video's. It then
 * converts the picture, dispatches the frame once and posts an async event. The EventBus handler
 * answers that event by sending the same frame twice more. stop clears the frame and unregisters,
 * and release drops the listener and the singleton.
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
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.recorder.RecordPathListener;
import com.altevan.fhcommon.utils.FHPEEvent;
import com.altevan.fhcommon.utils.StringUtil;
import com.altevan.fhcommon.utils.YuvUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handle ppt picture. support jpg only.
 */
public class PptSource implements RecordPathListener {
    /**
     * Set by getInstance and cleared by release, so the next getInstance call builds a new
     * instance.
     */
    private static PptSource instance;
    private boolean running = false;
    /**
     * Used only when decoding fails; otherwise overwritten by the picture size, and a later failed
     * decode keeps the previous values.
     */
    private int width = 1280;
    private int height = 720;
    private FrameCapture.FrameListener listener;
    private FrameData frame = null;

    public static PptSource getInstance() {
        if (instance == null) {
            synchronized (PptSource.class) {
                if (instance == null) {
                    instance = new PptSource();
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
    public final void resume() {

    }

    @Override
    public final void stop() {
        // dispatchFrame checks running and frame, so a resend that is already under way sends
        // nothing once this has run.
        running = false;
        frame = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void release() {
        running = false;
        listener = null;
        instance = null;

    }

    @Override
    public final boolean isRunning() {
        return running;
    }

    @Override
    public final void setListener(FrameCapture.FrameListener listener) {
        this.listener = listener;
    }

    @Override
    public final void setCallback(FHBusiCallBack fhBusiCallBack) {

    }

    @Override
    public final void setOutputPath(String path) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            boolean rotate = false;
            if (bitmap != null) {
                // Swaps width and height when the picture's orientation disagrees with the
                // video's: a 1080x1920 picture with landscape video gives width 1920, height 1080
                // and rotate true.
                if ((bitmap.getWidth() > bitmap.getHeight() && !AlteVanParams.isLandscapeVieo())
                        || (bitmap.getWidth() < bitmap.getHeight() && AlteVanParams.isLandscapeVieo())) {
                    this.height = bitmap.getWidth();
                    this.width = bitmap.getHeight();
                    rotate = true;
                } else {
                    this.width = bitmap.getWidth();
                    this.height = bitmap.getHeight();
                }
            }
            // I420 chroma planes are half size in each direction, so both sides are rounded down
            // to even: 1281 becomes 1280, and 1280x720 needs 1280*720*3/2 = 1382400 bytes.
            if (this.width % 2 == 1) {
                this.width -= 1;
            }
            if (this.height % 2 == 1) {
                this.height -= 1;
            }
            running = true;
            //convert picture to I420
            byte[] yuv = new byte[this.width * this.height * 3 / 2];
            if (rotate) {
                byte[] cacheYuv = new byte[this.width * this.height * 3 / 2];
                YuvUtil.JPEGToI420(path, cacheYuv);
                // cacheYuv holds the picture unrotated, so its dimensions are the swapped pair; a
                // 90 degree turn yields width x height into yuv.
                YuvUtil.I420Rotate(cacheYuv, this.height, this.width, yuv, 90);
            } else {
                YuvUtil.JPEGToI420(path, yuv);
            }
            if (listener != null) {
                // The frame is kept only when a listener is set, so resends without one do
                // nothing.
                frame = new FrameData("from_ppt", yuv, this.width, this.height);
                dispatchFrame();
                //re-send the frame data later.
                FHPEEvent.postAsy("fh_upt_ppt_f", "");
            }
        } catch (Exception e) {
        }
    }


    private void dispatchFrame() {
        if (running && listener != null && frame != null) {
            // The frame goes to the remote path when a sub-stream is available, otherwise to the
            // local path.
            if (AlteVanParams.isSubStreamAvailable()) {
                listener.onRemoteFrame(frame);
            } else {
                listener.onLocalFrame(frame);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainEvent(FHUiEvent event) {
        if (event == null) {
            return;
        }
        if (StringUtil.isEmpty(event.getType())) {
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void asyncEvent(FHAsyEvent event) {
        if (event == null) {
            return;
        }
        // Runs on an EventBus background thread, so sleeping does not block the main thread; the
        // frame is resent after 200 ms and again 500 ms later.
        if (!StringUtil.isEmpty(event.getType()) && event.getType().equals("fh_upt_ppt_f")) {
            SystemClock.sleep(200);
            dispatchFrame();
            SystemClock.sleep(500);
            dispatchFrame();
        }
    }
}
