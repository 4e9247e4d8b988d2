/*
 * Holds one recorder per process and carries a grant and a bound-service flag across calls. The
 * order is: startScreenRecord, then, without a grant, the system consent screen, whose result the
 * activity passes to onPermissionResult, which calls startScreenRecord again. The bind lands in
 * onServiceConnected, and startRecording then wires a MediaRecorder and a mirroring virtual
 * display into the service. release is reached from the caller or from the projection's stop
 * callback; it unbinds and drops the grant, so the next start needs a new grant or the config's.
 */
package com.megvii.lv5;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.display.DisplayManager;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.megvii.lv5.sdk.screen.service.MediaProjectionService;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Records the screen during detection (screen data mode 1 or 2): asks for the screen-capture grant
 * (request 10086) unless the caller gave one (MegLiveDetectConfig.setMediaProjection), then has
 * MediaProjectionService record into the session's temp folder. Unbinding the service finishes the
 * recording and hands the video to the session.
 */
public class ScreenRecorder {
    /**
     * The nested holder class builds INSTANCE only when Holder is first touched, and JVM class
     * initialisation makes that single creation thread-safe.
     */
    public static final class Holder {
        public static final ScreenRecorder INSTANCE = new ScreenRecorder();
    }

    /**
     * onPermissionResult ignores any result whose request code differs, so the activity must pass
     * its onActivityResult arguments through unchanged.
     */
    public static final int REQUEST_CODE = 10086;
    private static final String CHANNEL = "megvii_screen_record";

    /**
     * Volatile because it is set from the activity's result path and read again in the service
     * callback.
     */
    public volatile MediaProjection mediaProjection;
    /**
     * A weak reference, so the singleton does not keep a finished activity alive; if the activity
     * is gone, onPermissionResult drops the grant result.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private Context appContext;
    /**
     * Guards against binding twice and against unbinding a connection that was never made.
     */
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The service reference can come back null, and then nothing records.
            MediaProjectionService service = ((MediaProjectionService.ServiceBinder) binder).service.get();
            if (service != null) {
                startRecording(service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /** Starts recording, first asking for the screen-capture grant when there is none. */
    public void startScreenRecord(Activity activity) {
        // Replaced on every call, so a later grant result is resolved against the latest activity.
        activityRef = new WeakReference<>(activity);
        appContext = activity.getApplicationContext();
        // A grant from the caller's config is read only when none is held yet; a null config
        // leaves it null.
        if (mediaProjection == null) {
            mediaProjection = DetectManager.SingletonHolder.instance.detectConfig == null ? null
                    : DetectManager.SingletonHolder.instance.detectConfig.getMediaProjection();
        }
        // With no grant, the system consent screen is opened and this call ends; recording resumes
        // from onPermissionResult with record set to true.
        if (mediaProjection == null) {
            MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE);
            return;
        }
        if (!bound) {
            // bindService returns false when the bind fails, which leaves bound false so a later
            // start tries again.
            bound = appContext.bindService(new Intent(appContext, MediaProjectionService.class), connection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    /** The answer to the grant request; record starts the recording when it was granted. */
    public void onPermissionResult(int requestCode, int resultCode, Intent data, boolean record) {
        Activity activity = activityRef.get();
        if (activity == null || requestCode != REQUEST_CODE) {
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mediaProjection = manager.getMediaProjection(resultCode, data);
        // A refused consent leaves mediaProjection null, so nothing is restarted.
        if (record && mediaProjection != null) {
            startScreenRecord(activity);
        }
    }

    /**
     * Has the bound service record the screen into the running session's temp folder (with the
     * microphone in screen data mode 1); a recorder that cannot be prepared fails the session.
     */
    public void startRecording(MediaProjectionService service) {
        DetectSession session = LivenessManager.getInstance().session;
        DisplayMetrics metrics = service.getResources().getDisplayMetrics();
        // Clearing the lowest bit makes each size even, since video encoders commonly reject odd
        // sizes; for example, 1081 becomes 1080.
        int width = metrics.widthPixels & ~1;
        int height = metrics.heightPixels & ~1;
        File output = new File(session.tempDir, "screen_record.mp4");
        boolean audio = session.settings.screenDataMode == 1;
        // MediaRecorder needs its sources set before the output format, and its encoders and sizes
        // after it; another order throws IllegalStateException.
        MediaRecorder recorder = new MediaRecorder();
        if (audio) {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        }
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        if (audio) {
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        recorder.setVideoSize(width, height);
        recorder.setVideoFrameRate(30);
        // Three bits per pixel per second; for example, 1080×2340 gives 7,581,600 bit/s.
        recorder.setVideoEncodingBitRate(width * height * 3);
        recorder.setOutputFile(output.getAbsolutePath());
        try {
            // The recorder's surface used for the virtual display is only valid after prepare
            // succeeds.
            recorder.prepare();
        } catch (IOException e) {
            // On failure, the method returns before the foreground notice and the virtual display,
            // so no capture is left running.
            recorder.release();
            session.handleFailure(DetectSession.FAILURE_VIDEO_RECORD);
            return;
        }
        // Screen capture from a service needs the service in the foreground on recent Android
        // versions, so this comes before createVirtualDisplay.
        service.startForeground(1, notification(service));
        service.displayMetrics = metrics;
        service.projectionManager = (MediaProjectionManager) service.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        service.mediaProjection = mediaProjection;
        // capture must have a callback: when the system stops it, the recording is finished
        mediaProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                release(service);
            }
        }, new Handler(Looper.getMainLooper()));
        // Auto-mirror copies the real screen into the recorder's input surface.
        service.virtualDisplay = mediaProjection.createVirtualDisplay("megvii_screen", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
        service.mediaRecorder = recorder;
        service.outputFile = output;
        service.callback = new DetectSessionCallback(session);
        // Recording starts only once the display feeds the surface, and the service's flags are
        // raised after that.
        recorder.start();
        service.recordingActive = true;
        service.projectionReady = true;
    }

    /** Ends the recording: the service finishes it when it is unbound. */
    public void release(Context context) {
        // If startScreenRecord never ran, the caller's context is used to unbind.
        if (bound) {
            bound = false;
            (appContext != null ? appContext : context.getApplicationContext()).unbindService(connection);
        }
        mediaProjection = null;
    }

    private static Notification notification(Context context) {
        Notification.Builder builder;
        // Notification channels exist from API 26, and there the builder must name one.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Screen recording",
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // A small icon is required for the foreground-service notification.
        return builder.setSmallIcon(android.R.drawable.presence_video_online).setContentTitle("Screen recording").build();
    }
}
