/*
 * Tests upload rules that come from the policy a CollectorEndpoint replies with. Each test boots
 * the SDK through AnalyticsHost, records events with CSIIAnalysisApi.track or an activity's
 * lifecycle, and reads collector.events() or collector.batches(). The first test sets eventCount
 * and timerInterval in the policy reply. The second sends two $msg_exchange events that differ
 * only in $url. The third puts a handler in front of the collector's path that fails the first
 * POST. The helpers at the end scan events by fields of eproperty.
 */
package com.melvitix.csiiburypointsdk;

import static com.melvitix.csiiburypointsdk.AnalyticsHost.await;
import static com.melvitix.csiiburypointsdk.AnalyticsHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.melvitix.csiiburypointsdk.core.CSIIAnalysisApi;
import com.melvitix.csiiburypointsdk.store.EventStore;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import host.server.CollectorEndpoint;
import host.server.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The collector's policy reply as the upload rules: event count and timer, the message-exchange
 * filter, and what a failed upload keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadPolicyTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        AnalyticsHost.shutdown();
    }

    @Test
    public void theServersCountAndTimerDecideWhenStoredEventsGoUp() throws Exception {
        // The policy reply sets eventCount to 2 and timerInterval to 60, which the two phases
        // below test.
        CollectorEndpoint collector = new CollectorEndpoint(
                "{\"policyNo\":7,\"appCtl\":\"0\",\"eventCount\":2,\"timerInterval\":60}");
        AnalyticsHost.bootAndOpen(collector, AnalyticsHost.appConfig());

        CSIIAnalysisApi.track(application, "e1");
        CSIIAnalysisApi.track(application, "e2");
        CSIIAnalysisApi.track(application, "e3");
        await(collector, "e3");
        List<JSONObject> batch = lastBatch(collector);
        // Nothing went up after e1 or e2, so all three events arrive as one batch once the third
        // is stored.
        assertEquals("held until more than 2 were stored", 3, batch.size());
        // The batch keeps the order the events were tracked in.
        assertEquals("e1", batch.get(0).getJSONObject("eproperty").getString("$emethod"));

        // A single stored event is below the count, so only the timer can send it.
        CSIIAnalysisApi.track(application, "e4");
        AnalyticsHost.settle();
        // After 30 of the 60 timer seconds, e4 must still be absent; settle runs on each side of
        // the idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        AnalyticsHost.settle();
        assertFalse("sent before the timer", received(collector, "e4"));
        // Another 31 s makes 61 in all, past the 60 s interval, so e4 goes up alone as a batch of
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        await(collector, "e4");
        assertEquals(1, lastBatch(collector).size());
    }

    @Test
    public void messageExchangeValuesAreKeptOnlyForUrlsTheFilterPasses() throws Exception {
        CollectorEndpoint collector = new CollectorEndpoint();
        AnalyticsHost.bootAndOpen(collector, AnalyticsHost.appConfig());

        Map<String, Object> outside = new HashMap<>();
        outside.put("$url", "https://other.example/api");
        outside.put("$value1", "request");
        outside.put("$value2", "response");
        CSIIAnalysisApi.track(application, "$msg_exchange", outside);
        // A copy with the same values; only $url changes to the local server's /pmobile/query
        // path.
        Map<String, Object> local = new HashMap<>(outside);
        local.put("$url", LocalServer.origin() + "/pmobile/query");
        CSIIAnalysisApi.track(application, "$msg_exchange", local);

        // Both exchanges are received, because the filter removes only the values and keeps the
        // event.
        until("both exchanges", () -> count(collector, "$msg_exchange") == 2);
        JSONObject dropped = exchange(collector, "https://other.example/api");
        assertFalse(dropped.has("$value1") || dropped.has("$value2"));
        JSONObject kept = exchange(collector, LocalServer.origin() + "/pmobile/query");
        assertEquals("request", kept.getString("$value1"));
        assertEquals("response", kept.getString("$value2"));
    }

    @Test
    public void aFailedUploadKeepsItsEventsForTheNextUpload() throws Exception {
        CollectorEndpoint collector = new CollectorEndpoint();
        // Only boot is used here; the activity started below produces the $startup that the
        // failing upload carries.
        AnalyticsHost.boot(collector, AnalyticsHost.appConfig());
        AtomicInteger posts = new AtomicInteger();
        // Replaces the collector's path handler: the first POST gets a 500 and never reaches the
        // collector, while later POSTs and every other method go to collector.handle.
        LocalServer.handle(CollectorEndpoint.PATH, exchange -> {
            if ("POST".equals(exchange.getRequestMethod()) && posts.getAndIncrement() == 0) {
                LocalServer.send(exchange, 500, "text/plain; charset=UTF-8", "collector down".getBytes("UTF-8"));
                return;
            }
            collector.handle(exchange);
        });

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        until("the failed upload", () -> posts.get() == 1);
        // The failed POST was never passed on, so the collector has recorded nothing yet.
        assertTrue(collector.events().isEmpty());
        activity.pause().stop();
        await(collector, "$end");
        List<CollectorEndpoint.Batch> batches = collector.batches();
        // The failed POST is not counted, so two batches arrive: the resent $startup alone, then a
        // batch with $end.
        assertEquals(2, batches.size());
        assertEquals("$startup", batches.get(0).events.get(0).getJSONObject("eproperty").getString("$emethod"));
        assertEquals(1, batches.get(0).events.size());
        // After the successful uploads the local store ends up with no events.
        until("store emptied", () -> EventStore.getInstance(application).getCount() == 0);
    }

    private static int count(CollectorEndpoint collector, String method) {
        int count = 0;
        for (JSONObject event : collector.events()) {
            if (method.equals(event.optJSONObject("eproperty").optString("$emethod"))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the eproperty of the first event with this $url and throws AssertionError when none
     * matches, so the test fails with a message.
     */
    private static JSONObject exchange(CollectorEndpoint collector, String url) {
        for (JSONObject event : collector.events()) {
            JSONObject properties = event.optJSONObject("eproperty");
            if (url.equals(properties.optString("$url"))) {
                return properties;
            }
        }
        throw new AssertionError("no exchange of " + url);
    }

    private static List<JSONObject> lastBatch(CollectorEndpoint collector) {
        List<CollectorEndpoint.Batch> batches = collector.batches();
        // The most recent batch; with no batches received, get throws.
        return batches.get(batches.size() - 1).events;
    }

    private static boolean received(CollectorEndpoint collector, String method) {
        for (JSONObject event : collector.events()) {
            if (method.equals(event.optJSONObject("eproperty").optString("$emethod"))) {
                return true;
            }
        }
        return false;
    }

}
