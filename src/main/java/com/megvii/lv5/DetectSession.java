package com.megvii.lv5;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;

import com.megvii.lv5.lib.jni.MegDelta;
import com.megvii.lv5.sdk.bean.MegliveLocalFileInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One detection, from the open camera to the result: camera frames go through the face detector
 * on one worker, its results drive the steps on another and are reported to the screen
 * (LivenessManager.callback). Detection ends when every stage is done (stages that do not apply to
 * the live type are marked done at the start); then the screen recording, if any, is finished, the
 * delta package is uploaded and the result goes to LivenessManager.onDetectFinished.
 */
public class DetectSession implements CameraController.Listener {
    /**
     * Values of FaceDetector.Result.stageDone; markStage maps each to its done flag.
     */
    public static final int STAGE_QUALITY = 1;
    public static final int STAGE_ACTION = 2;
    public static final int STAGE_COLOR = 3;
    public static final int STAGE_FLASH = 4;
    public static final int STAGE_EXPOSURE = 5;
    public static final int STAGE_PRE_CHECK = 6;
    /** Steps the screen knows: look at the mirror, light (exposure), flashing, finish, white balance. */
    public static final int STEP_LOOK_MIRROR = 3;
    public static final int STEP_LIGHT = 11;
    public static final int STEP_FLASHING = 12;
    public static final int STEP_FINISH = 14;
    public static final int STEP_WHITE_BALANCE = 17;
    /** Failure of the screen recording: the video could not be recorded. */
    public static final int FAILURE_VIDEO_RECORD = 5;
    /** Result code the detection log carries when the steps ran out of time. */
    public static final int RESULT_TIMEOUT = 4;
    /**
     * How long the finish step waits for the screen recording before going on.
     */
    private static final long VIDEO_WAIT_MS = 10000L;

    public Context context;
    public CameraHelper camera;
    public FaceDetector detector;
    public LinkedBlockingDeque<byte[]> frameQueue;
    public LinkedBlockingDeque<FaceDetector.Result> resultQueue;
    public DetectData detectData;
    public DetectState detectState;
    public TrackState trackState;
    public SdkSettings settings;
    public boolean privateMode;
    public String tempDir;
    public String deviceInfo;
    public String project;
    public String bizToken;
    public int liveType;
    public int detectOption;
    public int actionOption;
    public int actionStageMode;
    public int timeoutOption;
    public int flashMode;
    public int flashSeconds;
    public int colorCount;
    public int detectInterval;
    public long detectTimeout;
    public float faceThreshold;
    public int qualityMode;
    public int qualityFrames;
    public int extraCheckMode;
    public boolean extraCheckEnabled;
    public boolean whiteBalanceEnabled;
    public boolean exposureEnabled;
    public boolean exposureSkipped;
    public int sequenceFrame;
    public int allFrames;
    public int trend;
    public int threshold;
    public int previewWidth;
    public int previewHeight;
    public volatile long frameTimestamp;

    /**
     * Guards the combined check of the stage flags and the wait for the recording; notifyDone and
     * handleFailure notify on it.
     */
    public final Object stateLock = new Object();
    public final AtomicBoolean qualityDone = new AtomicBoolean();
    public final AtomicBoolean actionDone = new AtomicBoolean();
    public final AtomicBoolean actionPrepared = new AtomicBoolean();
    public final AtomicBoolean colorDone = new AtomicBoolean();
    public final AtomicBoolean flashDone = new AtomicBoolean();
    public final AtomicBoolean exposureDone = new AtomicBoolean();
    public final AtomicBoolean preCheckDone = new AtomicBoolean();
    /** The screen recording was finished and its video handed over. */
    public final AtomicBoolean finished = new AtomicBoolean();

    // result of the screen recording
    public List<MediaItem> mediaItems;
    public MegliveLocalFileInfo resultHolder;
    public String videoPath;
    public volatile int failureCode;
    public volatile int step;

    /**
     * Volatile: read and written by the camera, detector, flow and HTTP callback threads.
     */
    private volatile boolean running;
    private volatile boolean delivered;
    /**
     * -1 values that no result carries, so the first quality and progress are always reported.
     */
    private int lastQuality = -1;
    private float lastProgress = -1f;
    private int colorIndex;
    private long colorTime;
    private int lightFrames;
    private int uploadTries;
    private long startTime;
    private final List<Thread> workers = new ArrayList<>();

    /** Fresh result holders for the session (needs context). */
    public void prepare() {
        mediaItems = new ArrayList<>();
        resultHolder = new MegliveLocalFileInfo();
        detectData.localFiles = resultHolder;
        // The bizToken stored by ConfigUtils replaces any value set before.
        bizToken = ConfigUtils.getBizToken(context);
    }

    /** Back to the first step with nothing detected yet (the stages' flags stay). */
    public void resetState() {
        step = STEP_LOOK_MIRROR;
        failureCode = 0;
        finished.set(false);
        delivered = false;
        lastQuality = -1;
        lastProgress = -1f;
        colorIndex = 0;
        colorTime = 0L;
        lightFrames = 0;
        uploadTries = 0;
        // Start of the detectTimeout count and of the duration written to the log.
        startTime = System.currentTimeMillis();
        // The queues may not exist yet on the first reset; both are expected to be created
        // together.
        if (frameQueue != null) {
            frameQueue.clear();
            resultQueue.clear();
        }
    }

    /** The actions asked: the server's sequence, else actionCount random ones (no action twice in a row). */
    public int[] getActionSequence() {
        int[] sequence = settings.actionSequence;
        if (sequence == null || sequence.length == 0) {
            Random random = new Random();
            // A negative actionCount yields an empty sequence.
            sequence = new int[Math.max(settings.actionCount, 0)];
            for (int i = 0; i < sequence.length; i++) {
                int action;
                do {
                    // Actions 1..4, redrawn while equal to the previous one: [2,4,2,1] can occur,
                    // [2,2] cannot.
                    action = 1 + random.nextInt(4);
                } while (i > 0 && action == sequence[i - 1]);
                sequence[i] = action;
            }
        }
        detectData.actionSequence = sequence;
        return sequence;
    }

    /** Camera option 1 takes the back camera, anything else the front one. */
    public void setCameraOption(int option) {
        // Option 1 sets camera id 0; every other option sets 1.
        camera.cameraId = option == 1 ? 0 : 1;
    }

    /** Flash colours for the flash types (3, 5). */
    public void prepareStandard() {
        // Other live types keep colorSequence as it is.
        if (liveType == 3 || liveType == 5) {
            detectData.colorSequence = colors(colorCount);
        }
    }

    /** Distance flash: flash colours, and the detector checks the face's distance. */
    public void prepareDistanceFlash() {
        detectData.colorSequence = colors(colorCount);
        detector.setDistanceCheck(true);
    }

    private static String[] colors(int count) {
        // Six colours, so the redraw below always ends: consecutive colours differ, others may
        // repeat.
        int[] palette = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};
        Random random = new Random();
        String[] sequence = new String[Math.max(count, 0)];
        int last = -1;
        for (int i = 0; i < sequence.length; i++) {
            int pick;
            do {
                pick = random.nextInt(palette.length);
            } while (pick == last);
            last = pick;
            // Masking drops the alpha byte: Color.RED 0xffff0000 becomes "#ff0000".
            sequence[i] = String.format("#%06x", palette[pick] & 0xffffff);
        }
        return sequence;
    }

    /** Starts the detector and step workers. */
    public void startWorkers() {
        // Reset before running is set, so the workers start at step 3 with empty queues.
        resetState();
        running = true;
        Thread detect = new Thread(new Runnable() {
            @Override
            public void run() {
                detectLoop();
            }
        }, "megvii-detect");
        Thread flow = new Thread(new Runnable() {
            @Override
            public void run() {
                flowLoop();
            }
        }, "megvii-flow");
        // Guarded because stopEngine may run on another thread.
        synchronized (workers) {
            workers.clear();
            workers.add(detect);
            workers.add(flow);
        }
        // Daemon threads do not keep the process alive.
        detect.setDaemon(true);
        flow.setDaemon(true);
        detect.start();
        flow.start();
    }

    /** The camera previews into surfaceTexture (re-opened after a stop) and the workers run. */
    public void start(SurfaceTexture surfaceTexture) {
        CameraController controller = camera.cameraController;
        if (!controller.isOpen()) {
            // Opened only when closed, so a restart after a stop reuses the open camera. The flag
            // is true unless cameraId is 1.
            controller.open(camera.cameraId != 1, context, this);
        }
        try {
            controller.startPreview(surfaceTexture);
        } catch (IOException e) {
            // A preview failure goes to the screen's listener and the workers are not started.
            onCameraError(e);
            return;
        }
        // Guards against a second pair of workers when start is called again.
        if (!running) {
            startWorkers();
        }
    }

    /** Stops the workers (the camera is stopped by its owner). */
    public void stopEngine() {
        // Cleared first, so a loop exits even if the interrupt arrives outside a wait.
        running = false;
        synchronized (workers) {
            for (Thread worker : workers) {
                worker.interrupt();
            }
            workers.clear();
        }
        // Drops stale frames and results so the next start does not see them.
        frameQueue.clear();
        resultQueue.clear();
    }

    /** Ends detection with the screen's error (cancel, background, camera, recording). */
    public void reportError(DetectError error) {
        stopEngine();
        camera.cameraController.stop();
        // Does nothing if a result was already delivered.
        deliver(error.errorCode, new byte[0]);
    }

    @Override
    public void onCameraOpened(int width, int height) {
        camera.previewWidth = width;
        camera.previewHeight = height;
        // With swapPreviewSize the detector gets the sizes turned: opened 640x480 becomes 480x640.
        // The camera keeps the sizes as opened.
        boolean swap = settings != null && settings.swapPreviewSize;
        previewWidth = swap ? height : width;
        previewHeight = swap ? width : height;
        LivenessListener listener = LivenessManager.getInstance().callback;
        if (listener != null) {
            listener.onDetectReady();
        }
    }

    @Override
    public void onCameraError(Exception e) {
        LivenessListener listener = LivenessManager.getInstance().callback;
        if (listener != null) {
            listener.onError(e);
        }
    }

    /** A camera frame: queued for the detector (the oldest one dropped) and shown on the screen. */
    @Override
    public void onPreviewFrame(byte[] data, int width, int height) {
        // Stamped for every frame, even when the workers are stopped.
        frameTimestamp = System.currentTimeMillis();
        // A full queue drops its oldest frame, so the detector works on the newest. Frames are
        // still shown when not running.
        if (running && !frameQueue.offer(data)) {
            frameQueue.poll();
            frameQueue.offer(data);
        }
        LivenessListener listener = LivenessManager.getInstance().callback;
        if (listener instanceof CameraCallback) {
            ((CameraCallback) listener).onPreviewFrame(data, width, height);
        }
    }

    private void detectLoop() {
        while (running) {
            try {
                // The 100 ms limit lets the loop recheck running.
                byte[] frame = frameQueue.poll(100, TimeUnit.MILLISECONDS);
                if (frame == null) {
                    continue;
                }
                FaceDetector.Result result = detector.detect(frame, previewWidth, previewHeight);
                if (!resultQueue.offer(result)) {
                    resultQueue.poll();
                    resultQueue.offer(result);
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void flowLoop() {
        while (running) {
            try {
                // Waits at least 50 ms. The colour and time-out checks below run on every turn,
                // with or without a result.
                FaceDetector.Result result = resultQueue.poll(Math.max(detectInterval, 50), TimeUnit.MILLISECONDS);
                if (result != null) {
                    onResult(result);
                }
                nextColor();
                // running is false once onResult finished the session, so the time-out cannot
                // finish it a second time.
                if (running && detectTimeout > 0 && System.currentTimeMillis() - startTime > detectTimeout) {
                    // the steps ran out of time: the session ends and the server judges the log
                    finishDetection(RESULT_TIMEOUT);
                }
            } catch (InterruptedException e) {
                return;
            } catch (Throwable th) {
                // Any other throwable stops both loops and goes to the screen's listener.
                running = false;
                LivenessListener listener = LivenessManager.getInstance().callback;
                if (listener != null) {
                    listener.onError(th);
                }
            }
        }
    }

    private void onResult(FaceDetector.Result result) throws InterruptedException {
        LivenessListener listener = LivenessManager.getInstance().callback;
        DetectFlow.Listener flow = listener instanceof DetectFlow.Listener ? (DetectFlow.Listener) listener : null;
        // The screen hears only changes of step, quality and progress.
        if (result.step != step) {
            step = result.step;
            if (flow != null) {
                flow.onStepChanged(step);
            }
        }
        if (result.quality != lastQuality) {
            lastQuality = result.quality;
            if (flow != null) {
                flow.onQualityResult(result.quality);
            }
        }
        if (result.progress != lastProgress) {
            lastProgress = result.progress;
            if (listener instanceof ProgressCallback) {
                ((ProgressCallback) listener).onProgress(result.progress);
            }
        }
        // The last non-null image wins.
        if (result.image != null) {
            detectData.bestImage = result.image;
        }
        // In the light steps each result counts as a frame; at allFrames (3: on the third result)
        // the exposure stage is done. An allFrames of 0 or less completes it on the first result.
        if (step == STEP_LIGHT || step == STEP_WHITE_BALANCE) {
            lightFrames++;
            if (flow != null) {
                flow.onLightStep(lightFrames, allFrames);
            }
            if (lightFrames >= allFrames) {
                if (flow != null) {
                    flow.onLightResult(lightFrames, allFrames);
                }
                markStage(STAGE_EXPOSURE);
            }
        }
        // The failure is checked before stageDone, so a result that carries both ends the session.
        if (result.failure != 0) {
            // the engine gave up (the person failed a step): the server judges the log
            finishDetection(result.failure);
            return;
        }
        if (result.stageDone != 0) {
            markStage(result.stageDone);
        }
        // Stages that do not apply were marked done at the start, or this never holds.
        if (allDone()) {
            finishDetection(0);
        }
    }

    private void nextColor() {
        String[] colors = detectData.colorSequence;
        // Only while flashing, and each colour only once; after the last one no more are sent.
        if (step != STEP_FLASHING || colors == null || colorIndex >= colors.length) {
            return;
        }
        long now = System.currentTimeMillis();
        // colorTime is 0 after a reset, so the first colour goes out at once. Later colours come
        // at least detectInterval apart, and only as often as the flow loop turns.
        if (now - colorTime >= detectInterval) {
            colorTime = now;
            LivenessListener listener = LivenessManager.getInstance().callback;
            if (listener instanceof DetectFlow.Listener) {
                ((DetectFlow.Listener) listener).onColorChanged(colors[colorIndex]);
            }
            colorIndex++;
        }
    }

    private void markStage(int stage) {
        // One lock with allDone, so that check sees a consistent set of flags.
        synchronized (stateLock) {
            switch (stage) {
                case STAGE_QUALITY:
                    qualityDone.set(true);
                    break;
                case STAGE_ACTION:
                    // An action stage marks both flags allDone needs.
                    actionPrepared.set(true);
                    actionDone.set(true);
                    break;
                case STAGE_COLOR:
                    colorDone.set(true);
                    break;
                case STAGE_FLASH:
                    flashDone.set(true);
                    break;
                case STAGE_EXPOSURE:
                    exposureDone.set(true);
                    break;
                case STAGE_PRE_CHECK:
                    preCheckDone.set(true);
                    break;
                default:
                    break;
            }
        }
    }

    private boolean allDone() {
        synchronized (stateLock) {
            return qualityDone.get() && actionPrepared.get() && actionDone.get() && colorDone.get() && flashDone.get()
                    && exposureDone.get() && preCheckDone.get();
        }
    }

    /** The finish step: the recording is finished, then the delta is uploaded and the result delivered. */
    private void finishDetection(int resultCode) throws InterruptedException {
        // Stops both loops once this returns, and keeps the time-out branch from entering again.
        running = false;
        step = STEP_FINISH;
        LivenessListener listener = LivenessManager.getInstance().callback;
        if (listener instanceof DetectFlow.Listener) {
            ((DetectFlow.Listener) listener).onStepChanged(STEP_FINISH);
        }
        // The camera stops before the wait for the recording.
        camera.cameraController.stop();
        if (settings.screenDataMode != 0) {
            ScreenRecorder.Holder.INSTANCE.release(context);
            long end = System.currentTimeMillis() + VIDEO_WAIT_MS;
            synchronized (stateLock) {
                // The loop survives spurious wake-ups and ends on a finished recording, a failure
                // or the 10 s limit. Math.max keeps the argument above 0, since wait(0) waits
                // without limit.
                while (!finished.get() && failureCode == 0 && System.currentTimeMillis() < end) {
                    stateLock.wait(Math.max(1L, end - System.currentTimeMillis()));
                }
            }
            // handleFailure has already delivered the internal error.
            if (failureCode != 0) {
                return;
            }
            // Only mode 1 needs the video; other non-zero modes go on without it.
            if (!finished.get() && needsVideo()) {
                handleFailure(FAILURE_VIDEO_RECORD);
                return;
            }
        }
        String log = ConfigUtils.buildDetectLog(liveType, resultCode, detectData.actionSequence, detectData.colorSequence,
                0, 0f, videoPath, (int) (System.currentTimeMillis() - startTime));
        final byte[] delta = MegDelta.getDeltaWithoutVideo(EventReporter.getEvents(), log, trackState.videoKey);
        // In private mode, or with no host, the delta goes back to the caller without an upload.
        if (privateMode || trackState.host == null) {
            deliver(ErrorCode.LIVENESS_FINISH, delta);
        } else {
            upload(delta);
        }
    }

    private void upload(final byte[] delta) {
        // Type 1: a detection result.
        DeltaUploader.getInstance().upload(context, trackState.host, bizToken, 1, delta, new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                deliver(ErrorCode.LIVENESS_FINISH, delta);
            }

            @Override
            public void onFailure(int code, byte[] body) {
                // uploadTries counts failures, so a limit of 2 allows 3 attempts in all. Callbacks
                // run on the main thread.
                if (++uploadTries <= trackState.uploadRetryLimit) {
                    upload(delta);
                } else {
                    deliver(ErrorCode.DATA_UPLOAD_FAIL, delta);
                }
            }
        });
    }

    private void deliver(ErrorCode errorCode, byte[] delta) {
        // Only the first result reaches LivenessManager; later errors, uploads and failures are
        // dropped.
        if (delivered) {
            return;
        }
        delivered = true;
        // An empty array instead of null.
        byte[] image = detectData.bestImage == null ? new byte[0] : detectData.bestImage;
        LivenessManager.getInstance().onDetectFinished(errorCode, detectData, delta, image);
    }

    /** The listener that receives the result (the detection screen), null once it was delivered. */
    public FinishCallback getFinishCallback() {
        return LivenessManager.getInstance().finishCallback;
    }

    /** The result must carry the screen recording (screen data mode 1). */
    public boolean needsVideo() {
        return settings.screenDataMode == 1;
    }

    /** The recorded video is usable: it exists and holds data. */
    public boolean detectVideo(String path) {
        File video = new File(path);
        // A missing or zero-byte file is not usable.
        return video.isFile() && video.length() > 0;
    }

    /** Ends the session with a failure of its screen recording (an internal error). */
    public void handleFailure(int failure) {
        // Set before the notify, so the waiting finish step sees the failure and returns without
        // delivering.
        failureCode = failure;
        running = false;
        synchronized (stateLock) {
            stateLock.notifyAll();
        }
        deliver(ErrorCode.INTERNAL_ERROR, new byte[0]);
    }

    /** Wakes the finish step waiting for the recording (called with stateLock held). */
    public void notifyDone() {
        // The caller must hold stateLock, or notifyAll throws IllegalMonitorStateException.
        // finished is set first, so the waiter sees it.
        stateLock.notifyAll();
    }
}
