/*
 * Tests for LoginSystemEntry's choice of login screen and for the result reported back to a
 * waiting caller. The choice is driven by records in the "gesture_state" and "finger_login"
 * preference files and by the fingerprint hardware state faked through ShadowFingerprintManager.
 * Each test boots through LoginHost.start and hosts everything on a bare Activity. opened() runs
 * starLogin and consumes the started intent, so successive calls each see only their own start.
 * The second test checks that a password login by another user erases the previous user's gesture
 * and fingerprint records.
 */
package com.galneria.loginsystem;

import static com.galneria.loginsystem.LoginHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.elsario.base.logincallback.LoginResultCallback;
import com.elsario.base.logincallback.LoginResultCallbackManager;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.galneria.loginsystem.activity.GestureLogin.activity.GestureLoginActivity;
import com.galneria.loginsystem.activity.GestureLogin.widget.LockPatternView;
import com.galneria.loginsystem.activity.SmsLoginActivity;
import com.galneria.loginsystem.activity.fingerprin.activity.FingerprintLoginActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/** The login entry (L1): which login opens for the phone's last user, and the result told back. */
@RunWith(RobolectricTestRunner.class)
public class LoginSystemEntryTest {

    private ActivityController<Activity> home;
    private Activity page;

    @Before
    public void start() throws Exception {
        LoginHost.start();
        home = Robolectric.buildActivity(Activity.class).setup();
        page = home.get();
    }

    @After
    public void close() {
        home.close();
    }

    /**
     * Writes one string into a named preference file and commits it, so the next starLogin reads
     * the new value.
     */
    private void put(String file, String key, String value) {
        APSharedPreferences prefs = SharedPreferencesManager.getInstance(page, file);
        prefs.putString(key, value);
        prefs.commit();
    }

    /**
     * starLogin may start the activity later, so the test polls with peek first.
     * getNextStartedActivity then consumes the intent, leaving the queue empty for the next call.
     */
    private Intent opened(Bundle bundle) throws InterruptedException {
        LoginSystemEntry.getInstance(page).starLogin(bundle);
        until("a login opened", () -> shadowOf(page).peekNextStartedActivity() != null);
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void starLoginOpensTheLoginTheLastUserSetUpAndTellsTheCaller() throws Exception {
        // nothing set up: one-key login can't get the number on this phone, SMS login opens
        Bundle fromH5 = new Bundle();
        // The caller's extra is passed through unchanged to whichever login screen opens, as the
        // assertion below shows.
        fromH5.putString("gotologin", "gotologin");
        Intent sms = opened(fromH5);
        assertEquals(SmsLoginActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("gotologin", sms.getStringExtra("gotologin"));

        // The "loginId" key names the phone's last user. The entry under that user's id holds a
        // JSON record; with gesture_state "true" and login_Style "0", the gesture login is chosen.
        put("gesture_state", "loginId", "13800000005");
        put("gesture_state", "13800000005", "{\"login_Style\":\"0\",\"gesture_state\":\"true\"}");
        assertEquals(GestureLoginActivity.class.getName(), opened(new Bundle()).getComponent().getClassName());

        // The fingerprint switch is on, but the fingerprint login is picked only after the shadow
        // also reports hardware and an enrolled fingerprint, which the next lines set.
        put("finger_login", "13800000005", "{\"fingerprint_switch\":\"true\",\"devicepwd\":\"\"}");
        ShadowFingerprintManager sensor = Shadow.extract(page.getSystemService(Context.FINGERPRINT_SERVICE));
        sensor.setIsHardwareDetected(true);
        // Registers one enrolled fingerprint.
        sensor.setDefaultFingerprints(1);
        assertEquals(FingerprintLoginActivity.class.getName(), opened(new Bundle()).getComponent().getClassName());
        // With no enrolled fingerprints, the choice falls back to the gesture login even though
        // the stored switch is still "true".
        sensor.setHasEnrolledFingerprints(false);
        Intent gesture = opened(new Bundle());
        assertEquals(GestureLoginActivity.class.getName(), gesture.getComponent().getClassName());

        // the caller waiting on the login hears of it
        List<String> results = new ArrayList<>();
        LoginResultCallbackManager.getInstance().put(new LoginResultCallback(false) {
            @Override
            public void onResultBack(String result) {
                results.add(result);
            }
        });
        // Starts the gesture login with the exact intent the entry produced, extras included.
        try (ActivityController<GestureLoginActivity> login = Robolectric.buildActivity(GestureLoginActivity.class, gesture).setup()) {
            LockPatternView view = login.get().findViewById(R.id.lockPatternView);
            long time = SystemClock.uptimeMillis();
            // Cells are numbered 0 to 8 row by row, so this path runs down the left column (0, 3,
            // 6) and then along the bottom row (7, 8). It is the same pattern GestureTest logs
            // this user in with.
            String pattern = "03678";
            for (int i = 0; i < pattern.length(); i++) {
                int cell = pattern.charAt(i) - '0';
                // Centre of the cell. For example, with a 900 px square view, cell 7 gives x = 300
                // × (1 + 0.5) = 450 and y = 300 × (2 + 0.5) = 750.
                float x = view.getWidth() / 3f * (cell % 3 + 0.5f);
                float y = view.getHeight() / 3f * (cell / 3 + 0.5f);
                // The first point is a DOWN and later points are MOVEs. All share one timestamp,
                // unlike GestureTest's draw, which spaces them out.
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
                if (i == pattern.length() - 1) {
                    // The UP at the last cell ends the stroke, which is what submits the pattern.
                    view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
                }
            }
            // The wait happens inside the try, so the login activity is still alive while the
            // result comes back.
            until("told", () -> !results.isEmpty());
        }
        // Exactly one callback was made, carrying "loginSuccess".
        assertEquals(Collections.singletonList("loginSuccess"), results);
    }

    @Test
    public void anotherUsersLoginDropsTheLastUsersGestureAndFingerprintLogin() throws Exception {
        // Sets up the last user with both the gesture and the fingerprint switched on.
        put("gesture_state", "loginId", "13800000005");
        put("gesture_state", "13800000005", "{\"login_Style\":\"0\",\"gesture_state\":\"true\"}");
        put("finger_login", "13800000005", "{\"fingerprint_switch\":\"true\",\"devicepwd\":\"\"}");

        // A different user logs in with a password.
        LoginHost.logIn("13800000002", "Aa123456");

        // Reading with an empty default shows that both records of the earlier user are gone.
        assertEquals("", SharedPreferencesManager.getInstance(page, "gesture_state").getString("13800000005", ""));
        assertEquals("", SharedPreferencesManager.getInstance(page, "finger_login").getString("13800000005", ""));
        // Naming the earlier user again as the last user does not restore gesture login, because
        // the record itself was deleted, not just the loginId.
        put("gesture_state", "loginId", "13800000005");
        assertFalse(LoginSystemEntry.getInstance(page).supportGestureLogin());
    }
}
