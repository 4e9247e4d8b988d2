/*
 * Boots the analytics SDK against a local CollectorEndpoint through AnalyticsHost, drives
 * Robolectric activities through their lifecycle, and checks the events the collector received
 * without any explicit track call. Each test starts with boot or bootAndOpen, and tearDown shuts
 * the SDK down so its state does not reach the next test. The time fields are measured on the main
 * looper's clock, which idleFor advances, so each asserted range follows from the idle time given
 * just before. The crash test replaces the default uncaught-exception handler and puts it back in
 * finally.
 */
package com.melvitix.csiiburypointsdk;

import static com.melvitix.csiiburypointsdk.AnalyticsHost.await;
import static com.melvitix.csiiburypointsdk.AnalyticsHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.melvitix.csiiburypointsdk.config.CSIIAnalysisConfig;
import com.melvitix.csiiburypointsdk.core.crash.CSIICrashHandler;
import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisUtils;
import com.melvitix.csiiburypointsdk.tracker.CSIIAutoPageTracker;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import host.server.CollectorEndpoint;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What init's lifecycle callback and crash handler collect by themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomaticCollectionTest {

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so every test gets its own collector and event
     * list.
     */
    private final CollectorEndpoint collector = new CollectorEndpoint();

    /** A page that names itself, as the app's login pages do. */
    public static class TrackedPage extends Activity implements CSIIAutoPageTracker {
        @Override
        public String registerPageUrl() {
            return "TrackedPage";
        }

        @Override
        public Map<String, Object> registerPageProperties() {
            return Collections.singletonMap("$title", "tracked page");
        }
    }

    @After
    public void tearDown() throws Exception {
        AnalyticsHost.shutdown();
    }

    @Test
    public void theAppsStartAndEndAreSentWithTheTimeInTheForeground() throws Exception {
        AnalyticsHost.boot(collector, AnalyticsHost.appConfig());
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        JSONObject start = await(collector, "$startup");
        assertFalse(start.getJSONObject("dproperty").getBoolean("$is_from_background"));
        // Only boot was called, not bootAndOpen, so the later steps wait until the startup has
        // opened collection.
        until("collection open", () -> CSIIAnalysisUtils.isOpenCollect(application));

        // Five seconds on the looper clock make $duration at least 5000 ms, and the assertion
        // allows under 6000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Stopping the only started activity sends the app to the background, which produces $end.
        first.pause().stop();
        JSONObject end = await(collector, "$end");
        long duration = end.getJSONObject("eproperty").getLong("$duration");
        assertTrue("foreground for " + duration + " ms", duration >= 5000 && duration < 6000);

        Robolectric.buildActivity(Activity.class).setup();
        // Both starts are sent as $startup, so the test waits for a second one in the collector's
        // list.
        until("the second start", () -> starts().size() == 2);
        JSONObject again = starts().get(1).getJSONObject("dproperty");
        assertTrue(again.getBoolean("$is_from_background"));
        assertEquals("the session goes on when the app is back within 30 s",
                start.getJSONObject("dproperty").getString("$session_id"), again.getString("$session_id"));
    }

    @Test
    public void withAutoPageViewsAPageIsViewedAndLeftUnderItsOwnName() throws Exception {
        CSIIAnalysisConfig config = AnalyticsHost.appConfig();
        config.setAutoTrackPageView(true);
        AnalyticsHost.bootAndOpen(collector, config);

        // TrackedPage supplies its own URL and $title through CSIIAutoPageTracker, and the
        // $pageview must carry both.
        ActivityController<TrackedPage> page = Robolectric.buildActivity(TrackedPage.class).setup();
        JSONObject view = await(collector, "$pageview").getJSONObject("eproperty");
        assertEquals("TrackedPage", view.getString("$url"));
        assertEquals("tracked page", view.getString("$title"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Pausing alone is enough to produce $pageview_leave; with 2 s idled, $page_dur must be
        // from 2000 up to 3000 ms.
        page.pause();
        JSONObject leave = await(collector, "$pageview_leave").getJSONObject("eproperty");
        assertEquals("TrackedPage", leave.getString("$url"));
        long onPage = leave.getLong("$page_dur");
        assertTrue("on the page for " + onPage + " ms", onPage >= 2000 && onPage < 3000);
    }

    @Test
    public void aCrashIsSentAndHandedOnWhenCollectionWasOpenAtStart() throws Exception {
        AnalyticsHost.bootAndOpen(collector, AnalyticsHost.appConfig());

        // Kept so the finally block can restore the process-wide handler for the tests that
        // follow.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // A recording handler installed before the second boot stands in as the next handler, so
        // the test can check the crash was passed on.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> handedOn.add(error));
        try {
            // Clears CSIICrashHandler's static instance so the boot below has no earlier handler
            // to reuse, and builds one while the recorder is the default.
            Field instance = CSIICrashHandler.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            // the next process start: collection is open, so init installs the crash handler
            AnalyticsHost.boot(collector, AnalyticsHost.appConfig());
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            assertTrue(String.valueOf(handler), handler instanceof CSIICrashHandler);

            RuntimeException crash = new RuntimeException("boom");
            // Called directly on the test thread, so no thread really dies.
            handler.uncaughtException(Thread.currentThread(), crash);
            JSONObject data = await(collector, "$app_crash").getJSONObject("eproperty").getJSONObject("$crash_data");
            assertEquals(crash.toString(), data.getString("crash_name"));
            assertTrue(data.getString("crash_stack").contains("boom"));
            // The same exception object must reach the recorder installed above.
            assertSame(crash, handedOn.get(0));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    /**
     * Filters collector.events() on eproperty.$emethod and keeps their order, so index 1 is the
     * second start.
     */
    private List<JSONObject> starts() {
        List<JSONObject> starts = new ArrayList<>();
        for (JSONObject event : collector.events()) {
            if ("$startup".equals(event.optJSONObject("eproperty").optString("$emethod"))) {
                starts.add(event);
            }
        }
        return starts;
    }
}
