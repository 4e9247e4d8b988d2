/*
 * Exercises the customer side of a call through the bank SDK's FHClient against the local server,
 * where the desk teller jsyuat answers on its own. Each test logs in a fresh customer uid with
 * VcHost.customer and places the call with callDeskTeller. It waits for the answer event before
 * doing anything else, and FHClient is released afterwards. The session and room ids the SDK keeps
 * in LiveState tie the steps together. They appear in the answer's payload and in the TRTC room
 * that startVideo joins. They also fill the sessionid field that a second device, logged in as the
 * teller, posts to send pause and resume signals or to find the session closed after leave.
 */
package com.altevan.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.altevan.FHLiveClient;
import com.altevan.VcHost;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.bank.operator.FHClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.tencent.ShadowTRTCCloudImpl;

/**
 * The customer's call to a teller through the bank SDK (FHClient) against the local server, whose
 * desk teller "jsyuat" answers by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerCallTest {
    private final VcHost.Events events = new VcHost.Events();
    private Activity activity;
    private String uid;

    @Before
    public void login() throws Exception {
        // nanoTime gives each test a distinct customer uid.
        uid = "cust" + System.nanoTime();
        activity = VcHost.customer(uid, events);
    }

    @After
    public void release() {
        FHClient.getInstance().release();
    }

    private void callDeskTeller() throws Exception {
        VcHost.Result call = new VcHost.Result();
        // The first JSON picks jsyuat as the teller; the call's own result must already show
        // CALL_EVENT_RING, while the answer arrives later as a separate event.
        FHClient.getInstance().call(uid, 0, 3, "{\"tellerid\":\"jsyuat\",\"linktype\":\"3\"}", "{\"applyNo\":\"A1\"}", call);
        assertTrue(call.await("call").contains("CALL_EVENT_RING"));
        VcHost.until("the teller's answer", () -> events.has("CALL_EVENT_ANSWER"));
    }

    @Test
    public void callRingsTheDeskTellerWhoAnswersWithTheSession() throws Exception {
        callDeskTeller();
        // The answer event's payload is the session id, which must match the one LiveState holds.
        assertEquals(LiveState.getInstance().sessionId, events.info("CALL_EVENT_ANSWER"));
        assertEquals("jsyuat", LiveState.getInstance().tellerId);
    }

    @Test
    public void startVideoJoinsTheRoomAndShowsTheTeller() throws Exception {
        callDeskTeller();
        VcHost.Result video = new VcHost.Result();
        FHClient.getInstance().startVideo(video);
        video.await("start video");
        // Once startVideo completes, the shadow TRTC cloud must already be in the session's room;
        // the teller's remote view can appear later, so the test waits for it.
        assertEquals(LiveState.getInstance().roomId, ShadowTRTCCloudImpl.current().roomId());
        // The teller's stream id is its uid with a t_ prefix, the same id used for its inbox.
        VcHost.until("the teller's video shown", () -> ShadowTRTCCloudImpl.current().remoteView("t_jsyuat") != null);
        assertTrue(FHLiveClient.getInstance().isInSession());
    }

    @Test
    public void tellerSignalsReachTheCustomerAsEvents() throws Exception {
        callDeskTeller();
        // A second device logs in as jsyuat itself so it can post teller signals for the session
        // that the customer's call opened.
        VcHost.Peer teller = new VcHost.Peer("jsyuat").login("jsyuat@2024");
        java.util.Map<String, String> form = new java.util.HashMap<>();
        form.put("sessionid", LiveState.getInstance().sessionId);
        teller.post("/vc/teller/pause", form);
        VcHost.until("the pause event", () -> events.has("INTERACT_EVENT_PAUSE"));
        teller.post("/vc/teller/resume", form);
        VcHost.until("the resume event", () -> events.has("INTERACT_EVENT_RESUME"));
    }

    @Test
    public void textMessageReachesTheTeller() throws Exception {
        callDeskTeller();
        // The inbox is read once before sending and the result is ignored; the wait below reads it
        // again until the text is there.
        VcHost.Peer.inbox("t_jsyuat");
        FHClient.getInstance().sendTextMessage("请问还需要什么材料");
        VcHost.until("the text in the teller's inbox", () -> {
            try {
                return VcHost.Peer.inbox("t_jsyuat").contains("请问还需要什么材料");
            } catch (Exception e) {
                // Rethrown unchecked so that a failing inbox read stops the wait with an error.
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void leaveClosesTheSession() throws Exception {
        callDeskTeller();
        VcHost.Result video = new VcHost.Result();
        FHClient.getInstance().startVideo(video);
        video.await("start video");
        VcHost.Result leave = new VcHost.Result();
        FHClient.getInstance().leave(leave);
        leave.await("leave");
        // After leave, FHLiveClient must report no session, and the teller's pause on the old
        // session id must be refused with errcode 40010.
        assertTrue(!FHLiveClient.getInstance().isInSession());
        VcHost.Peer teller = new VcHost.Peer("jsyuat").login("jsyuat@2024");
        java.util.Map<String, String> form = new java.util.HashMap<>();
        form.put("sessionid", LiveState.getInstance().sessionId);
        assertEquals("40010", teller.post("/vc/teller/pause", form).get("errcode").getAsString());
    }
}
