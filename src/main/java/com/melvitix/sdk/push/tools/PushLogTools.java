package com.melvitix.sdk.push.tools;

import android.util.Log;

/**
 * The SDK's log: android.util.Log, written only when the app turned it on with
 * PushConfig.PushConfigBuilder.enableLog(true).
 */
public class PushLogTools {

    private static boolean enableLog;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void v(String tag, String msg) {
        if (enableLog) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (enableLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (enableLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (enableLog) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (enableLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
