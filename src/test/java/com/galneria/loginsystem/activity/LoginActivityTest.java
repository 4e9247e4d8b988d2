/*
 * Drives the password login screen under Robolectric through three cases: an accepted password, a
 * refused password followed by the image-code dialog, and a login from an unrecognised device.
 * Each test calls LoginHost.start() and then builds a new LoginActivity, which close() tears down
 * afterwards. Number 13800000002 is the account whose password Aa123456 is accepted outright.
 * Number 13800000003, with the same password, is sent to the SMS check instead.
 */
package com.galneria.loginsystem.activity;

import static com.galneria.loginsystem.LoginHost.click;
import static com.galneria.loginsystem.LoginHost.pause;
import static com.galneria.loginsystem.LoginHost.submit;
import static com.galneria.loginsystem.LoginHost.toast;
import static com.galneria.loginsystem.LoginHost.type;
import static com.galneria.loginsystem.LoginHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsario.base.logincallback.LoginResultCallback;
import com.elsario.base.logincallback.LoginResultCallbackManager;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.user.UserInfo;
import com.galneria.loginsystem.LoginHost;
import com.galneria.loginsystem.R;
import com.melvitix.powerenter.PEEditText;

import host.server.PmobileEndpoints;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Password login (L2): the user logged in, a refusal and the image code after it, a new device sent to a check. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Kept as a field so that close() can destroy the same activity that start() built.
     */
    private ActivityController<LoginActivity> controller;
    private LoginActivity page;

    @Before
    public void start() throws Exception {
        // Runs before the activity is built, so the page is created only after the host is set up.
        LoginHost.start();
        // setup() takes the activity through create, start and resume, so its views can be found
        // and clicked straight away.
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        page = controller.get();
    }

    @After
    public void close() {
        controller.close();
    }

    @Test
    public void theRightPasswordLogsTheUserInAndTellsTheApp() throws Exception {
        List<String> results = new ArrayList<>();
        // Registered before submitting so the callback collects the result string; the test
        // expects exactly one "loginSuccess".
        LoginResultCallbackManager.getInstance().put(new LoginResultCallback(false) {
            @Override
            public void onResultBack(String result) {
                results.add(result);
            }
        });
        // Records only these two actions; a successful login must send both, login first and tld
        // second.
        List<String> broadcasts = LoginHost.broadcasts("android.intent.action.login", "android.intent.action.tld");

        submit(page, "13800000002", "Aa123456");
        // The login result comes back asynchronously, so every assertion below waits for UserInfo
        // to report a login first.
        until("logged in", () -> UserInfo.getInstance().isLogin());

        assertEquals("13800000002", UserInfo.getInstance().getLoginId());
        assertEquals("1000000002", UserInfo.getInstance().getCifSeq());
        // Besides the in-memory UserInfo, the login id is also persisted in the "gesture_state"
        // preferences.
        assertEquals("13800000002", SharedPreferencesManager.getInstance(page, "gesture_state").getString("loginId", ""));
        assertEquals("4", SharedPreferencesManager.getInstance(page, "getUserInfo").getString("RealNameFlg", ""));
        assertEquals("7", SharedPreferencesManager.getInstance(page, "getUserInfo").getString("WeightNum", ""));
        assertEquals(java.util.Collections.singletonList("loginSuccess"), results);
        assertEquals(java.util.Arrays.asList("android.intent.action.login", "android.intent.action.tld"), broadcasts);
        // "DEVICE_DATA" holds the latest login record as JSON; a password login writes
        // BehaviorType "2", while the SMS and fingerprint tests expect "4" and "6".
        JSONObject record = JSON.parseObject(SharedPreferencesManager.getInstance(page, "DEVICE_DATA").getString("Data", ""));
        assertEquals("1000000002", record.getString("CustomerId"));
        assertEquals("2", record.getString("BehaviorType"));
        // A successful login closes the login page itself.
        assertTrue("closed by closePage", page.isFinishing());
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheNextTryNeedsThePicturesCode() throws Exception {
        submit(page, "13800000002", "Aa654321");
        until("refused", () -> "手机号或密码错误".equals(toast()));
        assertFalse(UserInfo.getInstance().isLogin());

        // Only the password is retyped; the phone number entered by the first submit stays in its
        // field.
        type(page, (PEEditText) page.findViewById(R.id.edit_password), "Aa123456");
        pause();
        click(page.findViewById(R.id.button_login));
        // After one refusal, pressing login opens an image-code dialog rather than sending the
        // login straight away.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView picture = dialog.findViewById(R.id.image_code);
        // The picture loads asynchronously, so the test waits for a drawable before using the
        // dialog.
        until("picture shown", () -> picture.getDrawable() != null);
        Button ok = dialog.findViewById(R.id.bu_ok_imagecode);
        // The OK button stays disabled while the code field is empty and is enabled once text is
        // set.
        assertFalse(ok.isEnabled());
        // Reads the code last issued by the server fixture, so the test can enter the correct one.
        String code = PmobileEndpoints.lastImageCode();
        ((EditText) dialog.findViewById(R.id.et_imgcode)).setText(code);
        assertTrue(ok.isEnabled());
        click(ok);
        until("logged in", () -> UserInfo.getInstance().isLogin());
        assertEquals("13800000002", UserInfo.getInstance().getLoginId());
    }

    @Test
    public void aLoginFromANewDeviceGoesToTheSmsCheckFirst() throws Exception {
        submit(page, "13800000003", "Aa123456");
        // On a new device the page starts another activity instead of logging in, so the test
        // waits for that start.
        until("sent to verification", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent sms = LoginHost.started(page);
        assertEquals(LoginVertifyActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("13800000003", sms.getStringExtra("LoginId"));
        // The verification screen is opened for a new device with isLocked false, and the user
        // stays logged out.
        assertFalse(sms.getBooleanExtra("isLocked", false));
        assertFalse(UserInfo.getInstance().isLogin());
    }
}
