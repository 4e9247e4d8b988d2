package tech.belnevex.core;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import tech.belnevex.core.event.EventManager2;
import tech.belnevex.core.utils.EnvironmentConfig;
import tech.belnevex.core.utils.MADConfig;

/** Boots the engine as the app's splash screen does, and waits on the threads it starts. */
final class EngineHost {

    static final long TIMEOUT_MS = 10000;

    private EngineHost() {
    }

    /** Engine.initEnvironment with the splash screen's config; returns once InitMADPCallback ran. */
    static void boot() throws Exception {
        // a process boots the engine once: drop the singletons an earlier test's boot left behind
        AppManagerDelegate.getInstance().finishAllActivity();
        Field handlers = EventManager2.class.getDeclaredField("instance");
        handlers.setAccessible(true);
        handlers.set(null, null);
        EnvironmentConfig config = new EnvironmentConfig.Builder()
                .setOpenLog(false)
                .setOpenCockroach(false)
                .setUsePortService(false)
                .setLaunchModel(MADConfig.LaunchModel.SYNC)
                .setHttpProxy("")
                .setGrayFlag(0)
                .setNeedDeviceID(true)
                .setNeedVerifyProcessInfo(true)
                .build();
        CountDownLatch finished = new CountDownLatch(1);
        Engine.initEnvironment(RuntimeEnvironment.getApplication(), config, null, finished::countDown);
        assertTrue("InitMADPCallback not called", finished.await(TIMEOUT_MS, TimeUnit.MILLISECONDS));
    }

    /** Runs the main looper until condition holds; fails after TIMEOUT_MS. */
    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }
}
