/*
 * Stands in for Xiaomi MiPush's MiPushClient (MiPush SDK jar, not served on a public registry).
 * registerPush gives the app a reg id (kept in its preferences until unregisterPush) and
 * broadcasts the register result to its PushMessageReceiver, as MiPush does; MIUI push is used
 * when Xiaomi's push service (com.xiaomi.xmsf) is installed. The deliver entries stand for
 * MiPush's server: a message for a registered app with push enabled reaches its receiver as
 * MiPush's broadcast.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    /** Xiaomi's push service on MIUI. */
    public static final String XMSF_PACKAGE = "com.xiaomi.xmsf";
    /** Broadcasts MiPush sends the app's receiver. */
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";

    static final String EXTRA_KIND = "mipush_kind";
    static final String EXTRA_MESSAGE = "mipush_message";
    static final String KIND_COMMAND = "command";
    static final String KIND_PASS_THROUGH = "pass_through";
    static final String KIND_ARRIVED = "arrived";
    static final String KIND_CLICKED = "clicked";

    private static final String PREFS = "mipush";
    private static final String REG_ID = "reg_id";
    private static final String ENABLED = "enabled";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        // The result is broadcast before registerPush returns, unlike MiPush, which answers once
        // its server has assigned the reg id.
        long resultCode = 0;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            resultCode = 70000001;
        } else if (getRegId(context) == null) {
            prefs(context).edit().putString(REG_ID, "XM" + UUID.randomUUID().toString().replace("-", "")).commit();
        }
        Logger.log("register " + appId + " : " + resultCode);
        send(context, ACTION_RECEIVE_MESSAGE, KIND_COMMAND, new MiPushCommandMessage(COMMAND_REGISTER, resultCode));
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().remove(REG_ID).commit();
    }

    public static void enablePush(Context context) {
        prefs(context).edit().putBoolean(ENABLED, true).commit();
    }

    /**
     * The reg id, or null before registerPush (or after unregisterPush).
     */
    public static String getRegId(Context context) {
        return prefs(context).getString(REG_ID, null);
    }

    public static boolean shouldUseMIUIPush(Context context) {
        try {
            context.getPackageManager().getPackageInfo(XMSF_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean deliverPassThroughMessage(Context context, MiPushMessage message) {
        return deliver(context, ACTION_RECEIVE_MESSAGE, KIND_PASS_THROUGH, message);
    }

    public static boolean deliverNotificationArrived(Context context, MiPushMessage message) {
        return deliver(context, ACTION_MESSAGE_ARRIVED, KIND_ARRIVED, message);
    }

    public static boolean deliverNotificationClicked(Context context, MiPushMessage message) {
        return deliver(context, ACTION_RECEIVE_MESSAGE, KIND_CLICKED, message);
    }

    /**
     * False, and nothing sent, when the app is not registered or has not enabled push.
     */
    private static boolean deliver(Context context, String action, String kind, MiPushMessage message) {
        // Push starts off here until enablePush, unlike MiPush, where a registered app gets
        // messages without it.
        if (getRegId(context) == null || !prefs(context).getBoolean(ENABLED, false)) {
            return false;
        }
        send(context, action, kind, message);
        return true;
    }

    private static void send(Context context, String action, String kind, Serializable message) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_KIND, kind);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
