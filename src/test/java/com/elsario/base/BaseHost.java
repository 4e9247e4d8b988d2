package com.elsario.base;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.elsario.base.http.Api;

import host.server.LocalServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import tech.belnevex.core.AppManagerDelegate;
import tech.belnevex.core.Engine;
import tech.belnevex.core.event.EventManager2;
import tech.belnevex.core.utils.EnvironmentConfig;
import tech.belnevex.core.utils.MADConfig;

/**
 * The host's part for base's tests: the config server at the local server (as the start launcher
 * sets it), the engine booted as the splash screen boots it (as tech.belnevex.core.EngineHost
 * does), and waiting on the main looper.
 */
public final class BaseHost {

    /**
     * Sixty seconds, shared by until and by bootEngine's wait for the callback.
     */
    public static final long TIMEOUT_MS = 60000;

    private BaseHost() {
    }

    /**
     * Api.Ip_New at the local server, which MyApplication set to the production address.
     */
    public static void useLocalServer() {
        // The trailing slash lets callers append paths such as "data/version.json" directly.
        Api.Ip_New = LocalServer.origin() + "/";
    }

    /**
     * Glide as a new process has it before the engine boots: the JVM's Glide outlives each test,
     * and an earlier test's boot put the engine's loader in it (AppSetup), which hands an error
     * reply's body on as the picture (Robolectric's decoder makes a bitmap of any bytes).
     */
    public static void freshGlide() {
        Glide.tearDown();
    }

    /**
     * Engine.initEnvironment with the splash screen's config; returns once InitMADPCallback ran.
     */
    public static void bootEngine() throws Exception {
        // a process boots the engine once: drop the singletons an earlier test's boot left behind
        AppManagerDelegate.getInstance().finishAllActivity();
        // The field is static, so set(null, null) clears it and the next boot builds a new
        // instance.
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
        // Counted down by the callback. The bounded await makes a boot that never calls back fail
        // instead of hang.
        CountDownLatch finished = new CountDownLatch(1);
        Engine.initEnvironment(RuntimeEnvironment.getApplication(), config, null, finished::countDown);
        assertTrue("InitMADPCallback not called", finished.await(TIMEOUT_MS, TimeUnit.MILLISECONDS));
    }

    /**
     * Runs the main looper until condition holds, its clock going on as the real one does (work
     * posted with a delay, as Picasso delivers its pictures, comes due); fails after TIMEOUT_MS.
     */
    public static void until(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, not the looper's clock, which idleFor moves on by 10 ms
        // each turn.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            // The shadow clock moves on 10 ms and the work that came due runs. A condition that is
            // already true still costs one turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the loop.
                fail("timed out waiting for " + what);
            }
            // Real time passes for work on other threads, such as network replies, between turns.
            Thread.sleep(10);
        }
    }
}
