/*
 * Tests fingerprint login and the switch that turns it on and off, using Robolectric's fingerprint
 * manager shadow as the sensor. finger() opens a page's check dialog, reports a successful touch
 * on that shadow and confirms the dialog closes. Turning the switch on and off is driven through
 * FingerprintSettingActivity, and the saved state is read back from the "finger_login"
 * preferences. The login tests instead write that state directly with switchedOn and then use
 * FingerprintLoginActivity. Changing the enrolled count on the shadow between runs produces the
 * missing-fingerprint and changed-fingerprint refusals.
 */
package com.galneria.loginsystem.activity.fingerprin.activity;

import static com.galneria.loginsystem.LoginHost.click;
import static com.galneria.loginsystem.LoginHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.user.UserInfo;
import com.elsario.base.view.IOSDialog;
import com.galneria.loginsystem.LoginHost;
import com.galneria.loginsystem.LoginSystemEntry;
import com.galneria.loginsystem.R;
import com.galneria.loginsystem.activity.fingerprin.util.RsaUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/** Fingerprint login (L11) and fingerprint login switched on and off (L12), on Robolectric's sensor. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {

    /**
     * The shadow is shared by every test and helper; finger() uses it to report a successful
     * touch.
     */
    private ShadowFingerprintManager sensor;

    @Before
    public void start() throws Exception {
        LoginHost.start();
        Context app = RuntimeEnvironment.getApplication();
        // Shadow.extract returns Robolectric's shadow of the system fingerprint manager, which
        // lets the tests control detection, enrolment and authentication.
        sensor = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        // By default each test sees a detected sensor with one enrolled fingerprint.
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
    }

    private static JSONObject fingerRecord(String loginId) {
        // Reads the JSON record stored under the login id in "finger_login".
        return JSON.parseObject(SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication(), "finger_login").getString(loginId, ""));
    }

    /** Touches the sensor with an enrolled finger while page's check dialog shows. */
    private void finger(Activity page, int view) {
        click(page.findViewById(view));
        Dialog check = ShadowDialog.getLatestDialog();
        // The check must be an AlertDialog that is showing before the touch is reported.
        assertTrue(check instanceof AlertDialog && check.isShowing());
        sensor.authenticationSucceeds();
        // Runs pending work so the success callback reaches the page before the dialog is checked.
        LoginHost.idle();
        assertFalse(check.isShowing());
    }

    private static ActivityController<FingerprintSettingActivity> setting() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FingerprintSettingActivity.class);
        // With comeFrom "SETTING", the page hides its skip option.
        intent.putExtra("comeFrom", "SETTING");
        return Robolectric.buildActivity(FingerprintSettingActivity.class, intent).setup();
    }

    @Test
    public void aCheckedFingerSwitchesFingerprintLoginOnAndOff() throws Exception {
        LoginHost.logIn("13800000011", "Aa123456");
        try (ActivityController<FingerprintSettingActivity> controller = setting()) {
            FingerprintSettingActivity page = controller.get();
            assertEquals(View.GONE, page.findViewById(R.id.tv_skip).getVisibility());
            // Starting with the switch off, one successful check turns it on: the result extra,
            // the stored record and LoginSystemEntry all report it as on.
            finger(page, R.id.llt_setting);
            until("switched on", page::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
            assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("fingerprint_switch", false));
            assertEquals("true", fingerRecord("13800000011").getString("fingerprint_switch"));
            assertTrue(LoginSystemEntry.getInstance(page).supportFingerprinLogin());
        }
        try (ActivityController<FingerprintSettingActivity> controller = setting()) {
            FingerprintSettingActivity page = controller.get();
            // With the switch already on, the page titles itself as a fingerprint check, and the
            // same touch turns the switch off.
            assertEquals("验证指纹", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
            finger(page, R.id.llt_setting);
            until("switched off", page::isFinishing);
            assertFalse(shadowOf(page).getResultIntent().getBooleanExtra("fingerprint_switch", true));
            assertEquals("false", fingerRecord("13800000011").getString("fingerprint_switch"));
            assertFalse(LoginSystemEntry.getInstance(page).supportFingerprinLogin());
        }
    }

    /** As fingerprint login switched on for loginId left this phone. */
    private static void switchedOn(String loginId) {
        Context app = RuntimeEnvironment.getApplication();
        APSharedPreferences gesture = SharedPreferencesManager.getInstance(app, "gesture_state");
        // Sets the account that fingerprint login will act for.
        gesture.putString("loginId", loginId);
        gesture.commit();
        JSONObject record = new JSONObject();
        record.put("fingerprint_switch", "true");
        // Encrypts the login id joined to the test device id under RsaUtils.pro_Key, which ties
        // the record to this account on this device.
        record.put("devicepwd", RsaUtils.encryptByPublicKey(RsaUtils.pro_Key, loginId + LoginHost.DEVICE));
        APSharedPreferences finger = SharedPreferencesManager.getInstance(app, "finger_login");
        finger.putString(loginId, record.toJSONString());
        finger.commit();
    }

    @Test
    public void anEnrolledFingerLogsTheUserIn() throws Exception {
        switchedOn("13800000007");
        try (ActivityController<FingerprintLoginActivity> controller = Robolectric.buildActivity(FingerprintLoginActivity.class).setup()) {
            FingerprintLoginActivity page = controller.get();
            finger(page, R.id.llt_login);
            until("logged in", () -> UserInfo.getInstance().isLogin());
            assertEquals("13800000007", UserInfo.getInstance().getLoginId());
            JSONObject record = JSON.parseObject(SharedPreferencesManager.getInstance(page, "DEVICE_DATA").getString("Data", ""));
            // A fingerprint login is recorded with BehaviorType "6".
            assertEquals("6", record.getString("BehaviorType"));
            assertTrue(page.isFinishing());
        }
    }

    private static String iosDialogText(Activity page) {
        // IOSDialog is shown as a fragment, so its tip text is found by scanning the added
        // fragments; with none shown the method returns null and the assertion that follows fails.
        for (Fragment fragment : page.getFragmentManager().getFragments()) {
            if (fragment instanceof IOSDialog && fragment.isAdded()) {
                return ((TextView) ((IOSDialog) fragment).getDialog().findViewById(com.elsario.base.R.id.tv_tips_content)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void changedOrMissingFingerprintsLeadToAnotherLogin() throws Exception {
        switchedOn("13800000007");
        try (ActivityController<FingerprintLoginActivity> controller = Robolectric.buildActivity(FingerprintLoginActivity.class).setup()) {
            FingerprintLoginActivity page = controller.get();
            // Removing the enrolled prints before the click leads to the missing-fingerprint tip,
            // not the check dialog.
            sensor.setHasEnrolledFingerprints(false);
            click(page.findViewById(R.id.llt_login));
            assertEquals("设备未录入指纹，请使用其他登录方式", iosDialogText(page));
        }
        // Restores one enrolled print, so the next page can check and log in.
        sensor.setDefaultFingerprints(1);
        try (ActivityController<FingerprintLoginActivity> controller = Robolectric.buildActivity(FingerprintLoginActivity.class).setup()) {
            FingerprintLoginActivity page = controller.get();
            // the first check records the phone's fingerprints; another one is enrolled later
            finger(page, R.id.llt_login);
            until("logged in", () -> UserInfo.getInstance().isLogin());
        }
        UserInfo.getInstance().clearLogin();
        // Changing the enrolled count from one to two makes the next check report changed
        // fingerprints.
        sensor.setDefaultFingerprints(2);
        try (ActivityController<FingerprintLoginActivity> controller = Robolectric.buildActivity(FingerprintLoginActivity.class).setup()) {
            FingerprintLoginActivity page = controller.get();
            click(page.findViewById(R.id.llt_login));
            assertEquals("检测到本地指纹发生变化，请使用其他登录方式", iosDialogText(page));
            // Detecting a change turns fingerprint login off, and nobody is logged in.
            assertFalse(LoginSystemEntry.getInstance(page).supportFingerprinLogin());
            assertFalse(UserInfo.getInstance().isLogin());
        }
    }
}
