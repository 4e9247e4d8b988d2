/*
 * Tests of MegLiveManager that run the SDK on the host with its package instrumented. The first
 * test grants the camera, writes a three-byte model file, starts detection against the local
 * server, builds LoadingActivity from the started intent, and pumps the main looper until the
 * listener reports a licence failure. It then decodes getSDKLog from Base64 into a JSON array and
 * checks the order of the event names. The second test packs one recorded file under a key with
 * ConfigUtils.createScreenFile and reads it back through getLivenessFiles, first with the same key
 * and then with another key.
 */
package com.megvii.lv5.sdk.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Base64;

import com.megvii.lv5.ConfigUtils;
import com.megvii.lv5.MediaItem;
import com.megvii.lv5.sdk.bean.MegliveLocalFileInfo;
import com.megvii.lv5.sdk.loading.LoadingActivity;

import host.server.LocalServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The SDK's log and liveness files as MegLiveManager hands them out. com.megvii.lv5 is
 * instrumented so that its System.loadLibrary calls do nothing on the host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.megvii.lv5")
public class MegLiveManagerTest {

    @Test
    public void sdkLogHoldsTheSessionsEventsEncoded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        File model = new File(app.getFilesDir(), "model.bin");
        // A real file for setModelPath; the test asserts nothing about its contents.
        Files.write(model.toPath(), new byte[]{1, 2, 3});
        MegLiveDetectConfig config = new MegLiveDetectConfig();
        config.setBizToken("biz-token-0002");
        config.setHost(LocalServer.origin());
        config.setModelPath(model.getAbsolutePath());
        AtomicReference<String> finished = new AtomicReference<>();
        MegLiveManager.getInstance().startDetect(app, config, new Listener() {
            @Override
            public void onDetectFinish(int errorCode, String errorMessage, String bizToken) {
                finished.set(errorCode + " " + errorMessage);
            }
        });
        // Robolectric records started activities without running them, so the test builds
        // LoadingActivity itself from the intent startDetect started.
        Intent started = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(LoadingActivity.class, started).setup();
        // The deadline is 10 seconds. Each pass idles the main looper so posted callbacks run,
        // then sleeps 10 ms so the SDK's other threads can make progress.
        long end = System.currentTimeMillis() + 10000;
        while (finished.get() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("no result");
            }
            Thread.sleep(10);
        }
        // The listener's result is formatted as "code message", so both the code 1002 and the
        // message are checked together.
        assertEquals("1002 AUTHENTICATION_FAIL:license_error", finished.get());

        // the codec stand-in keeps the log as it is: Base64 of the events' JSON
        String log = new String(Base64.decode(MegLiveManager.getInstance().getSDKLog(), Base64.NO_WRAP), StandardCharsets.UTF_8);
        JSONArray events = new JSONArray(log);
        StringBuilder names = new StringBuilder();
        // The names are joined with ';' so that contains checks a contiguous run of events in this
        // order; a missing or reordered event fails, and the message shows the whole list.
        for (int i = 0; i < events.length(); i++) {
            names.append(events.getJSONObject(i).optString("event")).append(';');
        }
        assertTrue(names.toString(), names.toString().contains(
                "start_init;start_get_license_and_config;enter_loading_page;success_get_license_and_config;start_detect;"
                        + "fail_init:AUTHENTICATION_FAIL:license_error;"));
    }

    @Test
    public void livenessFilesComeBackOnlyWithTheirKey() throws Exception {
        File folder = RuntimeEnvironment.getApplication().getFilesDir();
        File video = new File(folder, "screen_record.mp4");
        byte[] recorded = "recorded screen".getBytes(StandardCharsets.UTF_8);
        Files.write(video.toPath(), recorded);
        // One video item is packed into screen_file.megvii inside a livenessFile folder under the
        // files directory, keyed by "api-key".
        File packed = ConfigUtils.createScreenFile("flash", Collections.singletonList(new MediaItem(video.getPath(), "video", "", true)),
                new File(folder, "livenessFile").getPath(), "screen_file.megvii", "api-key");

        MediaItem[] files = MegLiveManager.getInstance().getLivenessFiles(packed.getPath(), "api-key").getLivenessFiles();
        assertEquals(1, files.length);
        assertEquals("video", files[0].getFileType());
        assertArrayEquals(recorded, Files.readAllBytes(new File(files[0].getPath()).toPath()));

        // A different key is expected to yield an empty array rather than an exception.
        assertEquals(0, MegLiveManager.getInstance().getLivenessFiles(packed.getPath(), "other-key").getLivenessFiles().length);
    }

    /**
     * Empty bodies for the three callbacks the test ignores, which leaves only onDetectFinish for
     * the anonymous subclass to implement.
     */
    private abstract static class Listener implements MegLiveDetectListener {
        @Override
        public void onPreDetectFinish(int errorCode, String errorMessage) {
        }

        @Override
        public void onLivenessFileCallback(String livenessFilePath) {
        }

        @Override
        public void onLivenessLocalFileCallBack(MegliveLocalFileInfo megliveLocalFileInfo) {
        }
    }
}
