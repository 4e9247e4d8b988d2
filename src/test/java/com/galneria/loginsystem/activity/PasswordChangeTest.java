/*
 * Covers two routes to a new login password, each driven through its screens and then proven by a
 * fresh LoginHost.logIn with the new password. The change route needs a logged-in user.
 * ChangePWDActivity checks the old password and opens SetPWDActivity for a result, then reopens
 * SMS login once that result is delivered. The forgotten route starts SetPWDActivity directly with
 * the extras an earlier step would supply, and ends by opening LoginActivity. Robolectric does not
 * start the next activity itself, so each test builds the next screen from the captured intent.
 */
package com.galneria.loginsystem.activity;

import static com.galneria.loginsystem.LoginHost.click;
import static com.galneria.loginsystem.LoginHost.startedForResult;
import static com.galneria.loginsystem.LoginHost.toast;
import static com.galneria.loginsystem.LoginHost.type;
import static com.galneria.loginsystem.LoginHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.user.UserInfo;
import com.galneria.loginsystem.LoginHost;
import com.galneria.loginsystem.R;
import com.melvitix.powerenter.PEEditText;

import host.server.PmobileEndpoints;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The login password changed (L13) and set again after it was forgotten (L14). */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeTest {

    @Before
    public void start() throws Exception {
        LoginHost.start();
    }

    @Test
    public void theOldPasswordOpensTheNewOneWhichThenLogsIn() throws Exception {
        // Changing the password needs a logged-in user, so account 13800000008 logs in first.
        LoginHost.logIn("13800000008", "Aa123456");
        // Exactly one refreshHome broadcast is expected during the change.
        List<String> broadcasts = LoginHost.broadcasts("android.intent.action.refreshHome");
        try (ActivityController<ChangePWDActivity> change = Robolectric.buildActivity(ChangePWDActivity.class).setup()) {
            ChangePWDActivity page = change.get();
            // A wrong old password only raises a toast; the same page then takes a second attempt.
            type(page, (PEEditText) page.findViewById(R.id.edit_password), "Aa654321");
            click(page.findViewById(R.id.next_step));
            until("refused", () -> "原登录密码错误".equals(toast()));

            type(page, (PEEditText) page.findViewById(R.id.edit_password), "Aa123456");
            click(page.findViewById(R.id.next_step));
            // The correct old password opens SetPWDActivity for a result, tagged with ComeFrom
            // "change".
            ShadowActivity.IntentForResult next = startedForResult(page);
            assertEquals(SetPWDActivity.class.getName(), next.intent.getComponent().getClassName());
            assertEquals("change", next.intent.getStringExtra("ComeFrom"));
            // The next screen is built from the captured intent so that it receives the same
            // extras.
            try (ActivityController<SetPWDActivity> set = Robolectric.buildActivity(SetPWDActivity.class, next.intent).setup()) {
                SetPWDActivity setPage = set.get();
                type(setPage, (PEEditText) setPage.findViewById(R.id.edit_password1), "Cc123456");
                type(setPage, (PEEditText) setPage.findViewById(R.id.edit_password2), "Cc123456");
                click(setPage.findViewById(R.id.next_step));
                // Success finishes SetPWDActivity with RESULT_OK.
                until("changed", setPage::isFinishing);
                assertEquals(Activity.RESULT_OK, shadowOf(setPage).getResultCode());
                // The change logs the user out, and the stored RealNameFlg is cleared to an empty
                // value.
                assertFalse(UserInfo.getInstance().isLogin());
                assertEquals("", SharedPreferencesManager.getInstance(setPage, "getUserInfo").getString("RealNameFlg", ""));
                assertEquals(1, broadcasts.size());
                // The result is handed back by hand; only then does ChangePWDActivity finish.
                shadowOf(page).receiveResult(next.intent, Activity.RESULT_OK, null);
                assertTrue(page.isFinishing());

                // half a second later the login opens again
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                // Scans the application's queue of started activities, skipping other starts,
                // until an SmsLoginActivity start appears.
                until("login opened", () -> {
                    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    return started != null && SmsLoginActivity.class.getName().equals(started.getComponent().getClassName());
                });
            }
        }
        // Logging in with Cc123456 shows the server now holds the new password.
        LoginHost.logIn("13800000008", "Cc123456");
    }

    @Test
    public void aForgottenPasswordIsSetAgainAndTheLoginOpens() throws Exception {
        // The forgotten-password screen is entered directly, with the mobile number and a step
        // sign issued by the server fixture for that number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPWDActivity.class);
        intent.putExtra("ComeFrom", "Forget");
        intent.putExtra("Mobile", "13800000009");
        intent.putExtra("StepSign", PmobileEndpoints.forgetStepSign("13800000009"));
        try (ActivityController<SetPWDActivity> set = Robolectric.buildActivity(SetPWDActivity.class, intent).setup()) {
            SetPWDActivity page = set.get();
            type(page, (PEEditText) page.findViewById(R.id.edit_password1), "Dd123456");
            // The two entries differ only in the case of the first letter, "Dd" against "dd", and
            // that is enough for them to be refused as different.
            type(page, (PEEditText) page.findViewById(R.id.edit_password2), "dd123456");
            click(page.findViewById(R.id.next_step));
            until("refused", () -> "两次输入的密码不一致".equals(toast()));

            // Both fields are retyped before the second attempt.
            type(page, (PEEditText) page.findViewById(R.id.edit_password1), "Dd123456");
            type(page, (PEEditText) page.findViewById(R.id.edit_password2), "Dd123456");
            click(page.findViewById(R.id.next_step));
            until("reset", page::isFinishing);
            // After the reset, the page finishes and opens LoginActivity.
            assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        }
        // The final login proves that Dd123456 is now the password of 13800000009.
        LoginHost.logIn("13800000009", "Dd123456");
    }
}
