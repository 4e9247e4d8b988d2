/*
 * Stands in for OPPO (HeyTap) push's HeytapPushManager (HeyTap push SDK, not served on a public
 * registry). Push is supported where HeyTap's push service (com.heytap.mcs, or com.coloros.mcs on
 * older ColorOS) is installed; register, after init, gives the app a register id (kept in its
 * preferences) through the callback, as HeyTap does. dataMessage reads the message an intent of
 * HeyTap's carries, for the app's message services.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.mode.DataMessage;

import java.util.UUID;

public class HeytapPushManager {

    public static final String[] PUSH_SERVICE_PACKAGES = {"com.heytap.mcs", "com.coloros.mcs"};

    private static final String EXTRA_ID = "messageID";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_CONTENT = "content";

    /** HeyTap's error codes. */
    private static final int ERROR_NOT_INIT = -2;
    private static final int ERROR_INVALID_APP = -1;

    private static final String PREFS = "heytap_push";
    private static final String REGISTER_ID = "register_id";

    private static boolean initialized;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void init(Context context, boolean needLog) {
        // Context and needLog are ignored here, while HeyTap's SDK uses needLog to turn its own
        // logging on.
        initialized = true;
    }

    public static boolean isSupportPush(Context context) {
        for (String pkg : PUSH_SERVICE_PACKAGES) {
            try {
                context.getPackageManager().getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // try the next one
            }
        }
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        String pkg = context.getPackageName();
        if (!initialized) {
            callback.onError(ERROR_NOT_INIT, "HeytapPushManager.init was not called", pkg, null);
            return;
        }
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            callback.onRegister(ERROR_INVALID_APP, null, pkg, null);
            return;
        }
        String registerId = prefs(context).getString(REGISTER_ID, null);
        if (registerId == null) {
            registerId = "OP" + UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString(REGISTER_ID, registerId).commit();
        }
        // Answered at once on the caller's thread, where HeyTap's SDK answers later, once its push
        // service replies.
        callback.onRegister(0, registerId, pkg, null);
    }

    /**
     * The message an intent of HeyTap's carries, for the message services.
     */
    public static DataMessage dataMessage(Intent intent) {
        DataMessage message = new DataMessage();
        message.setMessageID(intent.getStringExtra(EXTRA_ID));
        message.setTitle(intent.getStringExtra(EXTRA_TITLE));
        message.setContent(intent.getStringExtra(EXTRA_CONTENT));
        return message;
    }
}
