package com.melvitix.csiiburypointsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import com.melvitix.csiiburypointsdk.config.CSIIAnalysisConfig;
import com.melvitix.csiiburypointsdk.config.CSIIDataConstants;
import com.melvitix.csiiburypointsdk.config.CSIIEncryptEnum;
import com.melvitix.csiiburypointsdk.core.CSIIAnalysisApi;
import com.melvitix.csiiburypointsdk.core.network.UploadManager;
import com.melvitix.csiiburypointsdk.core.process.CSIIBaseProcessAPI;
import com.melvitix.csiiburypointsdk.core.process.SessionManager;
import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIICommonUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIIThreadPool;
import com.melvitix.csiiburypointsdk.store.CSIIDataProvider;
import com.melvitix.csiiburypointsdk.store.EventStore;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import host.server.CollectorEndpoint;
import host.server.LocalServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tech.belnevex.core.EngineHost;

/**
 * Starts the analytics SDK as the app does (ThirdPartyConfig.initBuryPoint), uploading to a
 * collector on the local server, and waits on the SDK's threads.
 */
public final class AnalyticsHost {

    /**
     * This one bound covers every wait, 60 s, so a stuck SDK fails the test instead of hanging it.
     */
    static final long TIMEOUT_MS = 60000;

    /** ThirdPartyConfig's app code in production (APPConfig.APP_CODE). */
    static final String APP_CODE = "6447567a644445794d7a51314e6726";

    /**
     * Holds static helpers only.
     */
    private AnalyticsHost() {
    }

    /** The config ThirdPartyConfig.initBuryPoint gives init. */
    static CSIIAnalysisConfig appConfig() {
        CSIIAnalysisConfig config = new CSIIAnalysisConfig();
        config.setAppCode(APP_CODE);
        config.setChannel("zyxfBuryPoint");
        config.setHarmonyOS(false);
        config.setAutoProfile(false);
        // AnalyticsApiTest checks this encryption through the batch's reqv.
        config.setEncryptType(CSIIEncryptEnum.AES_CBC);
        config.setAllowTimeCheck(false);
        config.setMaxDiffTimeInterval(300L);
        config.setAutoInstallation(false);
        config.setAutoTrackPageView(false);
        config.setAutoTrackFragmentPageView(false);
        config.setAutoTrackClick(false);
        config.setAutoTrackCrash(true);
        config.setAutoTrackDeviceId(true);
        config.setWhiteScreenCheck(false);
        config.setHotMapTrack(false);
        config.setH5FormAppTrack(false);
        config.setEnableVisual(false);
        return config;
    }

    /**
     * A process start: drops the SDK's singletons an earlier start left behind, registers the
     * SDK's store as the manifest declares it, puts collector at the upload path and runs
     * ThirdPartyConfig's calls (setDebugMode, init, setUploadNetworkType, setUploadURL with the
     * local server's address); returns once init and the URL are applied.
     */
    static void boot(CollectorEndpoint collector, CSIIAnalysisConfig config) throws Exception {
        // This must come first, or init would find the flags an earlier test in this JVM left set
        // and skip its work.
        newProcess();
        Application application = RuntimeEnvironment.getApplication();
        // a normal permission of the manifest, granted at install on a device
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // The SDK's store goes through this provider, under the package name plus
        // ".csiiburypoint", so it is registered before init.
        Robolectric.setupContentProvider(CSIIDataProvider.class, application.getPackageName() + ".csiiburypoint");
        // The collector is in place before the URL is set, so the very first upload finds it.
        LocalServer.handle(CollectorEndpoint.PATH, collector);

        CSIIAnalysisApi.setDebugMode(application, 0);
        CSIIAnalysisApi.init(application, config);
        CSIIAnalysisApi.setUploadNetworkType(255);
        CSIIAnalysisApi.setUploadURL(application, LocalServer.origin() + CollectorEndpoint.PATH);
        // boot waits here until a no-op has run on the high-priority executor, behind the work
        // init queued there.
        CSIIThreadPool.syncHighPriorityExecutor(() -> true);
    }

    /**
     * A new process for the SDK: the singletons an earlier start in this JVM left initialised are
     * gone, so the next start (boot's, or the app's ThirdPartyConfig) starts it afresh.
     */
    public static void newProcess() throws Exception {
        set(CSIIBaseProcessAPI.class, CSIIBaseProcessAPI.getInstance(), "initialized", false);
        set(CSIIBaseProcessAPI.class, CSIIBaseProcessAPI.getInstance(), "appStarted", false);
        set(CSIIBaseProcessAPI.class, CSIIBaseProcessAPI.getInstance(), "appEnded", false);
        set(CSIIAnalysisUtils.class, null, "sContext", null);
        set(EventStore.class, EventStore.getInstance(null), "appContext", null);
        set(SessionManager.class, SessionManager.getInstance(null), "appContext", null);
        set(SessionManager.class, SessionManager.getInstance(null), "startDay", "");
        set(CSIICommonUtils.class, null, "firstStart", null);
        set(CSIIThreadPool.class, null, "initSuccess", false);
        // This flag is public, so it is set directly. Left true, it would outlive the process the
        // way the fields above would.
        CSIIDataConstants.isCalibration = false;
    }

    /**
     * boot, then an activity's start, whose start event brings the collector's policy: returns
     * once the policy opened collection and the rest of it (filter rules...), stored after the
     * switch, is stored too.
     */
    static void bootAndOpen(CollectorEndpoint collector, CSIIAnalysisConfig config) throws Exception {
        boot(collector, config);
        Robolectric.buildActivity(Activity.class).setup();
        await(collector, "$startup");
        // The start arriving does not mean the reply was applied. Collection opens a little later.
        until("collection open", () -> CSIIAnalysisUtils.isOpenCollect(RuntimeEnvironment.getApplication()));
        // The rest of the policy (filter rules...) is stored after the switch flips, so the SDK is
        // settled once more.
        settle();
    }

    /**
     * The process's end: lets the SDK's queued work finish and stops its upload thread (dropping
     * timers), so nothing of one test reaches the next one's store; puts the data folder's
     * collector back at the upload path.
     */
    static void shutdown() throws Exception {
        // Queued work finishes before the upload thread stops, so no upload is cut off midway.
        settle();
        UploadManager manager = uploadManager();
        if (manager != null) {
            HandlerThread thread = (HandlerThread) get(manager, "thread");
            // quitSafely still runs messages already due, but drops delayed ones such as upload
            // timers.
            thread.quitSafely();
            thread.join(TIMEOUT_MS);
            set(UploadManager.class, null, "instance", null);
        }
        // A fresh collector replaces any handler a test installed, such as one that fails uploads.
        LocalServer.handle(CollectorEndpoint.PATH, new CollectorEndpoint());
    }

    /**
     * Waits until the SDK's executors and then its upload thread have handled everything given to
     * them so far.
     */
    static void settle() throws Exception {
        // Executors are drained first because their work can post uploads to the handler drained
        // last.
        drain(CSIIThreadPool::asyncHighPriorityExecutor);
        drain(CSIIThreadPool::asyncMiddlePriorityExecutor);
        drain(CSIIThreadPool::asyncLowPriorityExecutor);
        UploadManager manager = uploadManager();
        // There is no manager before the first boot or after shutdown.
        if (manager != null) {
            Handler handler = (Handler) get(manager, "handler");
            drain(handler::post);
        }
    }

    private static UploadManager uploadManager() throws Exception {
        Field instance = UploadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        return (UploadManager) instance.get(null);
    }

    private static void drain(Consumer<Runnable> queue) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch's task is queued behind everything given so far. A timeout fails the test
        // instead of blocking.
        queue.accept(done::countDown);
        if (!done.await(TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
            fail("the SDK's queue did not drain");
        }
    }

    /** The first event named method the collector received, waiting for it. */
    static JSONObject await(CollectorEndpoint collector, String method) throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local variable.
        JSONObject[] found = new JSONObject[1];
        until(method + " at the collector", () -> {
            for (JSONObject event : collector.events()) {
                // Events are matched on eproperty.$emethod. The first match, in order of receipt,
                // wins.
                if (method.equals(event.optJSONObject("eproperty").optString("$emethod"))) {
                    found[0] = event;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Runs the main looper until condition holds, as EngineHost.until does. */
    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        // The SDK's main-thread callbacks run only while the main looper is advanced, so waiting
        // must drive it.
        EngineHost.until(what, condition);
    }

    private static Object get(Object target, String name) throws Exception {
        // This looks only at fields declared on the runtime class itself, not on its superclasses.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
