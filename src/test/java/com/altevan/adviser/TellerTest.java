/*
 * Drives the teller side of video calls through FHTellerManager against the local server, with a
 * customer played by a second device through VcHost.Peer. Each test starts from the teller login
 * done by VcHost.teller, which also feeds the SDK's events into the events recorder. Each test
 * ends by logging out and only then releasing the manager. The tests refuse a wrong password, set
 * the teller's status and read it back from the server, and follow a call from the customer's
 * request through the teller's answer and startVideo until the teller's TRTC room matches the
 * session state.
 */
package com.altevan.adviser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.altevan.VcHost;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.adviser.manager.FHTellerManager;
import com.altevan.fhcommon.params.AlteVanParams;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.tencent.ShadowTRTCCloudImpl;

/**
 * The teller side through FHTellerManager against the local server, with a customer on another
 * device (VcHost.Peer).
 */
@RunWith(RobolectricTestRunner.class)
public class TellerTest {
    /**
     * Collects the SDK's events by name; tests check them with has() and read their payload with
     * info().
     */
    private final VcHost.Events events = new VcHost.Events();
    private final FHTellerManager manager = FHTellerManager.getInstance();

    @Before
    public void login() throws Exception {
        VcHost.teller(events);
    }

    @After
    public void logout() throws Exception {
        VcHost.Result logout = new VcHost.Result();
        manager.logout(logout);
        // Release runs only after the asynchronous logout result has arrived, so it never overlaps
        // the logout request.
        VcHost.until("logout", logout::done);
        manager.release();
    }

    @Test
    public void loginMakesTheUserATellerAndAWrongPasswordIsRefused() throws Exception {
        assertEquals("teller", AlteVanParams.getIdentity());
        VcHost.Result wrong = new VcHost.Result();
        // A second login with a bad password, made while teller01 is still signed in; the refusal
        // arrives as the result's error text, which carries the code 40001.
        manager.login("teller03", "nope", "", wrong);
        VcHost.until("the refusal", wrong::done);
        assertEquals("用户名或密码错误(40001)", wrong.error);
    }

    @Test
    public void stateChangesAreKeptByTheServer() throws Exception {
        VcHost.Result ready = new VcHost.Result();
        // After the status value 10 is accepted, the server must list teller01 with stat ready,
        // which the tellers query below checks.
        manager.uptTellerStatus(10, ready);
        ready.await("ready");
        VcHost.Result tellers = new VcHost.Result();
        manager.getTellers("all", tellers);
        assertTrue(tellers.await("tellers").contains("\"uid\":\"teller01\",\"name\":\"坐席一号\",\"stat\":\"ready\""));
        VcHost.Result busy = new VcHost.Result();
        // Checking in moves the teller to busy, and the change must also come back as a
        // USER_EVENT_STATE_CHANGE event, not only in the result.
        manager.tellerCheckIn(busy);
        busy.await("busy");
        assertTrue(events.info("USER_EVENT_STATE_CHANGE").contains("busy"));
    }

    @Test
    public void incomingCallIsAnsweredAndTheSessionOpensWhenTheCustomerJoins() throws Exception {
        VcHost.Result ready = new VcHost.Result();
        manager.uptTellerStatus(10, ready);
        ready.await("ready");
        // nanoTime gives each run a distinct customer id.
        VcHost.Peer customer = new VcHost.Peer("cust" + System.nanoTime()).login(null);
        JsonObject call = new JsonObject();
        call.addProperty("utype", "0");
        call.addProperty("chatmode", "3");
        call.addProperty("callid", String.valueOf(System.currentTimeMillis()));
        // The nested params string routes the call to teller01, the teller that login() signed in.
        call.addProperty("params", "{\"tellerid\":\"teller01\"}");
        call.addProperty("imChannel", "qq");
        call.addProperty("rtcChannel", "qq");
        // The customer posts the call straight to the server; succtype 1 is required before the
        // test waits for CALL_EVENT_CALLIN on the teller side.
        assertEquals("1", customer.safe("/vc/customer/call", call).get("succtype").getAsString());
        VcHost.until("the incoming call", () -> events.has("CALL_EVENT_CALLIN"));

        VcHost.Result answer = new VcHost.Result();
        manager.replyCallin(true, false, answer);
        answer.await("answer");
        VcHost.Result video = new VcHost.Result();
        manager.startVideo(RuntimeEnvironment.getApplication(), video);
        // The start result carries the session id, which must equal the one LiveState recorded;
        // the customer then joins that session by this id.
        String sessionId = video.await("start video");
        assertEquals(LiveState.getInstance().sessionId, sessionId);

        JsonObject join = new JsonObject();
        join.addProperty("sessionid", sessionId);
        customer.safe("/vc/session/join", join);
        VcHost.until("the teller in the room", () -> ShadowTRTCCloudImpl.current() != null
                && LiveState.getInstance().roomId.equals(ShadowTRTCCloudImpl.current().roomId()));
    }
}
