/*
 * Stands in for vivo push's PushClient (vivo push SDK jar, not served on a public registry).
 * Push is supported where vivo's push service (com.vivo.pushservice) is installed; once
 * initialized with the user's privacy consent, turnOnPush gives the app a reg id (kept in its
 * preferences until deleteRegid) and broadcasts it to its receiver, as vivo does. The deliver
 * entries stand for vivo's server: a message for an app with push on reaches its receiver as
 * vivo's broadcast.
 */
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

import java.io.Serializable;
import java.util.UUID;

public class PushClient {

    /** vivo's push service. */
    public static final String PUSH_SERVICE_PACKAGE = "com.vivo.pushservice";
    /** The broadcast vivo sends the app's receiver. */
    public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";

    public static final String EXTRA_KIND = "vivo_kind";
    public static final String EXTRA_MESSAGE = "vivo_message";
    public static final String KIND_REG_ID = "reg_id";
    public static final String KIND_TRANSMISSION = "transmission";
    public static final String KIND_NOTIFICATION_CLICKED = "notification_clicked";

    /** States of vivo's listeners. */
    private static final int STATE_OK = 0;
    private static final int STATE_NOT_INITIALIZED = 101;
    private static final int STATE_NO_PRIVACY_CONSENT = 102;
    private static final int STATE_NO_REG_ID = 103;

    private static final String PREFS = "vivo_push";
    private static final String REG_ID = "reg_id";
    private static final String PUSH_ON = "push_on";

    private static PushConfig config;

    private final Context context;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isSupport() {
        try {
            context.getPackageManager().getPackageInfo(PUSH_SERVICE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void initialize(PushConfig pushConfig) {
        config = pushConfig;
    }

    public void turnOnPush(IPushActionListener listener) {
        // The listener is answered before turnOnPush returns and isSupport is never checked,
        // unlike vivo, which answers once its push service replies.
        if (config == null) {
            listener.onStateChanged(STATE_NOT_INITIALIZED);
            return;
        }
        if (!config.isAgreePrivacyStatement()) {
            listener.onStateChanged(STATE_NO_PRIVACY_CONSENT);
            return;
        }
        boolean newRegId = prefs().getString(REG_ID, null) == null;
        if (newRegId) {
            prefs().edit().putString(REG_ID, "VV" + UUID.randomUUID().toString().replace("-", "")).commit();
        }
        prefs().edit().putBoolean(PUSH_ON, true).commit();
        listener.onStateChanged(STATE_OK);
        if (newRegId) {
            send(KIND_REG_ID, prefs().getString(REG_ID, null));
        }
    }

    public void turnOffPush(IPushActionListener listener) {
        prefs().edit().putBoolean(PUSH_ON, false).commit();
        listener.onStateChanged(STATE_OK);
    }

    public void getRegId(IPushQueryActionListener listener) {
        String regId = prefs().getString(REG_ID, null);
        if (regId == null) {
            listener.onFail(STATE_NO_REG_ID);
        } else {
            listener.onSuccess(regId);
        }
    }

    public void deleteRegid(IPushActionListener listener) {
        prefs().edit().remove(REG_ID).commit();
        listener.onStateChanged(STATE_OK);
    }

    public static boolean deliverTransmissionMessage(Context context, UnvarnishedMessage message) {
        return getInstance(context).deliver(KIND_TRANSMISSION, message);
    }

    public static boolean deliverNotificationClicked(Context context, UPSNotificationMessage message) {
        return getInstance(context).deliver(KIND_NOTIFICATION_CLICKED, message);
    }

    /**
     * False, and nothing sent, when the app has no reg id or turned push off.
     */
    private boolean deliver(String kind, Serializable message) {
        if (prefs().getString(REG_ID, null) == null || !prefs().getBoolean(PUSH_ON, false)) {
            return false;
        }
        send(kind, message);
        return true;
    }

    private void send(String kind, Serializable message) {
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_KIND, kind);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
