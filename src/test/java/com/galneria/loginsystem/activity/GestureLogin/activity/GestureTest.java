/*
 * Tests for the gesture login and for CreateGestureActivity, run against the local server's users.
 * Each test boots through LoginHost.start with no user logged in. draw sends a one-finger stroke
 * through cell centres, and the helpers read view texts, string resources and the per-user JSON
 * record in "gesture_state". CreateGestureActivity's mode comes from the "gesture_type" extra,
 * with an optional "gesture_state" extra. One test wraps the server's verify and set handlers to
 * fail the first check and to count calls, then puts the originals back in finally.
 */
package com.galneria.loginsystem.activity.GestureLogin.activity;

import static com.galneria.loginsystem.LoginHost.toast;
import static com.galneria.loginsystem.LoginHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.user.UserInfo;
import com.galneria.loginsystem.LoginHost;
import com.galneria.loginsystem.LoginSystemEntry;
import com.galneria.loginsystem.R;
import com.galneria.loginsystem.activity.GestureLogin.widget.LockPatternView;
import com.galneria.loginsystem.activity.SmsLoginActivity;
import com.sun.net.httpserver.HttpHandler;

import host.server.LocalServer;
import host.server.PmobileEndpoints;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Gesture login (L9) and the gesture set, switched off, changed and reset (L10). */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    @Before
    public void start() throws Exception {
        LoginHost.start();
    }

    /** Draws the pattern (cell numbers 0-8, row by row) with one finger on the page's pattern view. */
    private static void draw(android.app.Activity page, String pattern) {
        // The 3 × 3 grid is laid over the view's current size, so the view must already be
        // measured.
        LockPatternView view = page.findViewById(R.id.lockPatternView);
        float cellWidth = view.getWidth() / 3f;
        float cellHeight = view.getHeight() / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            // Turns a digit character into its cell. For example, '5' becomes 5, which is column 5
            // % 3 = 2 and row 5 / 3 = 1.
            int cell = pattern.charAt(i) - '0';
            // With 300 px cells, cell 5 lands at x = 300 × 2.5 = 750 and y = 300 × 1.5 = 450.
            float x = cellWidth * (cell % 3 + 0.5f);
            float y = cellHeight * (cell / 3 + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Points are 20 ms apart, and the UP comes 10 ms after the last point.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, action, x, y, 0));
            if (i == pattern.length() - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20 + 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Runs the work the view posted on finishing the stroke, so the message updates by the
        // next assertion.
        LoginHost.idle();
    }

    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Reads an app string resource, for comparing against the messages the page shows.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The phone's last user, as a login leaves it. */
    private static void lastUser(String loginId) {
        // Only the "loginId" key is written. The user's own record stays whatever the server and
        // earlier code left.
        APSharedPreferences prefs = SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication(), "gesture_state");
        prefs.putString("loginId", loginId);
        prefs.commit();
    }

    private static JSONObject gestureState(String loginId) {
        // Parses the user's record in the "gesture_state" file. Its fields are "login_Style" and
        // "gesture_state", both stored as strings.
        return JSON.parseObject(SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication(), "gesture_state").getString(loginId, ""));
    }

    @Test
    public void theUsersPatternLogsTheUserIn() throws Exception {
        lastUser("13800000005");
        try (ActivityController<GestureLoginActivity> controller = Robolectric.buildActivity(GestureLoginActivity.class).setup()) {
            GestureLoginActivity page = controller.get();
            // The number is masked, with the first three and last four digits shown.
            assertEquals("138****0005", text(page, R.id.tv_mobile_no));
            assertEquals(string(R.string.gesture_null), text(page, R.id.tv_msg));

            // Three cells. The length error appears without any wait, so the count is checked
            // before the pattern reaches the server.
            draw(page, "036");
            assertEquals(string(R.string.create_gesture_less_error), text(page, R.id.tv_msg));
            // Four cells pass the length check and go to the server. The test waits for the
            // refusal message.
            draw(page, "0124");
            until("refused", () -> "手势密码错误，请重新绘制".equals(text(page, R.id.tv_msg)));
            assertFalse(UserInfo.getInstance().isLogin());

            // The user's accepted pattern.
            draw(page, "03678");
            until("logged in", () -> UserInfo.getInstance().isLogin());
            assertEquals("13800000005", UserInfo.getInstance().getLoginId());
            // The login leaves a device record in "DEVICE_DATA", whose BehaviorType is "3" after a
            // gesture login.
            JSONObject record = JSON.parseObject(SharedPreferencesManager.getInstance(page, "DEVICE_DATA").getString("Data", ""));
            assertEquals("3", record.getString("BehaviorType"));
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void aPatternTheServerNoLongerTakesTurnsGestureLoginOffAndOffersSms() throws Exception {
        // A user whose pattern no longer logs in.
        lastUser("13800000012");
        try (ActivityController<GestureLoginActivity> controller = Robolectric.buildActivity(GestureLoginActivity.class).setup()) {
            GestureLoginActivity page = controller.get();
            draw(page, "03678");
            // The page sends the user on to the SMS login. The local record's switch is turned to
            // "false" and a toast is shown.
            until("sent on", () -> shadowOf(page).peekNextStartedActivity() != null);
            assertEquals(SmsLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
            assertEquals("false", gestureState("13800000012").getString("gesture_state"));
            assertEquals("手势密码已失效，请使用其他方式登录", toast());
            assertFalse(UserInfo.getInstance().isLogin());
        }
    }

    /**
     * Builds CreateGestureActivity with a mode. The "gesture_state" extra is left out when state
     * is null.
     */
    private static ActivityController<CreateGestureActivity> create(String type, String state) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateGestureActivity.class);
        intent.putExtra("gesture_type", type);
        if (state != null) {
            intent.putExtra("gesture_state", state);
        }
        return Robolectric.buildActivity(CreateGestureActivity.class, intent).setup();
    }

    @Test
    public void aGestureIsSetTwiceTheSameThenSwitchedOffWithIt() throws Exception {
        // A session is needed before a gesture can be set, so the user logs in by password first.
        LoginHost.logIn("13800000006", "Aa123456");
        try (ActivityController<CreateGestureActivity> controller = create("gestureSeting", null)) {
            CreateGestureActivity page = controller.get();
            // The first stroke is recorded. The second differs and gives the confirm error. The
            // third matches the first and completes the setting.
            draw(page, "0125");
            assertEquals(string(R.string.create_gesture_correct), text(page, R.id.tv_msg));
            draw(page, "0124");
            assertEquals(string(R.string.create_gesture_confirm_error), text(page, R.id.tv_msg));
            draw(page, "0125");
            until("set", page::isFinishing);
            assertEquals("设置手势密码成功", toast());
            // The stored record ends with login_Style "0" and gesture_state "true", the same shape
            // that LoginSystemEntryTest writes by hand.
            assertEquals("0", gestureState("13800000006").getString("login_Style"));
            assertEquals("true", gestureState("13800000006").getString("gesture_state"));
            assertTrue(LoginSystemEntry.getInstance(page).supportGestureLogin());
        }
        // The switch mode with state "false" asks for the current pattern before turning gesture
        // login off.
        try (ActivityController<CreateGestureActivity> controller = create("gestureSwitch", "false")) {
            CreateGestureActivity page = controller.get();
            assertEquals("请绘制原手势密码，验证身份", text(page, R.id.tv_msg));
            draw(page, "0125");
            until("switched off", page::isFinishing);
            assertEquals("手势密码关闭成功", toast());
            // The page hands its caller this result code along with a "gestureSwitch" extra of
            // "false".
            assertEquals(0x103, shadowOf(page).getResultCode());
            assertEquals("false", shadowOf(page).getResultIntent().getStringExtra("gestureSwitch"));
            assertEquals("false", gestureState("13800000006").getString("gesture_state"));
            assertFalse(LoginSystemEntry.getInstance(page).supportGestureLogin());
        }
    }

    @Test
    public void aPatternDrawnAgainAfterAFailedCheckIsCheckedAgainNotSet() throws Exception {
        LoginHost.logIn("13800000012", "Aa123456");
        // Counters for how many verify and set requests reach the server.
        AtomicInteger verifies = new AtomicInteger();
        AtomicInteger sets = new AtomicInteger();
        // handle returns the handler it replaces. It is kept in a one-element array so the lambda
        // can pass requests on to it, and finally puts it back.
        HttpHandler[] verify = new HttpHandler[1];
        verify[0] = LocalServer.handle(PmobileEndpoints.VERIFY_GESTURE, exchange -> {
            if (verifies.incrementAndGet() == 1) {
                // The first verify request gets a 503 with an empty body. Later requests go to the
                // original handler.
                LocalServer.send(exchange, 503, null, new byte[0]);
            } else {
                verify[0].handle(exchange);
            }
        });
        HttpHandler[] set = new HttpHandler[1];
        // Counts set requests before passing them on. The test expects none at all.
        set[0] = LocalServer.handle(PmobileEndpoints.SET_GESTURE, exchange -> {
            sets.incrementAndGet();
            set[0].handle(exchange);
        });
        try (ActivityController<CreateGestureActivity> controller = create("gestureSwitch", "false")) {
            CreateGestureActivity page = controller.get();
            draw(page, "03678");
            // String.valueOf turns a null toast into "null", so contains never throws while the
            // test waits.
            until("the check failed", () -> String.valueOf(toast()).contains("network issue"));
            // The same old pattern is drawn again. Two verifies and zero sets show the page stayed
            // in checking mode after the failure.
            draw(page, "03678");
            until("switched off", page::isFinishing);
            assertEquals(2, verifies.get());
            assertEquals(0, sets.get());
            assertEquals("手势密码关闭成功", toast());
        } finally {
            LocalServer.handle(PmobileEndpoints.VERIFY_GESTURE, verify[0]);
            LocalServer.handle(PmobileEndpoints.SET_GESTURE, set[0]);
        }
    }

    @Test
    public void aGestureIsChangedAfterTheOldOneIsDrawn() throws Exception {
        LoginHost.logIn("13800000014", "Aa123456");
        try (ActivityController<CreateGestureActivity> controller = create("gestureModify", null)) {
            CreateGestureActivity page = controller.get();
            // A wrong old pattern is refused. The right one then moves the page on to asking for a
            // new pattern.
            draw(page, "0124");
            until("refused", () -> "手势密码错误，请重新绘制".equals(text(page, R.id.tv_msg)));
            draw(page, "03678");
            until("old one taken", () -> "请绘制新手势密码".equals(text(page, R.id.tv_msg)));
            // The new pattern is drawn twice: first to enter it, then to confirm it.
            draw(page, "2468");
            draw(page, "2468");
            until("changed", page::isFinishing);
            assertEquals("修改手势密码成功", toast());
            // A completed change reports "gestureForget" as "true" to the caller.
            assertEquals("true", shadowOf(page).getResultIntent().getStringExtra("gestureForget"));
        }
        // the new pattern logs in
        UserInfo.getInstance().clearLogin();
        try (ActivityController<GestureLoginActivity> controller = Robolectric.buildActivity(GestureLoginActivity.class).setup()) {
            draw(controller.get(), "2468");
            until("logged in", () -> UserInfo.getInstance().isLogin());
        }
    }

    @Test
    public void aForgottenGestureIsSetAnew() throws Exception {
        LoginHost.logIn("13800000006", "Aa123456");
        try (ActivityController<CreateGestureActivity> controller = create("gestureForget", null)) {
            CreateGestureActivity page = controller.get();
            // The reset mode asks for no old pattern, only the new one twice.
            draw(page, "8765");
            draw(page, "8765");
            until("reset", page::isFinishing);
            assertEquals("重置手势密码成功", toast());
            // The user's record is switched on after the reset.
            assertEquals("true", gestureState("13800000006").getString("gesture_state"));
        }
    }
}
