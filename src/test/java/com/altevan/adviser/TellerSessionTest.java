/*
 * Drives the teller side of the SDK through the FHTellerManager singleton against LocalServer,
 * with VcHost.Peer acting as customers and other tellers on other devices. Before each test
 * teller01 is logged in with a fresh EventBus main poster, a page with four surfaces, and events
 * as both listener and video callback; after each it logs out and the manager is released.
 * inSessionWithACustomer brings a session up until both sides are in the RTC room, and
 * teller02Asks sets up a session held by teller02 that then asks teller01 for help. Assertions
 * read the recorded events, LiveState, the TRTC shadow and the messages peers find in their IM
 * inboxes.
 */
package com.altevan.adviser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.TextureView;

import com.altevan.FHLiveTeller;
import com.altevan.FHParams;
import com.altevan.VcHost;
import com.altevan.adviser.bean.CallData;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.adviser.manager.FHTellerManager;
import com.altevan.bank.FHSurfaceView;
import com.altevan.bean.FHPrivApiInfo;
import com.altevan.bean.FHPrivApiParams;
import com.altevan.fhcommon.params.FHCommonParams;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import host.server.LocalServer;
import host.tencent.ShadowTRTCCloudImpl;

/**
 * The teller's session work through FHTellerManager against the local server, with customers and
 * other tellers on other devices (VcHost.Peer; teller02 and jsyuat answer by themselves): inviting
 * a colleague, transferring, calling a customer (valet), the chores around a session, the
 * customer's signals and the teller's own recording.
 */
@RunWith(RobolectricTestRunner.class)
public class TellerSessionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects every teller listener and video callback event as "action|info" for the waits
     * below.
     */
    private final VcHost.Events events = new VcHost.Events();
    /**
     * A singleton, so logout must release it for the next test.
     */
    private final FHTellerManager manager = FHTellerManager.getInstance();
    private Activity activity;

    @Before
    public void login() throws Exception {
        // Needed before login: the SDK posts events from other threads to main-thread subscribers.
        VcHost.freshMainThreadDelivery();
        VcHost.teller(events);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The four surfaces and the callback are set on a fresh page before any call.
        manager.setSurface(activity, new FHSurfaceView(activity), new FHSurfaceView(activity), new FHSurfaceView(activity), new FHSurfaceView(activity));
        manager.setVideoCallBack(events);
    }

    @After
    public void logout() throws Exception {
        VcHost.Result logout = new VcHost.Result();
        manager.logout(logout);
        // Waits only for an answer, so a failed logout still lets release run.
        VcHost.until("logout", logout::done);
        manager.release();
    }

    private static JsonObject callTo(String teller) {
        JsonObject call = new JsonObject();
        call.addProperty("utype", "0");
        call.addProperty("chatmode", "3");
        // nanoTime keeps every call id distinct across calls and tests.
        call.addProperty("callid", String.valueOf(System.nanoTime()));
        // The teller id sits in a JSON string inside the request's JSON, hence the escaped quotes.
        call.addProperty("params", "{\"tellerid\":\"" + teller + "\"}");
        call.addProperty("imChannel", "qq");
        call.addProperty("rtcChannel", "qq");
        return call;
    }

    /** A customer calls this teller, who answers; both are in the session's room. */
    private VcHost.Peer inSessionWithACustomer() throws Exception {
        VcHost.Result ready = new VcHost.Result();
        // Status 10 is set and confirmed before the customer calls.
        manager.uptTellerStatus(10, ready);
        ready.await("ready");
        // A customer id from nanoTime has not been used before; login(null) logs in as a customer.
        VcHost.Peer customer = new VcHost.Peer("cust" + System.nanoTime()).login(null);
        // Sent as an encrypted postSafe form, as the SDK sends it.
        customer.safe("/vc/customer/call", callTo("teller01"));
        // The incoming call reaches the teller's listener as CALL_EVENT_CALLIN.
        VcHost.until("the incoming call", () -> events.has("CALL_EVENT_CALLIN"));
        VcHost.Result answer = new VcHost.Result();
        manager.replyCallin(true, false, answer);
        answer.await("answer");
        manager.setVideoCallBack(events);
        VcHost.Result video = new VcHost.Result();
        manager.startVideo(app, video);
        // startVideo answers with the session id, which the customer then joins.
        String sessionId = video.await("start video");
        JsonObject join = new JsonObject();
        join.addProperty("sessionid", sessionId);
        customer.safe("/vc/session/join", join);
        // current() is null until the RTC engine exists, hence the check before comparing room
        // ids.
        VcHost.until("the teller in the room", () -> ShadowTRTCCloudImpl.current() != null
                && LiveState.getInstance().roomId.equals(ShadowTRTCCloudImpl.current().roomId()));
        // The customer enters the teller's room with its own IM credentials.
        customer.enterRoom(LiveState.getInstance().roomId);
        // The customer's remote view is keyed by its IM account id.
        VcHost.until("the customer shown", () -> ShadowTRTCCloudImpl.current().remoteView(customer.accid) != null);
        return customer;
    }

    @Test
    public void anInvitedColleagueJoinsTheRoom() throws Exception {
        inSessionWithACustomer();
        VcHost.Result invite = new VcHost.Result();
        // teller02 answers invitations by itself, so only the events need waiting for.
        manager.invite("teller02", "请协助核对", invite);
        invite.await("invite");
        VcHost.until("the colleague's answer", () -> events.has("CALL_EVENT_INVITE_ANSWER"));
        VcHost.until("the colleague in the room", () -> ShadowTRTCCloudImpl.current().remoteView("t_teller02") != null);

        VcHost.Result nobody = new VcHost.Result();
        manager.invite("nobody", "", nobody);
        // until rather than await, since await fails the test on the expected error; the message
        // carries server code 40021.
        VcHost.until("the refusal", nobody::done);
        assertEquals("该座席不存在(40021)", nobody.error);
    }

    @Test
    public void aChatroomMemberWithoutAnAccountStillLeavesTheMemberListAndTypeUpdated() throws Exception {
        // The members served: "guest" has no accid, teller01 has this device's accid and
        // memberType 1.
        String members = "{\"errcode\":\"0\",\"errMsg\":\"成功\",\"data\":[{\"uid\":\"guest\",\"memberType\":3},"
                + "{\"uid\":\"teller01\",\"accid\":\"" + FHParams.getUaccid() + "\",\"memberType\":1}]}";
        inSessionWithACustomer();
        // handle returns the route's previous handler, restored in finally so later tests see the
        // normal member list.
        HttpHandler served = LocalServer.handle("/vc/session/members",
                exchange -> LocalServer.send(exchange, 200, "application/json", members.getBytes("UTF-8")));
        try {
            VcHost.Result invite = new VcHost.Result();
            manager.invite("teller02", "请协助核对", invite);
            invite.await("invite");
            // Waits until the served list, two members with guest first, is in LiveState.
            VcHost.until("the members listed", () -> LiveState.getInstance().chatMembers != null
                    && LiveState.getInstance().chatMembers.length == 2 && "guest".equals(LiveState.getInstance().chatMembers[0].getUid()));
        } finally {
            LocalServer.handle("/vc/session/members", served);
        }
        // The guest's missing account did not stop teller01's memberType from being taken up.
        assertEquals(1, FHCommonParams.getMemberType());
    }

    /**
     * A customer is with teller02 (logged in here), who sends teller01 a request about the session
     * (path: an invitation or a transfer); the session's id.
     */
    private static String teller02Asks(VcHost.Peer teller02, String path, String desc) throws Exception {
        VcHost.Peer customer = new VcHost.Peer("cust" + System.nanoTime()).login(null);
        customer.safe("/vc/customer/call", callTo("teller02"));
        // The customer's "confirm" message content is JSON text carrying the session id.
        String sessionId = com.google.gson.JsonParser.parseString(VcHost.Peer.awaitMessage(customer.accid, "confirm"))
                .getAsJsonObject().get("sessionid").getAsString();
        teller02.login("Teller02@pwd");
        Map<String, String> request = new HashMap<>();
        request.put("sessionid", sessionId);
        request.put("receiver", "teller01");
        request.put("desc", desc);
        request.put("chatmode", "3");
        // account is teller02's IM account from its login.
        request.put("account", teller02.accid);
        // path decides whether teller01 gets an invitation or a transfer.
        teller02.post(path, request);
        return sessionId;
    }

    @Test
    public void anInvitationIsAnsweredAndTheColleaguesSessionJoined() throws Exception {
        // a customer is with teller02, who asks teller01 for help
        VcHost.Peer teller02 = new VcHost.Peer("teller02");
        String sessionId = teller02Asks(teller02, "/vc/teller/invite", "请协助核对");
        VcHost.until("the invitation", () -> events.has("CALL_EVENT_INVITE"));

        VcHost.Result answer = new VcHost.Result();
        // Accepting the invitation; startVideo then joins teller02's session rather than opening a
        // new one.
        manager.replyInvite(true, false, answer);
        answer.await("answer the invitation");
        manager.setVideoCallBack(events);
        VcHost.Result video = new VcHost.Result();
        manager.startVideo(app, video);
        assertEquals(sessionId, video.await("join the session"));
        VcHost.until("teller02 shown", () -> ShadowTRTCCloudImpl.current().remoteView("t_teller02") != null);

        VcHost.Result leave = new VcHost.Result();
        manager.closeVideo(leave);
        leave.await("leave the session");
        // the session goes on without teller01
        assertEquals("0", teller02.post("/vc/teller/pause", Collections.singletonMap("sessionid", sessionId)).get("errcode").getAsString());
    }

    @Test
    public void theSessionIsTransferredToAColleagueWhoTakesOverTheCustomer() throws Exception {
        VcHost.Peer customer = inSessionWithACustomer();
        String sessionId = LiveState.getInstance().sessionId;
        // The receiver is set before transfer names the same teller.
        manager.setReceiver("teller02");
        VcHost.Result transfer = new VcHost.Result();
        manager.transfer("teller02", "1", "3", transfer);
        transfer.await("transfer");
        // teller02 consents by itself; its answer arrives as CALL_EVENT_TRANSFER_ANSWER.
        VcHost.until("the colleague's consent", () -> events.has("CALL_EVENT_TRANSFER_ANSWER"));

        VcHost.Result close = new VcHost.Result();
        // Only after consent is the session handed over; the customer gets "transferclose".
        FHLiveTeller.getInstance().transferCloseEndSession(close);
        close.await("hand the session over");
        VcHost.Peer.awaitMessage(customer.accid, "transferclose");
        // teller02 has the customer now; teller01 is out of the room
        VcHost.Peer teller02 = new VcHost.Peer("teller02").login("Teller02@pwd");
        // errcode "0" shows teller02 now holds the session; the customer is told "pause".
        assertEquals("0", teller02.post("/vc/teller/pause", Collections.singletonMap("sessionid", sessionId)).get("errcode").getAsString());
        VcHost.Peer.awaitMessage(customer.accid, "pause");
    }

    @Test
    public void aRefusedTransferIsToldToTheSenderAndAHandoverReachesTheServer() throws Exception {
        VcHost.Peer teller02 = new VcHost.Peer("teller02");
        teller02Asks(teller02, "/vc/teller/transfer", "转办理");
        VcHost.until("the transfer", () -> events.has("CALL_EVENT_TRANSFER"));
        // LiveState names the teller who sent the transfer.
        assertEquals("teller02", LiveState.getInstance().senderId);

        VcHost.Result handover = new VcHost.Result();
        // The handover is done while the transfer is pending, before refusing it.
        manager.handover(handover);
        handover.await("handover");
        VcHost.Result refuse = new VcHost.Result();
        manager.replyTransfer(false, false, refuse);
        refuse.await("refuse the transfer");
        // The refusal reaches teller02 as a "transfercancel" IM message.
        VcHost.Peer.awaitMessage(teller02.accid, "transfercancel");
    }

    @Test
    public void theTellerCallsACustomerWhoAnswersAndTheVideoRunsUntilClosed() throws Exception {
        VcHost.Result call = new VcHost.Result();
        manager.call(activity, new CallData("teller01", 2, 3, "{\"cusuid\":\"valet01\"}", "{}"), call);
        // The call's success text is matched literally.
        assertEquals("正在呼叫客户", call.await("call the customer"));
        // valet01 has no peer in this test and still answers, as CALL_EVENT_ANSWER shows.
        VcHost.until("the customer's answer", () -> events.has("CALL_EVENT_ANSWER"));
        assertTrue(events.has("CALL_EVENT_RING"));

        VcHost.Result video = new VcHost.Result();
        manager.startVideo(activity, video);
        String sessionId = video.await("start video");
        assertEquals(LiveState.getInstance().sessionId, sessionId);
        // Customer remote views are keyed by "c_" plus the customer id.
        VcHost.until("the customer shown", () -> ShadowTRTCCloudImpl.current().remoteView("c_valet01") != null);

        VcHost.Result close = new VcHost.Result();
        manager.closeVideo(close);
        close.await("close");
        VcHost.Peer teller = new VcHost.Peer("teller03").login("Teller03@pwd");
        // After closing, the server answers another teller's pause with errcode "40010", where a
        // live session gives "0".
        assertEquals("40010", teller.post("/vc/teller/pause", Collections.singletonMap("sessionid", sessionId)).get("errcode").getAsString());

        // a customer who is not at hand: the call is taken back while ringing
        VcHost.Result ringing = new VcHost.Result();
        // A new id that never logs in, so the call keeps ringing.
        String absent = "cust" + System.nanoTime();
        manager.call(activity, new CallData("teller01", 2, 3, "{\"cusuid\":\"" + absent + "\"}", "{}"), ringing);
        ringing.await("call the absent customer");
        VcHost.Result quit = new VcHost.Result();
        manager.quit(quit);
        quit.await("take the call back");
        // The absent customer's IM account, "c_" plus the id, receives "leave".
        VcHost.Peer.awaitMessage("c_" + absent, "leave");
        VcHost.Result again = new VcHost.Result();
        manager.call(activity, new CallData("teller01", 2, 3, "{\"cusuid\":\"valet01\"}", "{}"), again);
        // A fresh call succeeds after quit.
        again.await("a new call");
    }

    @Test
    public void theSessionsChoresReachTheCustomerAndTheServer() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back-facing camera at index 0 gives the SDK a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        VcHost.Peer customer = inSessionWithACustomer();
        String sessionId = LiveState.getInstance().sessionId;
        VcHost.cameraFrame(200);
        // sentGrey reads the middle luma of the last frame sent; within 3 of 200 counts as the
        // camera's picture.
        VcHost.until("the camera's picture sent", () -> Math.abs(VcHost.sentGrey() - 200) < 3);

        // a pause: the customer is told, the teller is muted and a still picture is sent
        manager.pauseVideo();
        VcHost.Peer.awaitMessage(customer.accid, "pause");
        // A still picture counts as any luma from 0 to 99, well below the camera's 200.
        VcHost.until("the still picture", () -> VcHost.sentGrey() >= 0 && VcHost.sentGrey() < 100);
        // Pausing mutes the teller's local audio.
        assertTrue(!ShadowTRTCCloudImpl.current().localAudio());
        manager.resumeVideo();
        VcHost.Peer.awaitMessage(customer.accid, "regain");
        assertTrue(ShadowTRTCCloudImpl.current().localAudio());
        // A new frame is needed since sentGrey only sees the last frame sent, which was the still
        // one.
        VcHost.cameraFrame(200);
        VcHost.until("the camera again", () -> Math.abs(VcHost.sentGrey() - 200) < 3);

        // a page shown instead of the camera, until the teller stops it
        File page = new File(app.getCacheDir(), "page1.jpg");
        Bitmap bitmap = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        // Grey 40 in a 160 by 90 JPEG, so the sent page reads below 100 unlike the camera's 200.
        bitmap.eraseColor(Color.rgb(40, 40, 40));
        try (FileOutputStream out = new FileOutputStream(page)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        manager.changePPT(page.getPath());
        VcHost.until("the page sent", () -> VcHost.sentGrey() >= 0 && VcHost.sentGrey() < 100);
        // The customer is told of the page with utype 2 in the message content.
        assertTrue(VcHost.Peer.awaitMessage(customer.accid, "startppt").contains("\"utype\":2"));
        FHLiveTeller.getInstance().stopPPT();
        // Stopping the page sends the customer "stopblood".
        VcHost.Peer.awaitMessage(customer.accid, "stopblood");
        VcHost.until("the camera after the page", () -> {
            // A frame is fed each round, since the switch back may come after any given frame.
            VcHost.cameraFrame(200);
            return Math.abs(VcHost.sentGrey() - 200) < 3;
        });

        // pictures of the customer's video and of the teller's camera
        VcHost.Result snap = new VcHost.Result();
        // The snapshot answer is a file path, checked to hold data.
        manager.takeSnap("", snap);
        assertTrue(new File(snap.await("snapshot")).length() > 0);
        VcHost.Result photo = new VcHost.Result();
        manager.takeSnapCamera(photo);
        VcHost.until("the camera's photo", () -> {
            // The photo only completes once the camera delivers a picture, so one is fed each
            // round.
            VcHost.cameraFrame(200);
            return photo.done();
        });
        assertTrue(new File(photo.await("photo")).length() > 0);

        VcHost.Result text = new VcHost.Result();
        manager.sendMsg("请出示身份证", text);
        text.await("message");
        VcHost.until("the text at the customer", () -> {
            try {
                // inbox throws checked exceptions, which a BooleanSupplier cannot, hence the
                // wrapping.
                return VcHost.Peer.inbox(customer.accid).contains("请出示身份证");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        FHPrivApiParams desc = new FHPrivApiParams();
        desc.setDesc("家属加入");
        VcHost.Result code = new VcHost.Result();
        FHLiveTeller.getInstance().callExperimentalAPI(new FHPrivApiInfo("getInviteCode", desc, code));
        // The invite code is six digits inside the answer JSON.
        assertTrue(code.await("invite code").matches(".*\"inviteCode\":\"\\d{6}\".*"));
        VcHost.Result screen = new VcHost.Result();
        manager.BeforeScreen(screen);
        // The screen check answer contains the current LiveState status.
        assertTrue(screen.await("screen check").contains(String.valueOf(LiveState.getInstance().status)));
        VcHost.Result split = new VcHost.Result();
        manager.splitStart("T001", split);
        assertTrue(split.await("split start").contains("\"tranid\":\"T001\""));
        VcHost.Result splitStop = new VcHost.Result();
        manager.splitStop("T001", splitStop);
        // Stopping the split answers with the session id in its text.
        assertTrue(splitStop.await("split stop").contains(sessionId));
    }

    @Test
    public void theCustomersSignalsReachTheTellerAsEvents() throws Exception {
        VcHost.Peer customer = inSessionWithACustomer();
        String sessionId = LiveState.getInstance().sessionId;
        Map<String, String> phone = new HashMap<>();
        phone.put("sessionid", sessionId);
        phone.put("isphone", "1");
        customer.post("/vc/customer/onphone", phone);
        // Events compare as whole "action|info" strings, so both parts must match.
        VcHost.until("the customer on the phone", () -> events.all.contains("INTERACT_EVENT_UPT_CUSTOMER_VIDEO_TYPE|INTERACT_EVENT_CUSTOMER_ON_SYSTEM_PHONE"));

        Map<String, String> screen = new HashMap<>();
        // The chat room id sent is the current LiveState status.
        screen.put("chatroomid", String.valueOf(LiveState.getInstance().status));
        screen.put("msgtype", "startscr");
        screen.put("content", "{\"uid\":\"" + customer.uid + "\",\"utype\":1}");
        customer.post("/vc/session/chatmsg", screen);
        VcHost.until("the customer's screen", () -> events.all.contains("INTERACT_EVENT_UPT_CUSTOMER_VIDEO_TYPE|INTERACT_EVENT_SCREEN_ON"));

        // A copy of the screen message with only msgtype changed.
        Map<String, String> mute = new HashMap<>(screen);
        mute.put("msgtype", "openmute");
        customer.post("/vc/session/chatmsg", mute);
        // The customer's mute shows up on the teller's side as its remote audio muted in the RTC
        // shadow.
        VcHost.until("the customer muted", () -> ShadowTRTCCloudImpl.current().remoteAudioMuted(customer.accid));

        Map<String, String> text = new HashMap<>();
        text.put("sessionid", sessionId);
        text.put("msg", "好的，马上");
        customer.post("/vc/customer/sendmsg", text);
        // The customer's text arrives as INTERACT_EVENT_TEXT with the text as info.
        VcHost.until("the text", () -> events.all.contains("INTERACT_EVENT_TEXT|好的，马上"));

        JsonObject close = new JsonObject();
        close.addProperty("sessionId", sessionId);
        customer.safe("/vc/session/close", close);
        VcHost.until("the customer's leave", () -> events.has("SESSION_EVENT_CUSTOMER_LEAVE"));
    }

    @Test
    public void afterTheSessionTheSummaryImagesAndLeftoverSessionsReachTheServer() throws Exception {
        inSessionWithACustomer();
        String sessionId = LiveState.getInstance().sessionId;
        File image = new File(app.getCacheDir(), "idcard.jpg");
        // Bytes between JPEG's start marker FF D8 and end marker FF D9.
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        VcHost.Result upload = new VcHost.Result();
        manager.uploadSessionImg(image.getPath(), upload);
        // The answer's path lies under session/<session id>/; the answer is also the failure
        // message.
        assertTrue(upload.await("session image"), upload.success.contains("\"path\":\"session/" + sessionId + "/"));
        // A successful upload deletes the local file, so it is written again below.
        assertTrue("the uploaded file is removed", !image.exists());
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 4, (byte) 0xFF, (byte) 0xD9});
        VcHost.Result transferImage = new VcHost.Result();
        manager.uploadImg(image.getPath(), transferImage);
        // A transfer image's path lies under transfer/.
        assertTrue(transferImage.await("transfer image"), transferImage.success.contains("\"path\":\"transfer/"));

        // the session left open is finished, the summary done and the teller takes a break
        VcHost.Result finish = new VcHost.Result();
        manager.tellerFinishLastSession("teller01", finish);
        finish.await("finish the last session");
        VcHost.Peer teller03 = new VcHost.Peer("teller03").login("Teller03@pwd");
        // The finished session answers a pause with "40010", as a closed one does.
        assertEquals("40010", teller03.post("/vc/teller/pause", Collections.singletonMap("sessionid", sessionId)).get("errcode").getAsString());
        VcHost.Result summary = new VcHost.Result();
        manager.finishSettle("1", summary);
        summary.await("summary");
        VcHost.Result tellers = new VcHost.Result();
        manager.getTellers("all", tellers);
        // After the summary teller01 is listed with stat "leave".
        assertTrue(tellers.await("tellers").contains("\"uid\":\"teller01\",\"name\":\"坐席一号\",\"stat\":\"leave\""));
    }

    @Test
    public void theTellersOwnRecordingIsKeptByTheServerAndOnTheDevice() throws Exception {
        // The recording view and local recording are set up before startRecord.
        manager.initRecord(new TextureView(activity));
        FHLiveTeller.getInstance().startLocalRecod(true);
        VcHost.Result start = new VcHost.Result();
        manager.startRecord(activity, "teller01", start);
        // startRecord answers with the id of the session being recorded.
        String sessionId = start.await("start recording");
        // One local recording is found for the session once it is written.
        VcHost.until("the local recording", () -> manager.searchSessionRecording(sessionId).size() == 1);
        VcHost.until("the server recording", () -> {
            // A new Result per round, so every check reads a new answer.
            VcHost.Result now = new VcHost.Result();
            FHLiveTeller.getInstance().getSessionServerRecords(sessionId, now);
            try {
                return now.await("records").contains(sessionId + "/teller01.mp4");
            } catch (InterruptedException e) {
                // Interrupts are rethrown unchecked, since the supplier cannot throw checked
                // exceptions.
                throw new IllegalStateException(e);
            }
        });

        VcHost.Result stop = new VcHost.Result();
        manager.stopRecord(stop);
        stop.await("stop recording");
        // Stopping clears the RTC shadow's recording path.
        assertEquals(null, ShadowTRTCCloudImpl.current().recordingPath());
        manager.clearSessionRecording(sessionId);
        // Clearing removes the session's local recordings.
        assertTrue(manager.searchSessionRecording(sessionId).isEmpty());
    }
}
