/*
 * Robolectric tests of the extra identity checks a login can be sent through. Each test logs in
 * through LoginActivity or SmsLoginActivity and takes the activity that screen started for a
 * result. It then builds that activity from the same intent, drives it, and hands its result back
 * to the starter by hand, because Robolectric does not pass results between activities by itself.
 * The LoginHost helpers (type, click, until, toast, startedForResult) handle input and polling,
 * and until waits for answers from the PmobileEndpoints server. The chooser field carries the
 * chooser screen from idCheck to the test, so a test can reopen the ID check from it.
 */
package com.galneria.loginsystem.activity;

import static com.galneria.loginsystem.LoginHost.click;
import static com.galneria.loginsystem.LoginHost.startedForResult;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.user.UserInfo;
import com.galneria.loginsystem.LoginHost;
import com.galneria.loginsystem.R;
import com.galneria.loginsystem.widget.MobileVerifyView;
import com.melvitix.powerenter.PEEditText;

import host.server.PmobileEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The checks of a login from a new device or after 90 days (L5 chooser, L6 SMS, L7 password, L8 ID number). */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    /**
     * Runs before each test, so every test starts from LoginHost.start's setup rather than from
     * whatever an earlier test left behind.
     */
    @Before
    public void start() throws Exception {
        LoginHost.start();
    }

    /** Logs in with the password on the login screen and gives the screen, waiting on its check. */
    private static ActivityController<LoginActivity> passwordLogin(String loginId) {
        // The activity is fully set up so that its views exist before they are filled in.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity page = login.get();
        EditText phone = page.findViewById(R.id.edit_phone);
        // The phone field takes focus first, as a user's tap would give it, before its text is
        // set.
        phone.requestFocus();
        phone.setText(loginId);
        // The password field is a PEEditText and is filled through the LoginHost.type helper,
        // unlike the plain EditText above.
        type(page, (PEEditText) page.findViewById(R.id.edit_password), "Aa123456");
        ((CheckBox) page.findViewById(R.id.checkbox_agreement)).setChecked(true);
        // The agreement box is ticked before the button is clicked; the controller comes back
        // right after the click, and callers read the check screen it started with
        // startedForResult.
        click(page.findViewById(R.id.button_login));
        return login;
    }

    /**
     * Fails unless the started intent names screen, then builds and sets up that screen from that
     * very intent, so its extras reach the new activity.
     */
    private static <T extends Activity> ActivityController<T> show(Class<T> screen, ShadowActivity.IntentForResult started) {
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started.intent).setup();
    }

    /** Passes the result page finished with on to from. */
    private static void result(Activity from, ShadowActivity.IntentForResult started, Activity page) {
        // Requires that page has already finished, then delivers its result code and data to from
        // through the shadow, matched on the intent in started.
        assertTrue(page.isFinishing());
        shadowOf(from).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    @Test
    public void theCodeSentToTheUsersPhoneBindsTheNewDeviceAndCompletesTheLogin() throws Exception {
        // The password login for 13800000003 leads to the SMS check instead of logging straight
        // in.
        try (ActivityController<LoginActivity> login = passwordLogin("13800000003")) {
            ShadowActivity.IntentForResult check = startedForResult(login.get());
            try (ActivityController<LoginVertifyActivity> sms = show(LoginVertifyActivity.class, check)) {
                LoginVertifyActivity page = sms.get();
                // The tip masks the middle four digits of the login id.
                assertEquals("请输入138****0003收到的短信验证码", ((TextView) page.findViewById(R.id.tv_phone_tip)).getText().toString());
                // The next button stays disabled until a code has been sent, and until polls for
                // it to turn on.
                assertFalse(page.findViewById(R.id.verfity_next).isEnabled());
                click(page.findViewById(R.id.send_SMS));
                until("code sent", () -> page.findViewById(R.id.verfity_next).isEnabled());

                ((EditText) page.findViewById(R.id.edt_SMS)).setText("12345");
                click(page.findViewById(R.id.verfity_next));
                assertEquals("您输入的短信验证码不足6位", toast());
                // The real code is read from the server's record, and the wrong code is whichever
                // of 000000 or 111111 differs from it, so the refusal below is certain.
                String code = PmobileEndpoints.smsCode("13800000003");
                ((EditText) page.findViewById(R.id.edt_SMS)).setText("000000".equals(code) ? "111111" : "000000");
                click(page.findViewById(R.id.verfity_next));
                until("refused", () -> "短信验证码错误或已失效".equals(toast()));
                // A refused code keeps the page open.
                assertFalse(page.isFinishing());

                ((EditText) page.findViewById(R.id.edt_SMS)).setText(code);
                click(page.findViewById(R.id.verfity_next));
                // Finishing marks the server's acceptance; the result must be RESULT_OK before it
                // is handed back to the login screen.
                until("verified", page::isFinishing);
                assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
                result(login.get(), check, page);
            }
            // Once the login screen has the result, the user must be logged in and the InfoFlow
            // preferences must hold true under the login id followed by _isShowGesture.
            assertTrue(UserInfo.getInstance().isLogin());
            assertTrue(SharedPreferencesManager.getInstance(login.get(), "InfoFlow").getBoolean("13800000003_isShowGesture", false));
        }
        // the device is bound now: the next login needs no check
        UserInfo.getInstance().clearLogin();
        // clearLogin comes first, so LoginHost.logIn starts from a logged-out user.
        LoginHost.logIn("13800000003", "Aa123456");
    }

    @Test
    public void aRealNameUserChoosesTheCheckAndPassesItWithThePassword() throws Exception {
        // This SMS login is for 13800000010, a user whose login goes through the method chooser.
        try (ActivityController<SmsLoginActivity> login = Robolectric.buildActivity(SmsLoginActivity.class).setup()) {
            SmsLoginActivity sms = login.get();
            EditText phone = sms.findViewById(R.id.edit_phone);
            phone.requestFocus();
            phone.setText("13800000010");
            // Tapping validateCodeView asks for a code; until waits for the server to record one
            // before it is read and typed.
            click(sms.findViewById(R.id.validateCodeView));
            until("code sent", () -> PmobileEndpoints.smsCode("13800000010") != null);
            ((EditText) sms.findViewById(R.id.edit_verify)).setText(PmobileEndpoints.smsCode("13800000010"));
            ((CheckBox) sms.findViewById(R.id.checkbox_agreement)).setChecked(true);
            click(sms.findViewById(R.id.button_login));

            // Instead of logging in, the SMS login starts the chooser with comeFrom set to SMS and
            // isLocked true.
            ShadowActivity.IntentForResult choice = startedForResult(sms);
            assertEquals("SMS", choice.intent.getStringExtra("comeFrom"));
            assertTrue(choice.intent.getBooleanExtra("isLocked", false));
            try (ActivityController<ChooseMethdActivity> chooser = show(ChooseMethdActivity.class, choice)) {
                ChooseMethdActivity page = chooser.get();
                // Coming from SMS, the chooser offers the account password as its first entry,
                // llt_choose_1.
                assertEquals("账号密码", ((TextView) page.findViewById(R.id.tv_choose_text)).getText().toString());
                click(page.findViewById(R.id.llt_choose_1));
                ShadowActivity.IntentForResult check = startedForResult(page);
                try (ActivityController<PWDVertifyActivity> password = show(PWDVertifyActivity.class, check)) {
                    PWDVertifyActivity pwd = password.get();
                    // Aa654321 is not this user's password, so the server refuses it with a toast
                    // that until waits for.
                    type(pwd, (PEEditText) pwd.findViewById(R.id.edit_password), "Aa654321");
                    click(pwd.findViewById(R.id.verfity_next));
                    until("refused", () -> "登录密码错误".equals(toast()));

                    type(pwd, (PEEditText) pwd.findViewById(R.id.edit_password), "Aa123456");
                    click(pwd.findViewById(R.id.verfity_next));
                    until("verified", pwd::isFinishing);
                    // The result is passed on twice: from the password check to the chooser, then,
                    // once the chooser has finished with RESULT_OK, from the chooser to the SMS
                    // login, which then completes the login.
                    result(page, check, pwd);
                }
                assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
                result(sms, choice, page);
            }
            assertTrue(UserInfo.getInstance().isLogin());
            // The logged-in id must be the one used for the SMS login.
            assertEquals("13800000010", UserInfo.getInstance().getLoginId());
        }
    }

    /** Types on the ID-number keyboard (KeyboardTools) of page's MobileVerifyView. */
    private static void idNumber(IDNumberVertifyActivity page, String digits) {
        // The field is cleared, and its focus is dropped and taken again, so each call opens the
        // ID keyboard popup anew; idle lets the popup show before the latest popup window is read.
        EditText input = ((MobileVerifyView) page.findViewById(R.id.mvv_idnum)).getEtInput();
        input.setText("");
        input.clearFocus();
        input.requestFocus();
        LoginHost.idle();
        PopupWindow keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(keyboard.isShowing());
        // Each digit is tapped on the popup's own key, found by its label, instead of being typed
        // into the field.
        for (char c : digits.toCharArray()) {
            click(key(keyboard.getContentView(), String.valueOf(c)));
        }
        // The finishing key must close the keyboard, as the check below requires.
        click(key(keyboard.getContentView(), "完成"));
        assertFalse(keyboard.isShowing());
    }

    /**
     * Searches depth-first from root, children in index order, for the first TextView whose text
     * equals label, and returns null if none matches.
     */
    private static View key(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = key(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Set by idCheck and kept after it returns, because idCheck returns only the ID-check
     * controller and a test may need to reopen the check from the same chooser.
     */
    private ActivityController<ChooseMethdActivity> chooser;

    /** From the password login of a dormant real-name user to the ID-number check. */
    private ActivityController<IDNumberVertifyActivity> idCheck(ActivityController<LoginActivity> login, ShadowActivity.IntentForResult[] steps) throws Exception {
        // steps is an out array: slot 0 gets the login screen's start of the chooser and slot 1
        // gets the chooser's start of the ID check, so the caller holds both requests.
        steps[0] = startedForResult(login.get());
        chooser = show(ChooseMethdActivity.class, steps[0]);
        // On this route the chooser's choice text is the SMS code, and the second entry,
        // llt_choose_2, opens the ID-number check.
        assertEquals("短信验证码", ((TextView) chooser.get().findViewById(R.id.tv_choose_text)).getText().toString());
        click(chooser.get().findViewById(R.id.llt_choose_2));
        steps[1] = startedForResult(chooser.get());
        return show(IDNumberVertifyActivity.class, steps[1]);
    }

    @Test
    public void theLastSixCharactersOfTheIdNumberPassTheCheck() throws Exception {
        try (ActivityController<LoginActivity> login = passwordLogin("13800000004")) {
            ShadowActivity.IntentForResult[] steps = new ShadowActivity.IntentForResult[2];
            try (ActivityController<IDNumberVertifyActivity> id = idCheck(login, steps)) {
                IDNumberVertifyActivity page = id.get();
                // 123456 is a wrong ending for 13800000004, so the error line shows four tries
                // left.
                idNumber(page, "123456");
                until("refused", () -> "身份验证失败，还可以输入4次".equals(((TextView) page.findViewById(R.id.tv_errmsg)).getText().toString()));
                // 01123X is accepted, and its last character is the letter X, so the keyboard must
                // offer an X key for it to be typed.
                idNumber(page, "01123X");
                until("verified", page::isFinishing);
                assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
            }
        }
    }

    @Test
    public void fiveWrongIdNumbersSendTheUserBackToSmsLogin() throws Exception {
        try (ActivityController<LoginActivity> login = passwordLogin("13800000013")) {
            ShadowActivity.IntentForResult[] steps = new ShadowActivity.IntentForResult[2];
            try (ActivityController<IDNumberVertifyActivity> first = idCheck(login, steps)) {
                // The first wrong try on the first opening leaves four tries.
                idNumber(first.get(), "123456");
                until("refused", () -> "身份验证失败，还可以输入4次".equals(((TextView) first.get().findViewById(R.id.tv_errmsg)).getText().toString()));
            }
            // leaving the check and opening it again keeps the try used
            click(chooser.get().findViewById(R.id.llt_choose_2));
            try (ActivityController<IDNumberVertifyActivity> id = show(IDNumberVertifyActivity.class, startedForResult(chooser.get()))) {
                IDNumberVertifyActivity page = id.get();
                TextView message = page.findViewById(R.id.tv_errmsg);
                // The countdown starts at three on the reopened page; each message is polled
                // because it comes from the server's answer.
                for (int left = 3; left >= 1; left--) {
                    idNumber(page, "123456");
                    String expected = "身份验证失败，还可以输入" + left + "次";
                    until(expected, () -> expected.equals(message.getText().toString()));
                }
                // A five-character entry is refused on the page with a toast and uses no try, so
                // the next wrong entry still ends the last try.
                idNumber(page, "12345");
                assertEquals("请输入正确的身份证后6位", toast());
                idNumber(page, "123456");
                until("no tries left", () -> "身份验证失败，请重新登录".equals(message.getText().toString()));
                // With no tries left, the confirm button becomes the button for logging in again.
                assertEquals("重新登录", ((TextView) page.findViewById(R.id.btn_confirm)).getText().toString());

                // Its click finishes the ID check and starts SmsLoginActivity, and the user stays
                // logged out.
                click(page.findViewById(R.id.btn_confirm));
                assertTrue(page.isFinishing());
                Intent sms = shadowOf(page).getNextStartedActivity();
                assertNotNull(sms);
                assertEquals(SmsLoginActivity.class.getName(), sms.getComponent().getClassName());
            }
            assertFalse(UserInfo.getInstance().isLogin());
        }
    }
}
