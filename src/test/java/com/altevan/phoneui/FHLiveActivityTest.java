/*
 * Runs FHLiveActivity, the phone call screen, through whole calls against the local server's
 * tellers. Each test builds the activity from the intent VcHost.phoneCall returns, then waits on
 * SDK state, ShadowTRTCCloudImpl and the latest toast. Before each test, camera and microphone are
 * granted and the test registers itself on the default EventBus. Afterwards it unregisters,
 * destroys the screen if it is still alive and releases FHClient. Views are found by R id or, for
 * the controls, by resource name through FHResource.
 */
package com.altevan.phoneui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altevan.FHLiveClient;
import com.altevan.FHResource;
import com.altevan.R;
import com.altevan.VcHost;
import com.altevan.bank.FHSurfaceView;
import com.altevan.bank.adapter.BankNotificationHandler;
import com.altevan.bank.operator.FHClient;
import com.altevan.bean.UiEvent;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import host.tencent.ShadowTRTCCloudImpl;

@RunWith(RobolectricTestRunner.class)
public class FHLiveActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because EventBus can deliver from the thread that posted the event, which need
     * not be the test thread.
     */
    private final List<String> uiEvents = Collections.synchronizedList(new ArrayList<String>());
    private ActivityController<FHLiveActivity> screen;

    /**
     * Records each UiEvent's type so a test can check that a given screen event was posted.
     */
    @Subscribe
    public void onUiEvent(UiEvent event) {
        uiEvents.add(event.getType());
    }

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Tests that already destroyed the screen are skipped here, so destroy is not called
        // twice.
        if (screen != null && !screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
        }
        FHClient.getInstance().release();
    }

    /** Logs the customer in and opens the call screen for a video call to teller. */
    private FHLiveActivity call(String customer, String teller) throws Exception {
        Intent intent = VcHost.phoneCall(customer, teller);
        // The intent must target FHLiveActivity. setup then takes it through create, start and
        // resume, so the call starts as the screen appears.
        assertEquals(FHLiveActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(FHLiveActivity.class, intent).setup();
        return screen.get();
    }

    private FHSurfaceView remoteView(FHLiveActivity activity) {
        // The remote video is the first child of the fh_fl_video container.
        return (FHSurfaceView) ((ViewGroup) activity.findViewById(R.id.fh_fl_video)).getChildAt(0);
    }

    private View view(Activity activity, String name) {
        // Controls are looked up by resource name through FHResource's id lookup.
        return activity.findViewById(FHResource.getInstance().getId(activity, "id", name));
    }

    @Test
    public void theCallScreenShowsTheLocalCameraWhileCallingAndTheTellersVideoOnceAnswered() throws Exception {
        FHLiveActivity activity = call("cust5001", "jsyuat");
        // calling: the local camera fills the screen under the calling view
        assertNotNull(activity.findViewById(R.id.rl_fh_call));
        FHSurfaceView local = activity.findViewById(R.id.sv_camera);
        assertNotNull("camera preview", local.getPreview());

        // the desk teller answers: the session view, and the teller's video in the main view
        VcHost.until("the session", () -> FHLiveClient.getInstance().isInSession());
        // In session, the calling layout is gone and rl_video_add exists. The remote view gets
        // bound to t_jsyuat with a TXCloudVideoView as its main view.
        assertNull(activity.findViewById(R.id.rl_fh_call));
        assertNotNull(activity.findViewById(R.id.rl_video_add));
        FHSurfaceView remote = remoteView(activity);
        VcHost.until("the teller's video", () -> "t_jsyuat".equals(remote.getUid()));
        assertTrue(remote.getMainView() instanceof TXCloudVideoView);
        // the local camera moves to a small window
        assertTrue(((View) local.getParent()).getLayoutParams().width > 0);
    }

    @Test
    public void mediaControlsReachTheCallAndHangingUpClosesTheScreen() throws Exception {
        FHLiveActivity activity = call("cust5002", "jsyuat");
        VcHost.until("the session", () -> FHLiveClient.getInstance().isInSession());
        VcHost.until("the teller's video", () -> "t_jsyuat".equals(remoteView(activity).getUid()));
        assertTrue(ShadowTRTCCloudImpl.current().localAudio());

        // tv_fh_mute turns local audio off in the TRTC room.
        view(activity, "tv_fh_mute").performClick();
        VcHost.until("muted", () -> !ShadowTRTCCloudImpl.current().localAudio());

        // tv_fh_camera switches the customer to audio, shown by FHUIConstants.isCusIsAudio and the
        // visible iv_fh_audio view.
        view(activity, "tv_fh_camera").performClick();
        assertTrue(FHUIConstants.isCusIsAudio());
        assertEquals(View.VISIBLE, view(activity, "iv_fh_audio").getVisibility());

        // Hanging up must finish the activity and end the session. FHUIEvent_onDestroyLive is
        // checked only after the screen is destroyed by hand.
        view(activity, "tv_fh_hang_up").performClick();
        VcHost.until("the screen to close", activity::isFinishing);
        assertFalse(FHLiveClient.getInstance().isInSession());
        screen.pause().stop().destroy();
        assertTrue(uiEvents.contains("FHUIEvent_onDestroyLive"));
    }

    @Test
    public void aTellerWhoDoesNotAnswerInTimeEndsTheCall() throws Exception {
        // teller01 is ready but nobody answers at its desk
        VcHost.Peer teller = new VcHost.Peer("teller01").login("Teller01@pwd");
        // The ready request puts teller01 in a state that takes calls, so the call rings there.
        teller.post("/vc/teller/stat/ready", Collections.<String, String>emptyMap());
        FHLiveActivity activity = call("cust5003", "teller01");
        VcHost.until("ringing", () -> ((TextView) view(activity, "tv_fh_call_hint")).getText().toString().equals("正在呼叫座席"));

        // Idling the main looper for CALL_TIMEOUT_MS moves Robolectric's clock past the call
        // timeout, which must finish the screen with the timeout toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FHLiveActivity.CALL_TIMEOUT_MS));
        VcHost.until("the screen to close", activity::isFinishing);
        assertEquals(app.getString(R.string.fh_time_out_teller), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTellerWhoRefusesOrHangsUpClosesTheScreenWithTheReason() throws Exception {
        VcHost.Peer teller = new VcHost.Peer("teller03").login("Teller03@pwd");
        teller.post("/vc/teller/stat/ready", Collections.<String, String>emptyMap());
        FHLiveActivity refused = call("cust5004", "teller03");
        VcHost.until("ringing", () -> ((TextView) view(refused, "tv_fh_call_hint")).getText().toString().equals("正在呼叫座席"));
        // A refusal using the callid that BankNotificationHandler holds closes the screen with the
        // busy text.
        teller.post("/vc/teller/stat/refuseanswer", Collections.singletonMap("callid", BankNotificationHandler.getInstance().callId));
        VcHost.until("the screen to close", refused::isFinishing);
        assertEquals(app.getString(R.string.fh_teller_busy), ShadowToast.getTextOfLatestToast());
        // The first screen is destroyed here because the second call replaces the screen field.
        screen.pause().stop().destroy();

        FHLiveActivity closed = call("cust5005", "jsyuat");
        VcHost.until("the session", () -> FHLiveClient.getInstance().isInSession());
        VcHost.Peer desk = new VcHost.Peer("jsyuat").login("jsyuat@2024");
        // The desk teller ends the session by the id FHClient reports, and the screen must close
        // with the teller-hang-up text.
        desk.post("/vc/teller/session/end", Collections.singletonMap("sessionid", FHClient.getInstance().getSessionId()));
        VcHost.until("the screen to close", closed::isFinishing);
        assertEquals(app.getString(R.string.fh_hang_up_hint_teller), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutCameraPermissionNoCallIsPlaced() throws Exception {
        // Without camera permission, the screen finishes during setup with the camera-error toast
        // and has no sv_camera view.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        FHLiveActivity activity = call("cust5006", "jsyuat");
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.fh_camera_error), ShadowToast.getTextOfLatestToast());
        assertNull("no call screen", activity.findViewById(R.id.sv_camera));
    }
}
