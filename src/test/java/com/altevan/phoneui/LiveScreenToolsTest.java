/*
 * Drives the call screen under Robolectric in a live session with a second peer acting as the
 * teller. session builds the activity from a phone-call intent and waits until the live client is
 * in the session, then logs the teller in. tellerSays posts chat messages as that teller into the
 * room that LiveState names. One test follows the whiteboard from start, through pen permission
 * and strokes synced both ways over the room's group, to its end. The other shrinks the call into
 * the floating window, drags it, turns the teller's video off and returns to the screen. The
 * screen and teller fields carry each session to tearDown, which shuts the activity and releases
 * the client.
 */
package com.altevan.phoneui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.altevan.FHLiveClient;
import com.altevan.FHResource;
import com.altevan.VcHost;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.bank.operator.FHClient;
import com.altevan.fhboard.FHBoardManager;
import com.altevan.phoneui.floatt.FloatView;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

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
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The call screen's tools in a session with the desk teller: the whiteboard the teller opens for
 * annotation, and the floating window the video shrinks to while the app shows something else.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveScreenToolsTest {
    /**
     * The Robolectric application: permissions are granted on it, and floatView reads the window
     * manager's shadow from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by session, so it stays null in a test that fails before building the screen.
     */
    private ActivityController<FHLiveActivity> screen;
    /**
     * Logged in by session, so tellerSays and the group calls work only after session has run.
     */
    private VcHost.Peer teller;

    @Before
    public void setUp() {
        VcHost.freshMainThreadDelivery();
        // Camera and microphone are granted before the activity is built, so the call screen can
        // start its media without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // Guards against a test that never built the screen and against driving the lifecycle of
        // an activity that is already destroyed.
        if (screen != null && !screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
        }
        // Released after the activity is gone, because the client singleton outlives the test.
        FHClient.getInstance().release();
    }

    /** The call screen in a session with the desk teller, who is logged in as teller. */
    private FHLiveActivity session(String customer) throws Exception {
        // VcHost builds the intent from the customer id and the teller's id.
        Intent intent = VcHost.phoneCall(customer, "jsyuat");
        screen = Robolectric.buildActivity(FHLiveActivity.class, intent).setup();
        // The teller logs in only after this wait, so the session exists when the teller's
        // messages arrive.
        VcHost.until("the session", () -> FHLiveClient.getInstance().isInSession());
        teller = new VcHost.Peer("jsyuat").login("jsyuat@2024");
        return screen.get();
    }

    private void tellerSays(String msgType, String content) throws Exception {
        Map<String, String> message = new HashMap<>();
        // LiveState's status is sent as the chat room id and is read at each call, so it must be
        // set by the running session.
        message.put("chatroomid", String.valueOf(LiveState.getInstance().status));
        message.put("msgtype", msgType);
        message.put("content", content);
        // Posted over the teller's connection: the screen acts on msgtype, and content carries any
        // details, such as the video-off payload.
        teller.post("/vc/session/chatmsg", message);
    }

    private static View view(Activity activity, String name) {
        // Resolves the id from its resource name through FHResource, then looks it up in the
        // activity's views.
        return activity.findViewById(FHResource.getInstance().getId(activity, "id", name));
    }

    @Test
    public void theTellersWhiteboardIsShownAndSyncedBothWays() throws Exception {
        FHLiveActivity live = session("cust7001");
        String group = LiveState.getInstance().roomId;
        // The room's group is the channel that board strokes travel over in both directions, so
        // the teller must be in it before any stroke is sent.
        teller.joinGroup(group);

        tellerSays("startcomment", "");
        // startcomment makes the screen create the board; the wait ends once the board manager
        // holds one.
        VcHost.until("the board", () -> FHBoardManager.getManager().getBoard() != null);
        ViewGroup container = (ViewGroup) view(live, "board_view_container");
        assertEquals(View.VISIBLE, container.getVisibility());
        // The board's render view must be a child of the visible container, not merely created.
        assertTrue(container.indexOfChild(FHBoardManager.getManager().getBoard().getBoardRenderView()) >= 0);

        // the teller lets the customer annotate
        tellerSays("openpen", "");
        // openpen enables drawing and swaps the call's bottom bar, ll_fh_bottom, for the
        // annotation tools.
        VcHost.until("the annotation tools", () -> view(live, "annotation_bottom").getVisibility() == View.VISIBLE);
        assertTrue(FHBoardManager.getManager().getBoard().isDrawEnable());
        assertEquals(View.GONE, view(live, "ll_fh_bottom").getVisibility());

        // the teller's strokes reach the board, the customer's go to the room's group
        teller.sendGroup(group, "{\"stroke\":\"teller\"}");
        // The teller's raw group payload must appear unchanged in the board's received sync data.
        VcHost.until("the teller's stroke", () -> FHBoardManager.getManager().getBoard().receivedSyncData().contains("{\"stroke\":\"teller\"}"));
        // The customer draws on the local board, and the stroke must come out at the teller as a
        // group message.
        FHBoardManager.getManager().getBoard().draw("{\"stroke\":\"customer\"}");
        VcHost.until("the customer's stroke at the teller", () -> {
            try {
                // The teller's inbox is a JSON object whose messages array holds entries with a
                // base64 data field. A match needs both a group key and data that decodes in UTF-8
                // to exactly the customer's stroke.
                for (JsonElement message : JsonParser.parseString(VcHost.Peer.inbox(teller.accid)).getAsJsonObject().getAsJsonArray("messages")) {
                    if (message.getAsJsonObject().has("group")
                            && new String(Base64.getDecoder().decode(message.getAsJsonObject().get("data").getAsString()), StandardCharsets.UTF_8).equals("{\"stroke\":\"customer\"}")) {
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                // A failure while reading the inbox stops the wait with an unchecked exception
                // instead of counting as false.
                throw new IllegalStateException(e);
            }
        });

        // endcomment removes the board: the container hides and the bottom bar comes back, undoing
        // what openpen did.
        tellerSays("endcomment", "");
        VcHost.until("the board closed", () -> FHBoardManager.getManager().getBoard() == null);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.VISIBLE, view(live, "ll_fh_bottom").getVisibility());
    }

    @Test
    public void theFloatingWindowFollowsTheFingerShowsTheTellersAudioAndGoesOnReturn() throws Exception {
        // The floating window is an overlay, so drawing over other apps is allowed in
        // Robolectric's settings before the screen starts.
        ShadowSettings.setCanDrawOverlays(true);
        FHLiveActivity live = session("cust7002");
        // changeScreen moves the call into the floating window, and floatView finds it among the
        // window manager's views.
        AlteVanManager.getInstance().changeScreen();
        VcHost.until("the floating window", () -> floatView() != null);
        FloatView floating = floatView();
        View window = view(floating, "rl_float_video");

        // The drag is checked against the window's layout params, which hold its position on
        // screen.
        WindowManager.LayoutParams before = (WindowManager.LayoutParams) floating.getLayoutParams();
        int x = before.x;
        int y = before.y;
        long now = SystemClock.uptimeMillis();
        // Down at (x+10, y+10) and a move to (x-90, y+210) is a finger movement of -100 and +200.
        // The asserts expect exactly that shift, so where the touch lands inside the window does
        // not matter.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x + 10, y + 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x - 90, y + 210, 0));
        // The up event is at the last move position, so the window stays where the move left it.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x - 90, y + 210, 0));
        WindowManager.LayoutParams moved = (WindowManager.LayoutParams) floating.getLayoutParams();
        assertEquals(x - 100, moved.x);
        assertEquals(y + 200, moved.y);

        // the teller turns the camera off: the window shows the audio icon
        assertEquals(View.VISIBLE, floating.getSurface().getVisibility());
        // The content names the teller's uid and a utype; the window answers by hiding its video
        // surface and showing iv_float.
        tellerSays("videooff", "{\"uid\":\"jsyuat\",\"utype\":2}");
        VcHost.until("the audio icon", () -> view(floating, "iv_float").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, floating.getSurface().getVisibility());

        // back on the call screen the window goes
        screen.pause().resume();
        assertNull(floatView());
        assertFalse(live.isFinishing());
    }

    /**
     * Same name lookup as the activity overload, but inside a view tree such as the floating
     * window, using that view's context.
     */
    private static View view(View root, String name) {
        return root.findViewById(FHResource.getInstance().getId(root.getContext(), "id", name));
    }

    private FloatView floatView() {
        // Robolectric's window manager shadow lists every view added to it. The first FloatView
        // among them is returned, or null if none has been added.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews()) {
            if (view instanceof FloatView) {
                return (FloatView) view;
            }
        }
        return null;
    }
}
