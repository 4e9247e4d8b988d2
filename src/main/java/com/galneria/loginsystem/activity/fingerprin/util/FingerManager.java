/*
 * Runs one fingerprint check per startListener call on the platform's FingerprintManager and
 * reports through the builder's callbacks. The builder carries the application, the dialog texts
 * and the callbacks. startListener rejects devices without a sensor or without enrolled
 * fingerprints, then compares the enrolled fingerprint ids with the list stored in the
 * "finger_data" preferences. Only when they match, or none are stored yet, does it show a
 * non-cancelable dialog and start authenticate, whose results arrive on the main thread.
 */
package com.galneria.loginsystem.activity.fingerprin.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fingerprint checks on the platform's fingerprint sensor. A check shows a dialog (title,
 * description, negative button) while the sensor listens; the result goes to the
 * SimpleFingerCheckCallback. Before a check the enrolled fingerprints are compared with those
 * recorded (the first check records them, updateFingerData records them again): when they
 * differ, the AonFingerChangeCallback is told instead and no check runs.
 */
public class FingerManager {

    /** FingerprintManager.FINGERPRINT_ERROR_HW_NOT_PRESENT */
    private static final int ERROR_HW_NOT_PRESENT = 12;
    /** FingerprintManager.FINGERPRINT_ERROR_NO_FINGERPRINTS */
    private static final int ERROR_NO_FINGERPRINTS = 11;
    /** FingerprintManager.FINGERPRINT_ERROR_CANCELED */
    private static final int ERROR_CANCELED = 5;

    /**
     * Preferences file and key for the recorded id list, written by updateFingerData and by the
     * first check.
     */
    private static final String PREFS = "finger_data";
    private static final String KEY_IDS = "ids";

    private final Builder builder;
    /**
     * Both are replaced on each startListener call; the dialog button and the sensor callbacks use
     * the latest ones.
     */
    private CancellationSignal cancellationSignal;
    private AlertDialog dialog;

    /**
     * The settings of one check.
     */
    public static class Builder {
        /**
         * Optional; when null, startListener uses the activity's application context.
         */
        private Application application;
        private String title;
        private String des;
        private String negativeText;
        /**
         * Must be set: startListener calls it on every outcome without a null check.
         */
        private SimpleFingerCheckCallback fingerCheckCallback;
        /**
         * Optional; when null, a fingerprint change ends the check without any report.
         */
        private AonFingerChangeCallback fingerChangeCallback;

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDes(String des) {
            this.des = des;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setFingerCheckCallback(SimpleFingerCheckCallback fingerCheckCallback) {
            this.fingerCheckCallback = fingerCheckCallback;
            return this;
        }

        public Builder setFingerChangeCallback(AonFingerChangeCallback fingerChangeCallback) {
            this.fingerChangeCallback = fingerChangeCallback;
            return this;
        }

        public FingerManager create() {
            return new FingerManager(this);
        }
    }

    public static Builder build() {
        return new Builder();
    }

    private FingerManager(Builder builder) {
        this.builder = builder;
    }

    private static FingerprintManager manager(Context context) {
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /**
     * Whether the device has a fingerprint sensor with at least one fingerprint enrolled.
     */
    public static boolean supportFingerprint(Context context) {
        FingerprintManager manager = manager(context);
        // Returns false, rather than failing, when the service is missing.
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    /**
     * Records the device's current fingerprints as the known ones.
     */
    public static void updateFingerData(Context context) {
        // commit writes synchronously, so a check started right after this sees the new list.
        prefs(context).edit().putString(KEY_IDS, fingerprintIds(manager(context))).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The ids of the enrolled fingerprints, sorted and comma-separated; "" when the platform does
     * not list them.
     */
    private static String fingerprintIds(FingerprintManager manager) {
        List<String> ids = new ArrayList<>();
        try {
            // getEnrolledFingerprints is looked up by reflection; any failure on the way,
            // including a missing method or a null manager, gives "".
            Method enrolled = FingerprintManager.class.getMethod("getEnrolledFingerprints");
            for (Object fingerprint : (List<?>) enrolled.invoke(manager)) {
                Method id;
                try {
                    // The id getter is tried as getBiometricId, then as getFingerId.
                    id = fingerprint.getClass().getMethod("getBiometricId");
                } catch (NoSuchMethodException e) {
                    id = fingerprint.getClass().getMethod("getFingerId");
                }
                ids.add(String.valueOf(id.invoke(fingerprint)));
            }
        } catch (Exception e) {
            return "";
        }
        // Sorting makes the text independent of enrolment order. The ids sort as text, so ids 12
        // and 3 give "12,3".
        Collections.sort(ids);
        StringBuilder text = new StringBuilder();
        for (String id : ids) {
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(id);
        }
        return text.toString();
    }

    /**
     * Starts the check on activity.
     */
    public void startListener(Activity activity) {
        // This context serves the system service and the preferences; the dialog is built on the
        // activity instead.
        Context context = builder.application != null ? builder.application : activity.getApplicationContext();
        FingerprintManager manager = manager(context);
        if (manager == null || !manager.isHardwareDetected()) {
            builder.fingerCheckCallback.onError(ERROR_HW_NOT_PRESENT, "设备不支持指纹识别，");
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            builder.fingerCheckCallback.onError(ERROR_NO_FINGERPRINTS, "设备未录入指纹，");
            return;
        }
        String current = fingerprintIds(manager);
        SharedPreferences prefs = prefs(context);
        String known = prefs.getString(KEY_IDS, null);
        // With nothing recorded yet, the current list is stored and the check goes on. Later
        // checks compare against it, so adding or removing a fingerprint changes the text and
        // blocks checks until updateFingerData runs.
        if (known == null) {
            prefs.edit().putString(KEY_IDS, current).commit();
        } else if (!known.equals(current)) {
            if (builder.fingerChangeCallback != null) {
                builder.fingerChangeCallback.onFingerDataChange();
            }
            return;
        }

        // A fresh signal is made for each check, since a cancelled signal stays cancelled.
        cancellationSignal = new CancellationSignal();
        dialog = new AlertDialog.Builder(activity)
                .setTitle(builder.title)
                .setMessage(builder.des)
                .setCancelable(false)
                .setNegativeButton(builder.negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Stops the sensor before onCancel reports the choice.
                        cancellationSignal.cancel();
                        builder.fingerCheckCallback.onCancel();
                    }
                })
                .create();
        dialog.show();
        // No crypto object and no flags. The Handler on the main looper delivers the callbacks on
        // the UI thread, where the dialog can be changed.
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dialog.dismiss();
                builder.fingerCheckCallback.onSucceed();
            }

            @Override
            public void onAuthenticationFailed() {
                // A mismatch is not final: the sensor keeps listening and only the dialog text
                // changes.
                dialog.setMessage("指纹不匹配，请重试");
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                dialog.setMessage(helpString);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                dialog.dismiss();
                // A cancel from the negative button was already reported through onCancel, so it
                // is not reported again as an error.
                if (errorCode == ERROR_CANCELED && cancellationSignal.isCanceled()) {
                    return;
                }
                builder.fingerCheckCallback.onError(errorCode, String.valueOf(errString));
            }
        }, new Handler(Looper.getMainLooper()));
    }
}
