/*
 * Stands in for HMS Core's HmsMessaging (com.huawei.hms:push, not served on a public registry):
 * turning the app's push on and off. deliver is the stand-in's entry for HMS's server: a message
 * for the app reaches its HmsMessageService unless the app turned push off.
 */
package com.huawei.hms.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hmf.tasks.Task;

public class HmsMessaging {

    private static final String PREFS = "hms_messaging";
    private static final String PUSH_ON = "push_on";

    private final SharedPreferences prefs;

    private HmsMessaging(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context);
    }

    public Task<Void> turnOnPush() {
        return new Task<>(prefs.edit().putBoolean(PUSH_ON, true).commit());
    }

    public Task<Void> turnOffPush() {
        return new Task<>(prefs.edit().putBoolean(PUSH_ON, false).commit());
    }

    /**
     * Starts the app's HmsMessageService with message; false (nothing sent) when the app turned
     * push off.
     */
    public static boolean deliver(Context context, RemoteMessage message) {
        if (!getInstance(context).prefs.getBoolean(PUSH_ON, true)) {
            return false;
        }
        Intent intent = new Intent(HmsMessageService.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(HmsMessageService.EXTRA_MESSAGE, message.toBundle());
        context.startService(intent);
        return true;
    }
}
