/*
 * Tests of the analytics SDK's public API against a CollectorEndpoint on the local server, started
 * through AnalyticsHost. After boot alone, collection stays closed until the reply to the startup
 * event opens it; bootAndOpen waits for that reply. The tests cover the settings init stores and
 * the daily log file, events dropped before the policy, page view and leave properties, the alias
 * and the uid after logout, the H5 bridge's url rule, and batching by the app's own count when the
 * server sets none. After each test, shutdown drains the SDK's queues and stops its upload thread,
 * so no state leaks into the next test.
 */
package com.melvitix.csiiburypointsdk;

import static com.melvitix.csiiburypointsdk.AnalyticsHost.APP_CODE;
import static com.melvitix.csiiburypointsdk.AnalyticsHost.await;
import static com.melvitix.csiiburypointsdk.AnalyticsHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.melvitix.csiiburypointsdk.core.CSIIAnalysisApi;
import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIISharedUtil;
import com.melvitix.csiiburypointsdk.core.web.JsWebBridge;
import com.melvitix.csiiburypointsdk.store.DeviceIdProvider;
import com.melvitix.csiiburypointsdk.store.EventStore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import host.server.CollectorEndpoint;
import host.server.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's entry points as the app calls them (ThirdPartyConfig, BuriedPointUtil, the H5 bridge,
 * PushApiUtil), against the local collector.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsApiTest {

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test, so each test gets an empty collector unless it
     * makes its own.
     */
    private final CollectorEndpoint collector = new CollectorEndpoint();

    @After
    public void tearDown() throws Exception {
        AnalyticsHost.shutdown();
    }

    @Test
    public void initKeepsTheAppsSettingsAndTheFirstStartIsUploadedAndLogged() throws Exception {
        AnalyticsHost.boot(collector, AnalyticsHost.appConfig());
        // init and setUploadURL keep the app key, the channel and the full upload URL in the SDK's
        // shared preferences under these keys.
        assertEquals(APP_CODE, CSIISharedUtil.getString(application, "appKey", null));
        assertEquals("zyxfBuryPoint", CSIISharedUtil.getString(application, "appChannel", null));
        assertEquals(LocalServer.origin() + CollectorEndpoint.PATH, CSIISharedUtil.getString(application, "userUrl", null));

        // Starting an activity is what produces the $startup event.
        Robolectric.buildActivity(Activity.class).setup();
        JSONObject start = await(collector, "$startup");
        assertEquals(APP_CODE, start.getString("appcode"));
        assertEquals("zyxfBuryPoint", start.getJSONObject("dproperty").getString("$channel"));
        assertEquals(DeviceIdProvider.getDeviceId(), start.getJSONObject("dproperty").getString("$device_id"));
        // Only the first batch received is checked.
        assertEquals("encrypted as the config asks (AES_CBC)", "2", collector.batches().get(0).reqv);

        // The log lives under the external files directory in a file named after the current date
        // in yyyy-MM-dd format.
        File log = new File(application.getExternalFilesDir(null),
                "cs_ii_bury_point/" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        String logged = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(logged, logged.contains("$startup"));
    }

    @Test
    public void eventsAreDroppedUntilThePolicyReplyOpensCollection() throws Exception {
        AnalyticsHost.boot(collector, AnalyticsHost.appConfig());
        // This event is tracked while collection is still closed; settle lets the SDK finish
        // handling it before the check.
        CSIIAnalysisApi.track(application, "before_policy", Collections.singletonMap("pageId", "p0"));
        AnalyticsHost.settle();
        assertFalse(CSIIAnalysisUtils.isOpenCollect(application));

        Robolectric.buildActivity(Activity.class).setup();
        await(collector, "$startup");
        until("collection open", () -> CSIIAnalysisUtils.isOpenCollect(application));

        Map<String, Object> properties = new HashMap<>();
        properties.put("$url", "LoginActivity");
        properties.put("pageId", "p1");
        CSIIAnalysisApi.track(application, "login_click", properties);
        JSONObject click = await(collector, "login_click").getJSONObject("eproperty");
        assertEquals("p1", click.getString("pageId"));
        assertEquals("LoginActivity", click.getString("$url"));
        // No event tracked before the policy arrived may reach the collector afterwards.
        for (JSONObject event : collector.events()) {
            assertFalse(event.toString(), event.toString().contains("before_policy"));
        }
    }

    @Test
    public void pageViewAndLeaveCarryThePageAndItsDuration() throws Exception {
        AnalyticsHost.bootAndOpen(collector, AnalyticsHost.appConfig());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        page.setTitle("Home");

        // The activity's title becomes $title and its canonical class name becomes $url, while the
        // given properties are added as they are.
        CSIIAnalysisApi.pageView(page, null, Collections.singletonMap("eventName", "home"));
        JSONObject view = await(collector, "$pageview").getJSONObject("eproperty");
        assertEquals("Home", view.getString("$title"));
        assertEquals(Activity.class.getCanonicalName(), view.getString("$url"));
        assertEquals("home", view.getString("eventName"));

        // The 1500 ms duration passed in comes back as $page_dur, and the $url property given here
        // replaces the page's own.
        CSIIAnalysisApi.pageLeave(page, 1500L, Collections.singletonMap("$url", "home.page"));
        JSONObject leave = await(collector, "$pageview_leave").getJSONObject("eproperty");
        assertEquals(1500L, leave.getLong("$page_dur"));
        assertEquals("home.page", leave.getString("$url"));
    }

    @Test
    public void aLoggedInUserIsTheEventsUidUntilTheAttributesAreCleared() throws Exception {
        AnalyticsHost.bootAndOpen(collector, AnalyticsHost.appConfig());
        String deviceId = DeviceIdProvider.getDeviceId();

        // The $alias event links the user id, sent as uid, to the device id, sent as $original_id.
        CSIIAnalysisApi.addUserAttribute("10001");
        JSONObject alias = await(collector, "$alias");
        assertEquals("10001", alias.getString("uid"));
        assertEquals(deviceId, alias.getJSONObject("dproperty").getString("$original_id"));
        assertTrue(alias.getJSONObject("dproperty").getBoolean("$is_login"));

        CSIIAnalysisApi.clearUserAttribute();
        // The attributes are cleared asynchronously, so the test waits for the logged-out state
        // before tracking.
        until("logged out", () -> !DeviceIdProvider.isLogin());
        CSIIAnalysisApi.track(application, "after_logout");
        JSONObject after = await(collector, "after_logout");
        // Once logged out, events fall back to the device id as their uid.
        assertEquals(deviceId, after.getString("uid"));
        assertFalse(after.getJSONObject("dproperty").getBoolean("$is_login"));
    }

    @Test
    public void theH5BridgeSendsTheEventNamedByThePage() throws Exception {
        AnalyticsHost.bootAndOpen(collector, AnalyticsHost.appConfig());
        WebView webView = new WebView(application);
        CSIIAnalysisApi.trackNativeWeb(webView, false, true);
        // trackNativeWeb registers the bridge on the WebView under this JavaScript name.
        JsWebBridge bridge = (JsWebBridge) shadowOf(webView).getJavascriptInterface("CSIIAnalysis_APP_JS_Bridge");

        // The first event's data has no url field, and the loop below checks that it never reaches
        // the collector.
        bridge.csii_bury_point_track_event("{\"amount\":\"100\"}", "h5_no_url");
        bridge.csii_bury_point_track_event("{\"url\":\"https://h5.example/apply\",\"amount\":\"100\"}", "h5_apply");
        JSONObject apply = await(collector, "h5_apply").getJSONObject("eproperty");
        assertEquals("https://h5.example/apply", apply.getString("url"));
        assertEquals("100", apply.getString("amount"));
        for (JSONObject event : collector.events()) {
            assertFalse("data without url is not sent", event.toString().contains("h5_no_url"));
        }
    }

    @Test
    public void theAppsOwnCountHoldsEventsWhileTheServerSetsNone() throws Exception {
        // The collector's policy reply sets appCtl to "0", which is the server setting no count,
        // so the app's own count of 1 and interval of 60 apply.
        CollectorEndpoint collector = new CollectorEndpoint("{\"appCtl\":\"0\"}");
        AnalyticsHost.bootAndOpen(collector, AnalyticsHost.appConfig());
        CSIIAnalysisApi.setUseEventCount(1);
        CSIIAnalysisApi.setUseIntervalTime(60);
        // settle ensures the count and interval have been applied before any event is tracked.
        AnalyticsHost.settle();

        CSIIAnalysisApi.track(application, "first");
        CSIIAnalysisApi.track(application, "second");
        // With a count of 1, "first" waits in the store; "second" brings the stored count above 1,
        // so both upload in one batch.
        await(collector, "second");
        List<CollectorEndpoint.Batch> batches = collector.batches();
        List<JSONObject> lastBatch = batches.get(batches.size() - 1).events;
        assertEquals("held until more than 1 were stored", 2, lastBatch.size());

        // "third" alone makes a stored count of 1, which is not above 1, so it stays in the store.
        CSIIAnalysisApi.track(application, "third");
        AnalyticsHost.settle();
        assertEquals("third is held", 1, EventStore.getInstance(application).getCount());
        // cleanDBCache empties the store asynchronously, hence the wait that follows.
        CSIIAnalysisApi.cleanDBCache();
        until("store emptied", () -> EventStore.getInstance(application).getCount() == 0);
    }
}
