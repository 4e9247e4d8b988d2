/*
 * Drives the customer's video session through FHClient and FHLiveClient against the local server.
 * Each test logs in a fresh customer, and the client is released after each test. Five of the
 * seven tests call desk teller jsyuat through callDeskTellerAndStartVideo. The other two join a
 * session that a second customer opened, using the invite code the teller issues for it. What is
 * sent is judged in two ways: frames fed with VcHost.cameraFrame(level) are compared within a
 * tolerance to VcHost.sentGrey, and messages are read from the inbox of the teller accid t_jsyuat.
 * Screen sharing is granted with a proxy of the hidden IMediaProjection interface carried in a
 * result Intent.
 */
package com.altevan.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Looper;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;

import com.altevan.FHLiveClient;
import com.altevan.VcHost;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.bank.operator.FHClient;
import com.altevan.fhcommon.ppt.ScreenSource;
import com.altevan.fhcommon.service.FHScreenService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.trtc.TRTCCloudDef;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLocationManager;

import host.tencent.ShadowTRTCCloudImpl;

/**
 * The customer's video session through the bank SDK (FHClient) against the local server, whose
 * desk teller "jsyuat" answers by itself: joining by invite code, the media controls, screen
 * share, the still picture sent instead of the camera and the watermark drawn on the video.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerSessionTest {
    private final VcHost.Events events = new VcHost.Events();
    private Activity activity;
    private String uid;

    @Before
    public void login() throws Exception {
        VcHost.freshMainThreadDelivery();
        // nanoTime gives each test a customer id distinct from earlier runs.
        uid = "cust" + System.nanoTime();
        activity = VcHost.customer(uid, events);
    }

    /** The device's two cameras, the back one (id 0) and the front one (id 1). */
    private static void addCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers each id with its facing, so the front camera sits at id 1; the media test
        // expects the session to start on id 1.
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
    }

    /**
     * What the system's screen-capture dialog hands back when the user allows it: the projection
     * token (a binder of IMediaProjection) in the result.
     */
    private static Intent projectionGrant() throws Exception {
        // IMediaProjection is not part of the public SDK, so it is loaded by name and implemented
        // with a dynamic proxy.
        Class<?> type = Class.forName("android.media.projection.IMediaProjection");
        Binder binder = new Binder();
        Object projection = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // asBinder returns the single Binder the proxy is attached to. isValid and
            // canProjectVideo answer true, and applyVirtualDisplayFlags hands its flags back
            // unchanged. For any other method, an int result is -1, a boolean result is false, and
            // anything else is null.
            switch (method.getName()) {
                case "asBinder":
                    return binder;
                case "isValid":
                case "canProjectVideo":
                    return true;
                case "applyVirtualDisplayFlags":
                    return args[0];
                default:
                    return method.getReturnType() == int.class ? -1 : method.getReturnType() == boolean.class ? false : null;
            }
        });
        // attachInterface makes queryLocalInterface on this binder return the proxy under the
        // interface's name, so code reading the token from the extras gets the proxy without IPC.
        binder.attachInterface((IInterface) projection, type.getName());
        Bundle extras = new Bundle();
        // The binder goes under the extra key that the platform's media projection manager reads
        // from the capture result.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return new Intent().putExtras(extras);
    }

    /**
     * Calls jsyuat with linktype 3 in the params, then awaits the call result and the answer event
     * and starts video. It returns only once ShadowTRTCCloudImpl has a remote view for t_jsyuat,
     * so later steps act on a session whose remote video is already bound.
     */
    private void callDeskTellerAndStartVideo() throws Exception {
        VcHost.Result call = new VcHost.Result();
        FHClient.getInstance().call(uid, 0, 3, "{\"tellerid\":\"jsyuat\",\"linktype\":\"3\"}", "{}", call);
        call.await("call");
        VcHost.until("the teller's answer", () -> events.has("CALL_EVENT_ANSWER"));
        VcHost.Result video = new VcHost.Result();
        FHClient.getInstance().startVideo(video);
        video.await("start video");
        VcHost.until("the teller's video shown", () -> ShadowTRTCCloudImpl.current().remoteView("t_jsyuat") != null);
    }

    @After
    public void release() {
        FHClient.getInstance().release();
    }

    /** Another customer is with the desk teller, who hands out an invite code: {sessionId, code}. */
    private static String[] inviteFromTheDeskTeller() throws Exception {
        // The owner is a separate peer with its own nanoTime id, logged in with null, so the
        // session belongs to someone other than the test's customer.
        VcHost.Peer owner = new VcHost.Peer("cust" + System.nanoTime()).login(null);
        JsonObject call = new JsonObject();
        call.addProperty("chatmode", "3");
        // The current time in milliseconds serves as the call id.
        call.addProperty("callid", String.valueOf(System.currentTimeMillis()));
        call.addProperty("params", "{\"tellerid\":\"jsyuat\"}");
        owner.safe("/vc/customer/call", call);
        // The session id is not in the call's reply; it arrives afterwards in the owner's confirm
        // message and is read from its sessionid field.
        String sessionId = JsonParser.parseString(VcHost.Peer.awaitMessage(owner.accid, "confirm")).getAsJsonObject().get("sessionid").getAsString();
        VcHost.Peer teller = new VcHost.Peer("jsyuat").login("jsyuat@2024");
        // The teller's invitecode request for that session returns the inviteCode used to join.
        String code = teller.post("/vc/teller/invitecode", Collections.singletonMap("sessionId", sessionId)).get("inviteCode").getAsString();
        return new String[] {sessionId, code};
    }

    @Test
    public void anInviteCodeJoinsAnotherCustomersSessionWithItsTeller() throws Exception {
        String[] invite = inviteFromTheDeskTeller();
        String sessionId = invite[0];
        String code = invite[1];

        VcHost.Result join = new VcHost.Result();
        FHLiveClient.getInstance().startInviteSession(activity, code, join);
        join.await("join by invite");
        // Joining by code puts the customer into the existing session. LiveState's session id, the
        // teller id and the TRTC room must all match that session.
        assertEquals(sessionId, LiveState.getInstance().sessionId);
        assertEquals("jsyuat", FHLiveClient.getInstance().getTellerId());
        assertEquals(LiveState.getInstance().roomId, ShadowTRTCCloudImpl.current().roomId());
        VcHost.until("the teller's video shown", () -> ShadowTRTCCloudImpl.current().remoteView("t_jsyuat") != null);

        VcHost.Result wrong = new VcHost.Result();
        // The release ends the joined session first, so the code 000000 is tried from no session;
        // it must be refused with 40011 in the error text.
        FHClient.getInstance().release();
        FHLiveClient.getInstance().startInviteSession(activity, "000000", wrong);
        VcHost.until("the refusal", wrong::done);
        assertEquals("邀请码无效(40011)", wrong.error);
    }

    @Test
    public void aRefusedInviteCodeLeavesTheCustomerFreeToJoinWithTheRightOne() throws Exception {
        String[] invite = inviteFromTheDeskTeller();

        VcHost.Result wrong = new VcHost.Result();
        FHLiveClient.getInstance().startInviteSession(activity, "000000", wrong);
        VcHost.until("the refusal", wrong::done);
        assertEquals("邀请码无效(40011)", wrong.error);

        // The refused attempt must leave nothing behind: the same customer, without a release in
        // between, joins with the real code and lands in the invite's session.
        VcHost.Result join = new VcHost.Result();
        FHLiveClient.getInstance().startInviteSession(activity, invite[1], join);
        join.await("join by invite");
        assertEquals(invite[0], LiveState.getInstance().sessionId);
    }

    @Test
    public void theScreenIsSharedOnceTheUserAllowsIt() throws Exception {
        callDeskTellerAndStartVideo();
        VcHost.Peer.inbox("t_jsyuat");
        // Idling the main looper runs the work queued by switchMediaType; after that, the activity
        // must have started the capture request for result with request code 1001.
        FHClient.getInstance().switchMediaType("screen");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, request.requestCode);

        Intent grant = projectionGrant();
        // The proxied grant is passed with RESULT_OK, as the activity would do on the dialog's
        // result.
        FHClient.getInstance().startShareScreen(Activity.RESULT_OK, grant);
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        // Started services are taken one by one, skipping other classes, until FHScreenService's
        // intent is found or none remain.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !FHScreenService.class.getName().equals(service.getComponent().getClassName()));
        assertNotNull("the screen service", service);
        // The result code reaches the service as its code extra.
        assertEquals(Activity.RESULT_OK, service.getIntExtra("code", 0));
        // Robolectric does not run a started service by itself, so the service is built from that
        // intent and started by hand.
        Robolectric.buildService(FHScreenService.class, service).create().startCommand(0, 1);
        assertTrue(ScreenSource.getInstance().isRunning());
        // The teller learns of the share through a startscr message with utype 1.
        assertTrue(VcHost.Peer.awaitMessage("t_jsyuat", "startscr").contains("\"utype\":1"));
    }

    @Test
    public void aDeclinedScreenShareKeepsTheCameraAndTellsTheTellerNothing() throws Exception {
        addCameras();
        callDeskTellerAndStartVideo();
        VcHost.cameraFrame(200);
        // A frame of level 200 must show up in what is sent, within 3, before the share is asked
        // for, showing the camera is live.
        VcHost.until("the camera's picture sent", () -> Math.abs(VcHost.sentGrey() - 200) < 3);
        VcHost.Peer.inbox("t_jsyuat");
        FHClient.getInstance().switchMediaType("screen");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1001, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // A cancelled result with no data is what the system hands back on a decline.
        FHClient.getInstance().startShareScreen(Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        VcHost.cameraFrame(60);
        // After the decline, a level-60 frame must still be sent, so the camera stays the source.
        VcHost.until("the camera's next picture sent", () -> Math.abs(VcHost.sentGrey() - 60) < 3);
        // Each message the teller received since the earlier inbox read has its Base64 data field
        // decoded and appended; messages without data are skipped. None may mention startscr.
        StringBuilder sent = new StringBuilder();
        for (JsonElement message : JsonParser.parseString(VcHost.Peer.inbox("t_jsyuat")).getAsJsonObject().getAsJsonArray("messages")) {
            if (message.getAsJsonObject().has("data")) {
                sent.append(new String(Base64.getDecoder().decode(message.getAsJsonObject().get("data").getAsString()), StandardCharsets.UTF_8));
            }
        }
        assertFalse(sent.toString(), sent.toString().contains("startscr"));
    }

    @Test
    public void anAudioCallSendsThePlaceholderPictureInsteadOfTheCamera() throws Exception {
        addCameras();
        callDeskTellerAndStartVideo();
        VcHost.cameraFrame(200);
        VcHost.until("the camera's picture sent", () -> Math.abs(VcHost.sentGrey() - 200) < 3);
        VcHost.Peer.inbox("t_jsyuat");

        FHClient.getInstance().switchMediaType("audio");
        // The wait is for a non-negative sent level more than 20 away from the camera's 200, which
        // marks the placeholder picture.
        VcHost.until("the placeholder picture sent", () -> VcHost.sentGrey() >= 0 && Math.abs(VcHost.sentGrey() - 200) > 20);
        int placeholder = VcHost.sentGrey();
        // With the placeholder's level kept, a level-200 camera frame is fed; after 300 ms the
        // sent level must still equal the placeholder's exactly.
        VcHost.cameraFrame(200);
        Thread.sleep(300);
        assertEquals("the camera is not sent", placeholder, VcHost.sentGrey());
        // The teller is told through a videooff message with utype 1.
        assertTrue(VcHost.Peer.awaitMessage("t_jsyuat", "videooff").contains("\"utype\":1"));

        // Switching back to video must resume the camera, with level 200 within 3, and send
        // videoon.
        FHClient.getInstance().switchMediaType("video");
        shadowOf(Looper.getMainLooper()).idle();
        VcHost.cameraFrame(200);
        VcHost.until("the camera's picture sent again", () -> Math.abs(VcHost.sentGrey() - 200) < 3);
        assertTrue(VcHost.Peer.awaitMessage("t_jsyuat", "videoon").contains("\"utype\":1"));
    }

    @Test
    public void theServersWatermarkIsDrawnOnTheVideoAndAForcedAddressNeedsTheLocation() throws Exception {
        // the default watermark: the time, drawn on every picture sent
        addCameras();
        callDeskTellerAndStartVideo();
        // A mid-grey frame of 128 makes drawn marks stand out.
        VcHost.cameraFrame(128);
        VcHost.until("the camera's picture sent", () -> VcHost.sentGrey() >= 0);
        // The first width*height bytes of the last big-stream frame are scanned, and any byte more
        // than 30 away from 128 counts. For example, 200 differs by 72 and counts, while 150
        // differs by 22 and does not. More than 50 must count.
        TRTCCloudDef.TRTCVideoFrame frame = ShadowTRTCCloudImpl.current().lastFrame(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        int marked = 0;
        for (int i = 0; i < frame.width * frame.height; i++) {
            if (Math.abs((frame.data[i] & 0xFF) - 128) > 30) {
                marked++;
            }
        }
        assertTrue("watermark pixels: " + marked, marked > 50);
        // The first call is left and released so the LOC01 call starts without a session.
        FHClient.getInstance().leave(new VcHost.Result());
        FHClient.getInstance().release();

        // LOC01 forces the address into the watermark: a place with no address ends the call
        ShadowLocationManager location = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        // The network provider is enabled and location granted so the SDK can ask for a fix during
        // the second call.
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Surfaces are set again on the activity before the second call, after the release above.
        FHClient.getInstance().setSurface(activity, new FHSurfaceView(activity), new FHSurfaceView(activity), new FHSurfaceView(activity), new FHSurfaceView(activity));
        VcHost.Result call = new VcHost.Result();
        FHClient.getInstance().call(uid, 0, 3, "{\"tellerid\":\"jsyuat\",\"accoutType\":\"LOC01\"}", "{}", call);
        // The fix is simulated only after the call has registered a location listener.
        VcHost.until("the location asked for", () -> !location.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        location.simulateLocation(here);
        VcHost.until("the call's end", call::done);
        // done is polled because this call ends in an error, and the text must be exactly
        // getAddressLocationerror.
        assertEquals("getAddressLocationerror", call.error);
    }

    @Test
    public void mediaControlsReachTheCameraAndTheRoom() throws Exception {
        addCameras();
        callDeskTellerAndStartVideo();
        FHClient client = FHClient.getInstance();

        VcHost.cameraFrame(200);
        VcHost.until("the camera's picture sent", () -> Math.abs(VcHost.sentGrey() - 200) < 3);
        // While paused, a level-60 frame is fed; after 300 ms the sent level must still be near
        // 200, the last picture before the pause.
        client.pauseLocalVideoStream(true);
        VcHost.cameraFrame(60);
        Thread.sleep(300);
        assertTrue("paused: the last picture stays", Math.abs(VcHost.sentGrey() - 200) < 3);
        // After resuming, the same level-60 frame must get through.
        client.pauseLocalVideoStream(false);
        VcHost.cameraFrame(60);
        VcHost.until("the new picture sent", () -> Math.abs(VcHost.sentGrey() - 60) < 3);

        // The session starts on the front camera, id 1 from addCameras. switchCamera moves it to
        // the back camera, id 0, and ShadowCamera's last opened id confirms the device camera
        // changed.
        assertEquals(1, client.getCameraId());
        client.switchCamera();
        VcHost.until("the back camera", () -> client.getCameraId() == 0);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        // Muting remote audio must reach the TRTC room as a mute for the teller's stream t_jsyuat.
        client.muteRemoteAudio(true);
        VcHost.until("the teller muted", () -> ShadowTRTCCloudImpl.current().remoteAudioMuted("t_jsyuat"));

        // the room is left and joined again
        String room = LiveState.getInstance().roomId;
        // restartVideo must rejoin the same room id LiveState held, and the teller's view must be
        // bound again.
        VcHost.Result restart = new VcHost.Result();
        client.restartVideo(restart);
        restart.await("restart video");
        assertEquals(room, ShadowTRTCCloudImpl.current().roomId());
        VcHost.until("the teller's video shown again", () -> ShadowTRTCCloudImpl.current().remoteView("t_jsyuat") != null);
    }
}
