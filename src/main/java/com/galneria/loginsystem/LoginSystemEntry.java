package com.galneria.loginsystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.galneria.loginsystem.activity.GestureLogin.activity.GestureLoginActivity;
import com.galneria.loginsystem.activity.SmsLoginActivity;
import com.galneria.loginsystem.activity.fingerprin.activity.FingerprintLoginActivity;
import com.galneria.loginsystem.activity.fingerprin.util.FingerManager;
import com.galneria.loginsystem.utils.FastLoginUtils;

/**
 * Entry of the login module (also reached by reflection from base's RequestTimeoutControlUtil:
 * getInstance(Context) and starLogin(Bundle) keep their names). starLogin opens the login the
 * last user on this device set up: fingerprint, else gesture, else one-key login with the SIM's
 * number, else SMS login (which also signs new users up). The login screens report the result
 * through LoginResultCallbackManager.
 */
public class LoginSystemEntry {

    /**
     * One instance for the process, made lazily under the class lock.
     */
    private static LoginSystemEntry instance;

    private Context mContext;

    /**
     * The context is replaced on every call, so the screens start from the latest caller.
     */
    public static LoginSystemEntry getInstance(Context context) {
        synchronized (LoginSystemEntry.class) {
            if (instance == null) {
                instance = new LoginSystemEntry();
            }
        }
        // Set outside the lock on every call, even when the instance already exists, so the last
        // caller's context is the one used.
        instance.mContext = context;
        return instance;
    }

    private LoginSystemEntry() {
    }

    /**
     * The bundle's entries go to the login screen as extras ("gotologin" makes the password and
     * gesture screens set result 257 on success, 258 when closed).
     */
    public void starLogin(final Bundle bundle) {
        // Captured once so the callbacks below start screens from this call's context, even if
        // getInstance is called again before the number lookup answers.
        final Context context = mContext;
        // Checked before gesture, so fingerprint wins when both are on.
        if (supportFingerprinLogin()) {
            start(context, FingerprintLoginActivity.class, bundle);
        } else if (supportGestureLogin()) {
            start(context, GestureLoginActivity.class, bundle);
        } else {
            // When the SIM's number is found, FastLoginUtils shows its own login and the bundle is
            // not passed on; otherwise SMS login gets the bundle.
            FastLoginUtils.getInstance(context).PGWGetMobile(new FastLoginUtils.PhoneInfoListener() {
                @Override
                public void getPhoneInfoSuccess() {
                    FastLoginUtils.getInstance(context).displayLogin();
                }

                @Override
                public void getPhoneInfoFail() {
                    start(context, SmsLoginActivity.class, bundle);
                }
            });
        }
    }

    private static void start(Context context, Class<? extends Activity> screen, Bundle bundle) {
        Intent intent = new Intent(context, screen);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The platform refuses to start an activity from a non-activity context, such as the
        // application, without a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The id of the last user who logged in on this device, "" when none.
     */
    private String lastLoginId() {
        // The same preferences file holds this key and the per-user gesture records keyed by login
        // id.
        return SharedPreferencesManager.getInstance(mContext, "gesture_state").getString("loginId", "");
    }

    /**
     * The JSON record stored under loginId in the preferences file name, or null.
     */
    private JSONObject record(String name, String loginId) {
        // No last user means no record is looked up.
        if (TextUtils.isEmpty(loginId)) {
            return null;
        }
        try {
            // A cleared record (clearAllOldInfo writes "") or a missing one gives no object, and
            // text that cannot be parsed is caught below; all count as no record.
            return JSON.parseObject(SharedPreferencesManager.getInstance(mContext, name).getString(loginId, ""));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Whether the last user switched gesture login on (gesture_state.<loginId>.gesture_state).
     */
    public boolean supportGestureLogin() {
        JSONObject gesture = record("gesture_state", lastLoginId());
        // A missing key reads as null and counts as off.
        return gesture != null && "true".equals(gesture.getString("gesture_state"));
    }

    /**
     * Whether the last user switched fingerprint login on (finger_login.<loginId>.fingerprint_switch)
     * and the device can check a fingerprint.
     */
    public boolean supportFingerprinLogin() {
        JSONObject finger = record("finger_login", lastLoginId());
        // The device is checked only when the switch is on.
        return finger != null && "true".equals(finger.getString("fingerprint_switch"))
                && FingerManager.supportFingerprint(mContext);
    }

    /**
     * Called as loginId logs in: when another user logged in on this device before, that user's
     * gesture and fingerprint login are dropped from this device.
     */
    public void clearAllOldInfo(String loginId) {
        String oldLoginId = lastLoginId();
        // Nothing is dropped when no one logged in before, or when the same user logs in again.
        if (TextUtils.isEmpty(oldLoginId) || oldLoginId.equals(loginId)) {
            return;
        }
        APSharedPreferences gesture = SharedPreferencesManager.getInstance(mContext, "gesture_state");
        // The record is overwritten with "", not removed; record() reads that as no record.
        gesture.putString(oldLoginId, "");
        gesture.commit();
        APSharedPreferences finger = SharedPreferencesManager.getInstance(mContext, "finger_login");
        finger.putString(oldLoginId, "");
        finger.commit();
    }

    /**
     * Drops fingerprint login from this device.
     */
    public void clearFingerInfo() {
        APSharedPreferences finger = SharedPreferencesManager.getInstance(mContext, "finger_login");
        // This clears every user's record in finger_login, not just the last user's.
        finger.clear();
        finger.commit();
    }
}
