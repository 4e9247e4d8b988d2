/*
 * Tests the bridge names that hand work to other SDKs and apps: two analytics paths, a payment, a
 * WeChat mini-program launch and a remote signing interview. openCollecting resets the analytics
 * SDK's singletons by reflection so that the SDK starts as in a new process and uploads to a
 * CollectorEndpoint on the local server; the tests then poll the collector's events by method
 * name. The Mixpanel test polls the SDK's local SQLite queue instead. Two fields set during a
 * test, the collector registration and the interview controller, tell tearDown what to undo: close
 * the endpoint, stop the upload thread and drop its singleton, and take the interview activity
 * down and release the video client.
 */
package com.melvitix.iap.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.HandlerThread;

import cn.miravex.loan.tecent.InterviewActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altevan.bank.operator.FHClient;
import com.altevan.phoneui.AlteVanManager;
import com.altevan.phoneui.FHLiveActivity;
import com.altevan.phoneui.LiveData;
import com.elsario.base.user.UserInfo;
import com.melvitix.csiiburypointsdk.config.CSIIDataConstants;
import com.melvitix.csiiburypointsdk.core.network.UploadManager;
import com.melvitix.csiiburypointsdk.core.process.CSIIBaseProcessAPI;
import com.melvitix.csiiburypointsdk.core.process.SessionManager;
import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIICommonUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIIThreadPool;
import com.melvitix.csiiburypointsdk.store.EventStore;
import com.melvitix.iap.AppHost;

import host.server.CollectorEndpoint;
import host.wechat.WeChatApp;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The names a stage page calls to reach other SDKs and apps: the analytics of the page
 * (mtrackerCustomInfoJsApi, BurialPoint, MixPanelBuryingPointJSApi), an Alipay payment, a WeChat
 * mini-program, and the remote signing with a video teller (J31).
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyBridgeTest {

    /**
     * The app id of the page opened by each test.
     */
    private static final String PAGE = "10000005&inputMoneyHao";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects the events the analytics SDK uploads; JUnit makes a new test instance for each
     * test, so each test gets a fresh one.
     */
    private final CollectorEndpoint collector = new CollectorEndpoint();
    /**
     * Set only by openCollecting; while it stays null, tearDown skips the upload cleanup.
     */
    private AutoCloseable collecting;
    /**
     * Set only by the remote-signature test; a non-null value makes tearDown destroy the activity
     * and release FHClient.
     */
    private ActivityController<InterviewActivity> interview;

    @After
    public void tearDown() throws Exception {
        if (collecting != null) {
            collecting.close();
            // the analytics' upload thread this start made, with its timers
            UploadManager uploads = ReflectionHelpers.getStaticField(UploadManager.class, "instance");
            if (uploads != null) {
                HandlerThread thread = ReflectionHelpers.getField(uploads, "thread");
                thread.quitSafely();
                thread.join(AppHost.TIMEOUT_MS);
                ReflectionHelpers.setStaticField(UploadManager.class, "instance", null);
            }
        }
        if (interview != null) {
            // Takes the interview activity through the rest of its lifecycle before the video
            // client singleton is released.
            interview.pause().stop().destroy();
            FHClient.getInstance().release();
        }
        UserInfo.getInstance().clearLogin();
    }

    @Test
    public void mtrackerCustomInfoJsApiSetsTheUsersPropertiesInTheAnalytics() throws Exception {
        StagePage page = openCollecting();

        // The customInfo object becomes the $info_set event's dproperty, key by key.
        assertEquals(true, page.call("mtrackerCustomInfoJsApi", "{\"customInfo\":{\"memberLevel\":\"gold\",\"city\":\"上海\"}}").getBoolean("state"));
        JSONObject set = collected("$info_set");
        assertEquals("gold", set.getJSONObject("dproperty").getString("memberLevel"));
        assertEquals("上海", set.getJSONObject("dproperty").getString("city"));

        // Properties not wrapped in customInfo answer state false.
        assertEquals(false, page.call("mtrackerCustomInfoJsApi", "{\"memberLevel\":\"gold\"}").getBoolean("state"));
    }

    @Test
    public void burialPointReportsThePagesEventAndItsViewAndLeaveWhenItNamesTheEvent() throws Exception {
        StagePage page = openCollecting();
        String params = "{\"pageTitle\":\"借款\",\"eventName\":\"loan_view\",\"pageId\":\"loan.apply\"}";

        // no trackId: nothing is reported
        page.post("BurialPoint", "{\"state\":\"0\",\"params\":{\"pageTitle\":\"无\",\"pageId\":\"untracked\"}}");
        // Taken before the view call, so the time measured below is an upper bound on the reported
        // page duration.
        long entered = System.currentTimeMillis();
        // state "0" with a trackId reports the event under the trackId, plus a $pageview whose
        // $url and $title come from pageId and pageTitle.
        page.post("BurialPoint", "{\"trackId\":\"P1001\",\"state\":\"0\",\"params\":" + params + "}");
        assertEquals("loan_view", collected("P1001").getJSONObject("eproperty").getString("eventName"));
        JSONObject view = collected("$pageview").getJSONObject("eproperty");
        assertEquals("loan.apply", view.getString("$url"));
        assertEquals("借款", view.getString("$title"));

        // state "1" reports the page's leave together with its duration.
        page.post("BurialPoint", "{\"trackId\":\"P1001\",\"state\":\"1\",\"params\":" + params + "}");
        long stayed = System.currentTimeMillis() - entered;
        JSONObject leave = collected("$pageview_leave").getJSONObject("eproperty");
        assertEquals("loan.apply", leave.getString("$url"));
        // For example, if 1200 ms pass between the two timestamps, any $page_dur from 0 to 1200
        // passes.
        assertTrue(leave.toJSONString(), leave.getLongValue("$page_dur") >= 0 && leave.getLongValue("$page_dur") <= stayed);
        assertFalse(collector.events().toString().contains("untracked"));
    }

    @Test
    public void mixPanelBuryingPointJSApiTracksThePagesEventWithItsProperties() throws Exception {
        StagePage page = StagePage.open(PAGE);

        // eventName and props become the Mixpanel event's name and its properties.
        assertEquals(true, page.call("MixPanelBuryingPointJSApi", "{\"eventName\":\"Loan_Apply_H5_click\",\"props\":{\"amount\":\"5000\"}}").getBoolean("state"));
        JSONObject event = mixpanelEvent("Loan_Apply_H5_click");
        assertEquals("5000", event.getJSONObject("properties").getString("amount"));

        // Without eventName the call answers state false.
        assertEquals(false, page.call("MixPanelBuryingPointJSApi", "{\"props\":{\"amount\":\"5000\"}}").getBoolean("state"));
    }

    @Test
    public void openAlipayApiAnswersThePaymentsOutcome() throws Exception {
        StagePage page = StagePage.open(PAGE);

        // no Alipay app on the phone and Alipay's gateway out of reach: the payment failed
        JSONObject answer = page.call("OpenAlipayApi", "{\"orderString\":\"app_id=2021000000000000&method=alipay.trade.app.pay"
                + "&biz_content=%7B%22out_trade_no%22%3A%22R20240501%22%7D&sign=c2lnbg%3D%3D\"}");
        // code 2 with an empty timestamp is the answer for a payment that failed.
        assertEquals(JSON.parseObject("{\"code\":2,\"timestamp\":\"\"}"), answer);
    }

    @Test
    public void jumpMiniProgramOpensTheAppsMiniProgramInWeChat() throws Exception {
        StagePage page = StagePage.open(PAGE);
        // Installs the WeChat app the launch goes to; requests() then lists what it was asked to
        // do.
        WeChatApp wechat = WeChatApp.install(app);

        // The mini-program launch gives the page no answer; its only effect is the started WeChat
        // screen.
        page.noAnswer(page.post("jumpMiniProgram", ""));
        assertEquals(WeChatApp.LAUNCHER, AppHost.started(page.activity).getComponent());
        // the release version, the app being in production (MyApplication)
        assertEquals(Collections.singletonList(Arrays.asList("launchWXMiniprogram", "YOUR_WX_APP_ID", "YOUR_PRD_MINI_PROGRAM_ID",
                "handleCommonFunction/pages/followWeChat/index", "0", "")), wechat.requests());
    }

    @Test
    public void beginRemoteSignatureOpensTheInterviewThatCallsTheTeller() throws Exception {
        // The permissions and a network location provider are in place before the page opens and
        // the call is made.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        StagePage page = StagePage.open(PAGE);
        StagePage.logIn("13800000002");

        String call = page.post("beginRemoteSignature", "");
        Intent started = AppHost.started(page.activity);
        assertEquals(InterviewActivity.class.getName(), started.getComponent().getClassName());
        // The interview is started in a new task.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        page.noAnswer(call);

        interview = Robolectric.buildActivity(InterviewActivity.class, started).setup();
        // Building the interview starts the video SDK's live screen.
        assertEquals(FHLiveActivity.class.getName(), AppHost.started(interview.get()).getComponent().getClassName());
        // getLiveData is read by reflection to see what the interview handed the video SDK.
        LiveData teller = ReflectionHelpers.callInstanceMethod(AlteVanManager.getInstance(), "getLiveData");
        // The uid is the customer id of the user logged in above.
        assertEquals("1000000002", teller.getUid());
        // no teller named by the page: the interview's own
        assertEquals("jsyuat", JSON.parseObject(teller.getParams()).getString("tellerid"));
    }

    /**
     * The page opened in an app whose analytics start afresh (as in a new process) and upload to
     * collector; returns once the collector's policy opened collection.
     */
    private StagePage openCollecting() throws Exception {
        // Registers the collector before the restart, so the first upload already reaches it.
        collecting = AppHost.serve(CollectorEndpoint.PATH, collector);
        // These flags, contexts and the start day keep the analytics SDK from starting again
        // within the same JVM; clearing them makes the page's start initialise it anew.
        ReflectionHelpers.setField(CSIIBaseProcessAPI.getInstance(), "initialized", false);
        ReflectionHelpers.setField(CSIIBaseProcessAPI.getInstance(), "appStarted", false);
        ReflectionHelpers.setField(CSIIBaseProcessAPI.getInstance(), "appEnded", false);
        ReflectionHelpers.setStaticField(CSIIAnalysisUtils.class, "sContext", null);
        ReflectionHelpers.setField(EventStore.getInstance(null), "appContext", null);
        ReflectionHelpers.setField(SessionManager.getInstance(null), "appContext", null);
        ReflectionHelpers.setField(SessionManager.getInstance(null), "startDay", "");
        ReflectionHelpers.setStaticField(CSIICommonUtils.class, "firstStart", null);
        ReflectionHelpers.setStaticField(CSIIThreadPool.class, "initSuccess", false);
        // The calibration flag is a public static, so it is reset directly.
        CSIIDataConstants.isCalibration = false;
        // a normal permission of the manifest, granted at install on a phone
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        StagePage page = StagePage.open(PAGE);
        // Collection opens only once the collector's policy has been received, so callers can post
        // as soon as this returns.
        AppHost.until("collection open", () -> CSIIAnalysisUtils.isOpenCollect(app));
        return page;
    }

    /** The first event named method the collector received, once it does. */
    private JSONObject collected(String method) throws InterruptedException {
        JSONObject[] found = new JSONObject[1];
        AppHost.until(method + " at the collector", () -> {
            // The events list is scanned again on every poll, and the first event in order whose
            // method matches is taken.
            for (org.json.JSONObject event : collector.events()) {
                // $emethod inside eproperty holds the method name, such as $pageview or a trackId
                // like P1001.
                if (method.equals(event.optJSONObject("eproperty").optString("$emethod"))) {
                    // Converted from org.json to fastjson for the callers' assertions.
                    found[0] = JSON.parseObject(event.toString());
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The event named name in the served Mixpanel's store (its queue for upload), once it is there. */
    private JSONObject mixpanelEvent(String name) throws Exception {
        JSONObject[] found = new JSONObject[1];
        AppHost.until(name + " in Mixpanel's store", () -> {
            // The database file appears only once Mixpanel first writes its queue.
            if (!app.getDatabasePath("mixpanel").exists()) {
                return false;
            }
            // Opened read-only and closed by try-with-resources on each poll, so the SDK keeps
            // writing between polls.
            try (SQLiteDatabase store = SQLiteDatabase.openDatabase(app.getDatabasePath("mixpanel").getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor events = store.rawQuery("SELECT data FROM events", null)) {
                while (events.moveToNext()) {
                    JSONObject event = JSON.parseObject(events.getString(0));
                    // Each row's data column is one queued event as JSON, matched on its "event"
                    // field.
                    if (name.equals(event.getString("event"))) {
                        found[0] = event;
                        return true;
                    }
                }
            } catch (Exception e) {
                // the table not made yet
            }
            // No matching row yet, so the poll tries again.
            return false;
        });
        return found[0];
    }
}
