/*
 * Exercises SMS login and sign-up on SmsLoginActivity, together with the password step and device
 * check that follow sign-up, the stored login record and the one-key login button. sendCode enters
 * a number, asks for a code and reads back from the server fixture the code that was sent. submit
 * enters a code, ticks the agreement and presses login, and logIn joins the two. An unknown number
 * leads to RegisterPassActivity rather than a login. Activities it starts are built from their
 * captured intents.
 */
package com.galneria.loginsystem.activity;

import static com.galneria.loginsystem.LoginHost.click;
import static com.galneria.loginsystem.LoginHost.pause;
import static com.galneria.loginsystem.LoginHost.started;
import static com.galneria.loginsystem.LoginHost.toast;
import static com.galneria.loginsystem.LoginHost.type;
import static com.galneria.loginsystem.LoginHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.user.UserInfo;
import com.galneria.loginsystem.LoginHost;
import com.galneria.loginsystem.R;
import com.galneria.loginsystem.activity.GestureLogin.activity.CreateGestureActivity;
import com.melvitix.powerenter.PEEditText;

import host.server.PmobileEndpoints;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** SMS login and sign-up (L3), the password set after sign-up (L4), the login record (L16), one-key login (L17). */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginActivityTest {

    /**
     * Built fresh in start() for each test and destroyed in close().
     */
    private ActivityController<SmsLoginActivity> controller;
    private SmsLoginActivity page;

    @Before
    public void start() throws Exception {
        LoginHost.start();
        controller = Robolectric.buildActivity(SmsLoginActivity.class).setup();
        page = controller.get();
    }

    @After
    public void close() {
        controller.close();
    }

    /** Asks for a code for mobile; gives the code the phone got. */
    private String sendCode(String mobile) throws Exception {
        EditText phone = page.findViewById(R.id.edit_phone);
        phone.requestFocus();
        phone.setText(mobile);
        click(page.findViewById(R.id.validateCodeView));
        until("code sent", () -> "短信验证码已发送".equals(toast()));
        // Once a code is sent, the send button stays disabled while it counts down.
        assertFalse("counting down", page.findViewById(R.id.validateCodeView).isEnabled());
        // Reads from the server fixture the code issued for this number.
        return PmobileEndpoints.smsCode(mobile);
    }

    /** Logs in with code, as agreed to the agreements. */
    private void submit(String code) {
        ((EditText) page.findViewById(R.id.edit_verify)).setText(code);
        ((CheckBox) page.findViewById(R.id.checkbox_agreement)).setChecked(true);
        pause();
        // A mismatched code or an unticked agreement would make this click log nobody in.
        click(page.findViewById(R.id.button_login));
    }

    private void logIn(String mobile) throws Exception {
        submit(sendCode(mobile));
    }

    /**
     * The test expects a six-character code; the wrong code below swaps only the sixth character.
     */
    @Test
    public void theCodeSentToThePhoneLogsTheUserIn() throws Exception {
        String code = sendCode("13800000002");
        // Changes only the last character: for code 482930 it submits 482931, and for 482931 it
        // submits 482930, so the guess always differs from the real code.
        submit(code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        until("refused", () -> "短信验证码错误或已失效".equals(toast()));
        assertFalse(UserInfo.getInstance().isLogin());

        // The real code is still accepted after a wrong try.
        submit(code);
        until("logged in", () -> UserInfo.getInstance().isLogin());
        assertEquals("13800000002", UserInfo.getInstance().getLoginId());
        assertEquals("13800000002", SharedPreferencesManager.getInstance(page, "gesture_state").getString("loginId", ""));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aNewNumberSignsUpAndSetsItsPasswordThenIsLoggedIn() throws Exception {
        // Builds an 11-digit number from the clock; for example nanoTime % 100000000 = 4521 gives
        // "13900004521", a number unlikely to be registered already.
        String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000);
        logIn(mobile);
        // For an unregistered number the SMS login does not log in but opens the password screen,
        // passing the number as phoneNo.
        until("sent to set a password", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent set = started(page);
        assertEquals(RegisterPassActivity.class.getName(), set.getComponent().getClassName());
        assertEquals(mobile, set.getStringExtra("phoneNo"));
        assertFalse(UserInfo.getInstance().isLogin());

        try (ActivityController<RegisterPassActivity> register = Robolectric.buildActivity(RegisterPassActivity.class, set).setup()) {
            RegisterPassActivity pass = register.get();
            type(pass, (PEEditText) pass.findViewById(R.id.edit_pass), "Bb123456");
            // The second entry differs in its last digit; the refusal toast is read at once,
            // without waiting.
            type(pass, (PEEditText) pass.findViewById(R.id.edit_passagen), "Bb123457");
            click(pass.findViewById(R.id.button_next_pass));
            assertEquals("两次密码不一致", toast());

            type(pass, (PEEditText) pass.findViewById(R.id.edit_passagen), "Bb123456");
            click(pass.findViewById(R.id.button_next_pass));
            until("logged in", () -> UserInfo.getInstance().isLogin());
            assertEquals(mobile, UserInfo.getInstance().getLoginId());
            // The sign-up marks the user as newly registered, and the next screen opened is
            // gesture creation with gesture_type "gestureSeting".
            assertTrue(UserInfo.getInstance().isNewlyRegister());
            Intent gesture = started(pass);
            assertEquals(CreateGestureActivity.class.getName(), gesture.getComponent().getClassName());
            assertEquals("gestureSeting", gesture.getStringExtra("gesture_type"));
        }
        // the password set is the user's
        UserInfo.getInstance().clearLogin();
        // Logging out first makes this a fresh password login with Bb123456.
        LoginHost.logIn(mobile, "Bb123456");
    }

    @Test
    public void aSignUpFinishedOnAnotherDeviceLogsInOnceThatDeviceIsVerified() throws Exception {
        // Uses the "137" prefix, unlike the other sign-up test, with the same 8-digit clock
        // suffix.
        String mobile = "137" + String.format("%08d", System.nanoTime() % 100000000);
        logIn(mobile);
        until("sent to set a password", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent set = started(page);
        // The device is switched between the SMS step and the password step, so setting the
        // password asks for a device check instead of logging in.
        LoginHost.device("860000000000002");
        try (ActivityController<RegisterPassActivity> register = Robolectric.buildActivity(RegisterPassActivity.class, set).setup()) {
            RegisterPassActivity pass = register.get();
            type(pass, (PEEditText) pass.findViewById(R.id.edit_pass), "Bb123456");
            type(pass, (PEEditText) pass.findViewById(R.id.edit_passagen), "Bb123456");
            click(pass.findViewById(R.id.button_next_pass));
            ShadowActivity.IntentForResult verify = LoginHost.startedForResult(pass);
            assertFalse(UserInfo.getInstance().isLogin());
            assertEquals(LoginVertifyActivity.class.getName(), verify.intent.getComponent().getClassName());

            // Delivering RESULT_OK from the check completes the login at once; the next assertion
            // reads it without waiting.
            shadowOf(pass).receiveResult(verify.intent, Activity.RESULT_OK, null);
            assertTrue(UserInfo.getInstance().isLogin());
            assertEquals(CreateGestureActivity.class.getName(), started(pass).getComponent().getClassName());
        }
    }

    @Test
    public void theLoginRecordHoldsTheLatestLoginAndIsAnnounced() throws Exception {
        // Counts tld broadcasts across both logins; one is expected for each.
        List<String> broadcasts = LoginHost.broadcasts("android.intent.action.tld");
        // A password login first and an SMS login afterwards, so the record must reflect the later
        // one: BehaviorType "4" rather than the "2" a password login writes.
        LoginHost.logIn("13800000002", "Aa123456");
        UserInfo.getInstance().clearLogin();
        logIn("13800000002");
        until("logged in", () -> UserInfo.getInstance().isLogin());

        JSONObject record = JSON.parseObject(SharedPreferencesManager.getInstance(page, "DEVICE_DATA").getString("Data", ""));
        assertEquals("13800000002", record.getString("MobilePhone"));
        assertEquals("1000000002", record.getString("CustomerId"));
        assertEquals("3", record.getString("Stage"));
        assertEquals("4", record.getString("BehaviorType"));
        assertEquals("android", record.getString("Terminal"));
        assertNotNull(record.getString("DeviceUUID"));
        // Each login sends its own tld broadcast, so exactly two arrive.
        assertEquals(Arrays.asList("android.intent.action.tld", "android.intent.action.tld"), broadcasts);
    }

    @Test
    public void oneKeyLoginOnAPhoneWithoutTheCarriersServiceSaysToUseAnotherWay() throws Exception {
        // Under Robolectric no carrier service answers, so one-key login only shows a toast
        // pointing to another way to log in.
        click(page.findViewById(R.id.btn_other_login));
        until("one-key login answered", () -> "移动网络异常，请使用其他方式登录".equals(toast()));
        assertFalse(UserInfo.getInstance().isLogin());
    }
}
