/*
 * Starts TuringSDK through start with an agreement answer, a channel and a server URL, then checks
 * reqRiskDetect error codes, getDeviceInfo and detectDeviceState against device values set through
 * Robolectric. setUp clears Solar.initFlag so that each test begins uninitialised. getDeviceInfo
 * runs on a worker thread while the main looper is pumped; detectDeviceState is called directly.
 */
package com.tencent.turingfd.sdk.pri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import host.server.LocalServer;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * The risk SDK as the app calls it: started on the splash screen, asked for a risk detection and
 * the device's fields on the home screen's worker thread. Its server is, by the host's setting,
 * one that cannot be reached (nothing listens on 127.0.0.1:1) or the local server, which has no
 * risk endpoint.
 */
@RunWith(RobolectricTestRunner.class)
public class TuringRiskServiceTest {
    private static final String UNREACHABLE = "http://127.0.0.1:1";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // a new process: the SDK is not started yet
        Solar.initFlag.set(false);
    }

    @Test
    public void initStartsTheSdkOnlyWithTheUsersAgreement() {
        // Without agreement, init returns CODE_NO_AGREEMENT and leaves the SDK uninitialised, so a
        // later start with agreement still runs.
        assertEquals(Solar.CODE_NO_AGREEMENT, start(false, UNREACHABLE));
        assertEquals(Solar.CODE_NOT_INIT, Solar.checkInit());

        // init returns 0 on success, and checkInit then returns 0 as well.
        assertEquals(0, start(true, UNREACHABLE));
        assertEquals(0, Solar.checkInit());
    }

    @Test
    public void riskDetectAnswersTheInitErrorThenWhatTheServerAnswers() {
        RiskDetectResp beforeInit = TuringRiskService.reqRiskDetect(app);
        assertEquals(Solar.CODE_NOT_INIT, beforeInit.getErrorCode());
        // The device token is the empty string, not null, both before init and after a network
        // failure.
        assertEquals("", beforeInit.getDeviceToken());

        start(true, UNREACHABLE);
        RiskDetectResp unreachable = TuringRiskService.reqRiskDetect(app);
        assertEquals(Quarenden.CODE_NETWORK, unreachable.getErrorCode());
        assertEquals("", unreachable.getDeviceToken());

        // init is called again with a new server after a successful start; the local server
        // answers the detect path, but not as a risk server, which gives CODE_SERVER.
        start(true, LocalServer.origin() + "/turing/detect");
        assertEquals(Quarenden.CODE_SERVER, TuringRiskService.reqRiskDetect(app).getErrorCode());
    }

    @Test
    public void deviceInfoIsReadFromTheDevice() throws Exception {
        ShadowBuild.setDevice("cepheus");
        ShadowBuild.setManufacturer("Xiaomi");
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // Status 2 and plugged 2 are BatteryManager's charging and USB values, and level 80 of
        // scale 100 is expected back as "80"; together with the SIM-absent state they appear as
        // the keyed strings checked below.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("status", 2).putExtra("level", 80).putExtra("scale", 100).putExtra("plugged", 2));

        // Runs on a worker thread, as the home screen does, while the main looper is pumped.
        Map<Integer, String> info = onWorkerThread(() -> TuringRiskService.getDeviceInfo(app));

        assertEquals("cepheus", info.get(1));
        assertEquals("Xiaomi", info.get(4));
        assertEquals(app.getPackageName(), info.get(15));
        assertEquals("5.5.1", info.get(16));
        assertEquals("否", info.get(31));
        assertEquals("充电中", info.get(24));
        assertEquals("80", info.get(37));
        assertEquals("USB充电", info.get(25));
    }

    @Test
    public void deviceStateReportsRootEmulatorAndMultiOpenApps() {
        ShadowBuild.setTags("release-keys");
        // The tags say release-keys, while the fingerprint is a generic userdebug build with
        // dev-keys.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        PackageInfo multiOpen = new PackageInfo();
        multiOpen.packageName = "com.lody.virtual";
        shadowOf(app.getPackageManager()).installPackage(multiOpen);

        Map<Integer, String> state = TuringRiskService.detectDeviceState(app);

        assertEquals("0", state.get(1));
        assertEquals("1", state.get(2));
        // the native probe is not here: it finds nothing
        assertEquals("", state.get(3));
        // The installed package's name is reported at key 6; key 7 is empty and key 8 is absent.
        assertEquals("com.lody.virtual", state.get(6));
        assertEquals("", state.get(7));
        assertFalse(state.containsKey(8));
    }

    private int start(boolean agreed, String server) {
        // The agreement answer is a supplier that gives back the passed flag; start returns init's
        // result code.
        return TuringSDK.createConf(app, () -> agreed).channel(105228).hostUrl(server).build().init();
    }

    /** Runs work as the home screen does, off the main thread, while the main looper runs. */
    private static <T> T onWorkerThread(Callable<T> work) throws Exception {
        // Holds either the work's result or the exception it threw, which is why its type is
        // Object.
        AtomicReference<Object> result = new AtomicReference<>();
        Thread worker = new Thread(() -> {
            try {
                result.set(work.call());
            } catch (Exception e) {
                result.set(e);
            }
        });
        worker.start();
        long end = System.currentTimeMillis() + 10000;
        // Pumps the main looper while the worker runs, so any main-thread work it waits on can
        // finish, and fails after 10 seconds.
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
        // Fails with the exception's text if the work threw.
        assertTrue(String.valueOf(result.get()), !(result.get() instanceof Exception));
        @SuppressWarnings("unchecked")
        T value = (T) result.get();
        return value;
    }
}
