/*
 * Starts the face check through MegLiveHelper.startDetect, builds the LoadingActivity it launches
 * with its host set to the local server, and collects every callback in the shared results list.
 * The first test waits for the licence refusal to come back as a failed result. The back test
 * holds the licence answer on a latch so it can check that quitting gives the only result, even
 * after the late answer. The upload test swaps the FILE_UPLOAD handler for one that answers with
 * an error code. Any test that swaps a LocalServer handler puts the earlier one back in finally.
 */
package com.miravex.tencentface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.elsario.base.BaseHost;
import com.megvii.lv5.ConfigUtils;
import com.megvii.lv5.LivenessManager;
import com.megvii.lv5.MediaItem;
import com.megvii.lv5.sdk.loading.LoadingActivity;
import com.sun.net.httpserver.HttpHandler;

import host.server.BridgeEndpoints;
import host.server.LocalServer;
import host.server.MegviiEndpoints;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The face check as the "megviiFace" JS handler starts it: the loading screen asks the Megvii host
 * (the local server, by the host's setting) for the licence and reports the refusal.
 * com.megvii.lv5 is instrumented so that its System.loadLibrary calls do nothing on the host: the
 * libraries' native side is the stand-ins in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.megvii.lv5")
public class MegLiveHelperTest {
    /**
     * Passed to startDetect as the biz token and expected back in each result's bizToken.
     */
    private static final String TOKEN = "biz-token-0001";

    /**
     * Copy-on-write, because callbacks may add from another thread while until reads the list on
     * the test thread.
     */
    private final List<Object> results = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Gives the app a front camera and the camera permission before any check starts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void startDetectAsksForTheLicenceAndReportsTheRefusal() throws Exception {
        ActivityController<LoadingActivity> loading = startDetect();

        until(() -> !results.isEmpty());
        JSONObject result = (JSONObject) results.get(0);
        assertEquals("NO", result.get("isSuccess"));
        assertEquals("AUTHENTICATION_FAIL:license_error", result.get("errorMessage"));
        assertEquals(TOKEN, result.get("bizToken"));
        // After reporting the refusal, the loading screen is finishing.
        assertTrue(loading.get().isFinishing());
    }

    @Test
    public void backAsksBeforeQuittingAndQuittingIsTheOnlyResult() throws Exception {
        // the licence answer waits until the user has quit
        CountDownLatch answer = new CountDownLatch(1);
        // A one-slot array holds the handler that LocalServer.handle replaces, so the new lambda
        // can pass to it and finally can put it back.
        HttpHandler[] licence = new HttpHandler[1];
        licence[0] = LocalServer.handle(MegviiEndpoints.LICENSE, exchange -> {
            try {
                // Holds the licence exchange until the test counts the latch down after quitting,
                // or for at most 10 seconds.
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Sets the interrupt flag again and then answers anyway.
                Thread.currentThread().interrupt();
            }
            licence[0].handle(exchange);
        });
        try {
            LoadingActivity activity = startDetect().get();

            activity.onBackPressed();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("确定要退出人脸验证吗？", shadowOf(dialog).getMessage().toString());
            // The negative button closes only the dialog; idling the main looper runs the
            // dismissal before the checks that the dialog is gone and the activity is still
            // running.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertFalse(activity.isFinishing());

            activity.onBackPressed();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            until(() -> !results.isEmpty());
            assertEquals("USER_CANCEL", ((JSONObject) results.get(0)).get("errorMessage"));
            assertTrue(activity.isFinishing());

            // Lets the held licence answer go through after the quit.
            answer.countDown();
            // LivenessManager.initialized turning false is taken as the sign that the late answer
            // has been handled; idling then runs anything it posted, and results must still hold
            // only the cancel.
            until(() -> !LivenessManager.initialized);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, results.size());
        } finally {
            // Also counted down here, so the held server thread is let go if an assertion fails
            // before the first countDown.
            answer.countDown();
            LocalServer.handle(MegviiEndpoints.LICENSE, licence[0]);
        }
    }

    @Test
    public void anUploadTheServerRefusesIsReportedAsAnError() throws Exception {
        BaseHost.bootEngine();
        // the liveness file a passed check leaves (onLivenessFileCallback), with its video
        File video = new File(app.getFilesDir(), "video.mp4");
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        MediaItem item = new MediaItem(video.getPath(), "video", "video.mp4", true);
        // Sets mPath straight to the file createScreenFile builds from the video item, in place of
        // the file a passed check leaves.
        MegLiveHelper.getInstance().mPath = ConfigUtils.createScreenFile("meglive", Collections.singletonList(item),
                new File(app.getFilesDir(), "liveness").getPath(), "liveness.bin", "video-key").getPath();
        // The server answers HTTP 200, but its RespCode is "E001", and the test expects that to
        // come back through onError.
        HttpHandler upload = LocalServer.handle(BridgeEndpoints.FILE_UPLOAD, exchange -> LocalServer.send(exchange, 200,
                "application/json", "{\"RespCode\":\"E001\",\"RespMessage\":\"文件上传失败\"}".getBytes(StandardCharsets.UTF_8)));
        try {
            MegLiveHelper.getInstance().upLoadFile(app, "video-key", "KS0001", new MegLiveHelper.UploadResultCallBack() {
                @Override
                public void onSuccess(Object obj) {
                    results.add("success " + obj);
                }

                @Override
                public void onError(Object errorMessage) {
                    results.add(errorMessage);
                }
            });
            until(() -> !results.isEmpty());
            // Waits a little longer and idles the looper so a second callback would have time to
            // land before the check that there is only one.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, results.size());
            assertEquals("E001", ((JSONObject) results.get(0)).getString("RespCode"));
        } finally {
            LocalServer.handle(BridgeEndpoints.FILE_UPLOAD, upload);
        }
    }

    private ActivityController<LoadingActivity> startDetect() {
        // Every callback, success or error, goes into results; startDetect only queues the
        // LoadingActivity start, which the test then finds and builds itself.
        MegLiveHelper.getInstance().startDetect(app, TOKEN, new MegLiveHelper.KSFaceResultCallBack() {
            @Override
            public void onSuccess(Object obj) {
                results.add(obj);
            }

            @Override
            public void onError(Object errorMessage) {
                results.add(errorMessage);
            }
        });
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), started.getComponent().getClassName());
        // the host's setting: the SDK's Megvii host is the local server
        LoadingActivity.detectConfig.setHost(LocalServer.origin());
        // setup takes the activity through create, start and resume with the intent startDetect
        // sent.
        return Robolectric.buildActivity(LoadingActivity.class, started).setup();
    }

    /**
     * Polls every 10 ms for up to 10 seconds and idles the main looper on each pass, so work
     * posted to the main thread runs while the test waits.
     */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }
}
