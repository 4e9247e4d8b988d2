/*
 * Exercises the customer-side services of the SDK beyond the call itself. Each test logs in a
 * fresh customer in setUp, and tearDown releases the client and logs that customer out. Two tests
 * first call desk teller jsyuat through callDeskTeller and then issue requests through
 * FHLiveClient or FHClient, each awaited through a VcHost.Result. Android services are driven
 * through Robolectric shadows: granted permissions, an enabled location provider with simulated
 * fixes, and the connectivity manager's active network followed by a connectivity broadcast. The
 * log test swaps the local server's upload handler and installs the returned one again in a
 * finally block.
 */
package com.altevan.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.altevan.FHLiveClient;
import com.altevan.VcHost;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.bank.operator.FHClient;
import com.altevan.fhcommon.bean.FHLog;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpHandler;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import host.server.LocalServer;

/**
 * The customer's other services around a call: the AI and extra session requests, the location,
 * the language of the SDK's own texts, the network watch and the log the teller asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Handed to VcHost.customer so the customer's SDK events land here; tests poll has(...) and
     * the all collection, where entries read as name|value.
     */
    private final VcHost.Events events = new VcHost.Events();
    private Activity activity;
    private String uid;

    @Before
    public void login() throws Exception {
        VcHost.freshMainThreadDelivery();
        // nanoTime gives each test its own customer id, so each run logs in as a customer distinct
        // from earlier tests.
        uid = "cust" + System.nanoTime();
        activity = VcHost.customer(uid, events);
    }

    @After
    public void release() {
        // Runs after every test, including those that never placed a call; the logout is for the
        // uid chosen in setUp.
        FHClient.getInstance().release();
        FHClient.getInstance().logout(uid);
    }

    /**
     * Calls teller jsyuat, naming it in the params JSON, then waits in two steps: first for the
     * call request's own result, then for the CALL_EVENT_ANSWER event that signals the answer.
     */
    private void callDeskTeller() throws Exception {
        VcHost.Result call = new VcHost.Result();
        FHClient.getInstance().call(uid, 0, 3, "{\"tellerid\":\"jsyuat\"}", "{}", call);
        call.await("call");
        VcHost.until("the teller's answer", () -> events.has("CALL_EVENT_ANSWER"));
    }

    /**
     * Sets the shadowed active network to a wifi network that is either connected or disconnected.
     * The broadcast is what tells registered receivers; the shadow call alone only changes what a
     * later query returns.
     */
    private void network(boolean connected) {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void theAiAndSessionRequestsReachTheServerAndAnAiLeaveEndsTheSession() throws Exception {
        // The AI and session requests below act on the current session, so the call must be
        // answered first.
        callDeskTeller();
        FHLiveClient client = FHLiveClient.getInstance();
        VcHost.Result recall = new VcHost.Result();
        client.aiRecall(recall);
        recall.await("ai recall");
        VcHost.Result trans = new VcHost.Result();
        client.aiTrans("default", "skill01", "customer", trans);
        trans.await("ai to a teller");
        VcHost.Result living = new VcHost.Result();
        client.livingCheckStart(0.5f, 0.5f, 0.25f, 0.25f, "blink", living);
        // The living-check result must contain the session id that LiveState holds after the
        // answer.
        assertTrue(living.await("living check").contains(LiveState.getInstance().sessionId));
        VcHost.Result confirm = new VcHost.Result();
        client.staticResourConfirm("contract", confirm);
        confirm.await("resource confirmed");
        VcHost.Result online = new VcHost.Result();
        client.onlineCallback(online);
        online.await("online");

        // Reads the teller's inbox before the phone-state report, so earlier messages are out of
        // the way of the one awaited next.
        VcHost.Peer.inbox("t_jsyuat");
        FHClient.getInstance().cusOnThePhone("1");
        // The phone state "1" must reach the teller as the isphone field of a cusOnThePhone
        // message.
        assertTrue(VcHost.Peer.awaitMessage("t_jsyuat", "cusOnThePhone").contains("\"isphone\":\"1\""));

        // After the AI leave, the teller logs in on its own and tries to pause that same session.
        // The test expects errcode 40010 instead of success.
        VcHost.Result leave = new VcHost.Result();
        client.closeSessionByAiLeave(leave);
        leave.await("ai leave");
        VcHost.Peer teller = new VcHost.Peer("jsyuat").login("jsyuat@2024");
        assertEquals("40010", teller.post("/vc/teller/pause", Collections.singletonMap("sessionid", LiveState.getInstance().sessionId)).get("errcode").getAsString());
    }

    @Test
    public void theCoordinateIsTheDevicesLocation() throws Exception {
        // Location permissions and an enabled network provider must be in place before
        // getCoordinate can register for updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager location = shadowOf(app.getSystemService(LocationManager.class));
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        VcHost.Result coordinate = new VcHost.Result();
        FHClient.getInstance().getCoordinate(coordinate);
        // The fix is simulated only once a listener is registered on the network provider; a fix
        // sent earlier would reach no listener.
        VcHost.until("the location asked for", () -> !location.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        location.simulateLocation(here);
        // The result reads longitude, "#", latitude, so 121.47 and 31.23 give "121.47#31.23".
        assertEquals("121.47#31.23", coordinate.await("the coordinate"));

        // a second request gets its own answer (a fix within 2 s of the last one is dropped)
        Thread.sleep(2100);
        VcHost.Result second = new VcHost.Result();
        FHClient.getInstance().getCoordinate(second);
        Location there = new Location(LocationManager.NETWORK_PROVIDER);
        there.setLatitude(30.5);
        there.setLongitude(120.5);
        location.simulateLocation(there);
        assertEquals("120.5#30.5", second.await("the second coordinate"));
        // The first request's success value stays the first fix, so the later fix was delivered
        // only to the second request.
        assertEquals("121.47#31.23", coordinate.success);
    }

    @Test
    public void theLanguageChangesTheSdksOwnTexts() throws Exception {
        // Nothing answers on port 1 of the loopback address, so each request fails and the error
        // is the SDK's own network-failure text in the chosen language.
        FHLiveClient.getInstance().init(app, "http://127.0.0.1:1", "");
        FHClient.getInstance().setLanguage(app, "en");
        VcHost.Result english = new VcHost.Result();
        FHLiveClient.getInstance().aiRecall(english);
        // done is polled rather than await, because the result ends in an error, not a success.
        VcHost.until("the failure", english::done);
        assertEquals("The operation could not be completed since the network is abnormal!", english.error);

        FHClient.getInstance().setLanguage(app, "zh-Hant");
        VcHost.Result traditional = new VcHost.Result();
        FHLiveClient.getInstance().aiRecall(traditional);
        VcHost.until("the failure", traditional::done);
        assertEquals("網路異常，操作未能完成！", traditional.error);
        // Sets the language back to zh so the SDK is not left on zh-Hant for later tests.
        FHClient.getInstance().setLanguage(app, "zh");
    }

    @Test
    public void aLostNetworkIsReportedUntilItComesBack() throws Exception {
        // the watch starts with the login on this device
        FHClient.getInstance().logout(uid);
        // Logging in again through FHClient.login, after the logout above, is what starts the
        // watch in this test.
        VcHost.Result login = new VcHost.Result();
        FHClient.getInstance().login(uid, 0, "token", login);
        login.await("login");
        // The finally restores the connected network even when the wait for the lost status fails,
        // so later tests are not left offline.
        try {
            network(false);
            // A lost network shows up as the status event with false, and isConnected must agree.
            VcHost.until("the network lost", () -> events.all.contains("INTERACT_EVENT_NETWORK_STATUS|false"));
            assertFalse(FHLiveClient.getInstance().isConnected());
        } finally {
            network(true);
        }
        // Coming back must produce the status event with true, and isConnected must turn true
        // again.
        VcHost.until("the network back", () -> events.all.contains("INTERACT_EVENT_NETWORK_STATUS|true"));
        assertTrue(FHLiveClient.getInstance().isConnected());
    }

    @Test
    public void theLogTheTellerAsksForIsUploaded() throws Exception {
        callDeskTeller();
        VcHost.Result video = new VcHost.Result();
        FHClient.getInstance().startVideo(video);
        video.await("start video");
        // A known line is logged so the uploaded body can be checked for it.
        FHLog.addLog("ready for the teller");
        // Today's date in yyyy-MM-dd form, sent as the catchlog message's logTime.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        AtomicReference<String> uploaded = new AtomicReference<>();
        // Records the request's query string and body, joined by a newline, and answers errcode 0.
        // The handler that LocalServer.handle returns is kept for the finally block.
        HttpHandler upload = LocalServer.handle("/vc/user/uploadlog", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            uploaded.set(exchange.getRequestURI().getQuery() + "\n" + body);
            LocalServer.send(exchange, 200, "application/json", "{\"errcode\":\"0\"}".getBytes("UTF-8"));
        });
        try {
            VcHost.Peer teller = new VcHost.Peer("jsyuat").login("jsyuat@2024");
            Map<String, String> message = new HashMap<>();
            // The chatroomid is LiveState's status value turned into a string; content carries
            // logTime and dirName as JSON.
            message.put("chatroomid", String.valueOf(LiveState.getInstance().status));
            message.put("msgtype", "catchlog");
            JsonObject content = new JsonObject();
            content.addProperty("logTime", today);
            content.addProperty("dirName", "case42");
            message.put("content", content.toString());
            teller.post("/vc/session/chatmsg", message);
            VcHost.until("the log uploaded", () -> uploaded.get() != null);
        } finally {
            // Puts the kept handler back whether or not the upload arrived.
            LocalServer.handle("/vc/user/uploadlog", upload);
        }
        // The query must begin with the customer's uid, then the app key, then the dirName from
        // the message, followed by the newline the handler inserted. The body must then contain
        // the logged line.
        assertTrue(uploaded.get(), uploaded.get().startsWith("uid=" + uid + "&appKey=YOUR_APP_KEY&dirName=case42\n"));
        assertTrue(uploaded.get().contains("ready for the teller"));
    }
}
