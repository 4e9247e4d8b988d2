/*
 * Runs the loan interview page under Robolectric against the in-process LocalServer, from the
 * page's start through the call screen it opens. setUp grants the device permissions, enables
 * network location, points FHLiveHelper at the server and registers the test for EventBus
 * UiEvents; interviewWithTeller then starts InterviewActivity, waits until it starts
 * FHLiveActivity and builds that screen by hand from the started intent. The tests drive the call
 * from either side: the customer hangs up, or a teller peer sends a contract message that moves
 * the teller's video into a floating window. tearDown unregisters, destroys a screen still alive
 * and releases the FHClient singleton.
 */
package cn.miravex.loan.tecent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.altevan.FHLiveClient;
import com.altevan.FHResource;
import com.altevan.VcHost;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.bank.operator.FHClient;
import com.altevan.bean.UiEvent;
import com.altevan.phoneui.FHLiveActivity;
import com.altevan.phoneui.floatt.FloatView;
import com.elsario.base.user.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import host.server.LocalServer;
import host.tencent.ShadowTRTCCloudImpl;

@RunWith(RobolectricTestRunner.class)
public class InterviewActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because EventBus calls onUiEvent on whichever thread posts, while the test
     * reads the list on the main thread.
     */
    private final List<String> uiEvents = Collections.synchronizedList(new ArrayList<String>());
    private ActivityController<InterviewActivity> interview;
    private ActivityController<FHLiveActivity> screen;

    @Subscribe
    public void onUiEvent(UiEvent event) {
        uiEvents.add(event.getType());
    }

    @Before
    public void setUp() {
        // Granted up front, so the page finds camera, microphone and phone-state permissions
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Every request of the helper goes to the local server.
        FHLiveHelper.serverAddress = LocalServer.origin();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The first test destroys the screen itself, so destroying is skipped when that already
        // happened.
        if (screen != null && !screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
        }
        // Releases the singleton client so the next test logs in afresh.
        FHClient.getInstance().release();
    }

    /** The interview page for an application, as the loan card opens it; returns once the call screen is up. */
    private FHLiveActivity interviewWithTeller(String customer) throws Exception {
        UserInfo.getInstance().setCifSeq(customer);
        // For customer "cust6001" the customerId extra is "Ccust6001".
        Intent intent = new Intent(app, InterviewActivity.class)
                .putExtra("tellerId", "jsyuat").putExtra("customerId", "C" + customer).putExtra("applyNo", "A2024001");
        interview = Robolectric.buildActivity(InterviewActivity.class, intent).setup();
        // Peeking leaves the intent in place, so getNextStartedActivity below still returns it.
        VcHost.until("the call screen", () -> shadowOf(interview.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(interview.get()).getNextStartedActivity();
        assertEquals(FHLiveActivity.class.getName(), next.getComponent().getClassName());
        // Paused and stopped but kept, as under a covering activity, so the tests can still send
        // it keys and check it finishes.
        interview.pause().stop();
        screen = Robolectric.buildActivity(FHLiveActivity.class, next).setup();
        return screen.get();
    }

    @Test
    public void theInterviewLogsInCallsItsTellerAndEndsWithTheCallScreen() throws Exception {
        FHLiveActivity live = interviewWithTeller("cust6001");
        assertTrue(FHLiveHelper.isLogin);
        VcHost.until("the session", () -> FHLiveHelper.getHelper().isMetting());
        assertEquals("jsyuat", FHLiveClient.getInstance().getTellerId());

        // while with the teller the page keeps the customer in the app
        assertTrue(interview.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // onKeyDown returns true, consuming the key, and a toast is shown.
        assertEquals("请不要切后台！", ShadowToast.getTextOfLatestToast());

        // The hang-up button's id is resolved at runtime by its resource name.
        live.findViewById(FHResource.getInstance().getId(live, "id", "tv_fh_hang_up")).performClick();
        VcHost.until("the call screen to close", live::isFinishing);
        screen.pause().stop().destroy();
        // Finishing the call screen also finishes the interview page.
        assertTrue(interview.get().isFinishing());
    }

    @Test
    public void aContractTheTellerShowsMovesTheVideoToAFloatingWindowForTheApp() throws Exception {
        // Overlay permission lets the floating window be added.
        ShadowSettings.setCanDrawOverlays(true);
        interviewWithTeller("cust6002");
        VcHost.until("the session", () -> FHLiveHelper.getHelper().isMetting());

        VcHost.Peer teller = new VcHost.Peer("jsyuat").login("jsyuat@2024");
        Map<String, String> message = new HashMap<>();
        // The chat room id sent is the current LiveState status.
        message.put("chatroomid", String.valueOf(LiveState.getInstance().status));
        message.put("msgtype", "videotran");
        message.put("content", "{\"businessType\":\"ShowContract\"}");
        teller.post("/vc/session/chatmsg", message);
        VcHost.until("the app's turn", () -> uiEvents.contains("FHUIEvent_changeScreenConfirm"));

        FloatView floating = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews()) {
            if (view instanceof FloatView) {
                floating = (FloatView) view;
            }
        }
        assertNotNull("floating window", floating);
        // The teller's remote view is keyed by "t_" plus the teller id.
        View tellerVideo = ShadowTRTCCloudImpl.current().remoteView("t_jsyuat");
        assertTrue(isInside(tellerVideo, floating.getSurface()));
    }

    private static boolean isInside(View view, ViewGroup group) {
        // Climbs the parent chain until a parent is not a View or is null; view itself counts, so
        // isInside(g, g) is true.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == group) {
                return true;
            }
        }
        return false;
    }
}
