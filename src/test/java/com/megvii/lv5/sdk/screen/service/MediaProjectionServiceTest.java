/*
 * Tests the screen recording of a detection from start to finish on the host. A DetectSession is
 * built by hand and registered with LivenessManager. MediaProjectionService is created and its
 * binder registered so that binding reaches this instance. ScreenRecorder starts on an activity,
 * and its capture request is answered with a fabricated projection. The test then checks that the
 * service records, writes bytes into its output file, marks the session finished, releases the
 * recorder and unbinds and destroys the service. It expects the recorder cleared, the session
 * finished with code 0, the packed screen file present and the raw video deleted.
 */
package com.megvii.lv5.sdk.screen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.megvii.lv5.DetectData;
import com.megvii.lv5.DetectSession;
import com.megvii.lv5.LivenessManager;
import com.megvii.lv5.ScreenRecorder;
import com.megvii.lv5.SdkSettings;
import com.megvii.lv5.TrackState;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The screen recording of a detection: the recorder binds the service, which records, and the
 * finished recording is handed to the session packed into its liveness file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.megvii.lv5")
public class MediaProjectionServiceTest {

    @Test
    public void boundServiceRecordsAndOnFinishHandsThePackedVideoToTheSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DetectSession session = session(app);
        ServiceController<MediaProjectionService> controller = Robolectric.buildService(MediaProjectionService.class).create();
        // The binder's service reference must resolve to the very instance the controller created.
        IBinder binder = controller.get().onBind(new Intent());
        assertSame(controller.get(), ((MediaProjectionService.ServiceBinder) binder).service.get());
        // Robolectric does not deliver a service's binder on bindService by itself; registering it
        // here makes the recorder's bind connect to the controller's service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaProjectionService.class), binder);

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenRecorder recorder = ScreenRecorder.Holder.INSTANCE;
        recorder.startScreenRecord(screen);
        // The recorder is expected to call startActivityForResult with the system's screen-capture
        // intent, so its component is compared with the one MediaProjectionManager creates.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent().getComponent(), request.getComponent());
        // The permission result is fed directly, as onActivityResult would pass it: the recorder's
        // own request code, RESULT_OK and the grant intent.
        recorder.onPermissionResult(ScreenRecorder.REQUEST_CODE, Activity.RESULT_OK, grant(), true);
        // Idling the main looper runs the posted work, so the service is recording before the
        // checks below.
        shadowOf(Looper.getMainLooper()).idle();

        MediaProjectionService service = controller.get();
        assertTrue(service.recordingActive);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(service.mediaRecorder).getState());
        File video = service.outputFile;
        // the screen's frames, as the device's encoder writes them
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});

        // The session is put at its finish step before release, so the finished recording is
        // handed on rather than dropped.
        session.step = DetectSession.STEP_FINISH;
        recorder.release(screen);
        // Unbinding and then destroying ends the service's lifecycle; the checks after this read
        // the same service object.
        controller.unbind().destroy();

        assertNull(service.mediaRecorder);
        assertFalse(service.recordingActive);
        assertTrue(session.finished.get());
        assertEquals(0, session.failureCode);
        assertTrue(new File(session.resultHolder.getScreenFilePath()).isFile());
        // Once the recording is packed into the liveness file, the raw video file is expected to
        // be gone.
        assertFalse(video.exists());
    }

    /** A session at the point LivenessManager.startDetection leaves it (no licence lets one start here). */
    private static DetectSession session(Application app) throws Exception {
        // The fields are set in this order: prepare runs after detectData exists, and liveType
        // matches the liveness_type of 3 in the parsed settings.
        DetectSession session = new DetectSession();
        session.context = app;
        session.detectData = new DetectData();
        session.prepare();
        session.settings = SdkSettings.parse(new JSONObject().put("liveness_type", 3).put("screen_data_mode", 1));
        session.liveType = 3;
        session.trackState = new TrackState();
        session.trackState.apiKey = "api-key";
        session.tempDir = app.getFilesDir().getPath();
        LivenessManager.getInstance().session = session;
        // An empty finishCallback gives the session a callback to call when it finishes.
        LivenessManager.getInstance().finishCallback = (code, message, detectData, delta, image) -> {
        };
        return session;
    }

    /** The system's answer to the screen-capture request: a projection granted to the app. */
    private static Intent grant() {
        Binder binder = new Binder();
        // The proxy returns the Binder from asBinder, true for boolean methods, 0 for int, 0L for
        // long, and null for everything else, including void methods.
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (method.getName().equals("asBinder")) {
                        return binder;
                    } else if (type == boolean.class) {
                        return true;
                    } else if (type == int.class) {
                        return 0;
                    }
                    return type == long.class ? (Object) 0L : null;
                });
        // attachInterface makes queryLocalInterface on this Binder return the proxy, so the
        // interface's asInterface hands back the proxy itself instead of a remote stub.
        binder.attachInterface(projection, "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        // The grant intent carries the binder under the extra key that MediaProjectionManager
        // reads the projection from.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return new Intent().putExtras(extras);
    }
}
