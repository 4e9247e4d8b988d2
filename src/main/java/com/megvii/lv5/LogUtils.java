package com.megvii.lv5;

import android.util.Log;

/**
 * The SDK's debug log.
 */
public class LogUtils {
    public static void debug(String tag, String message) {
        // Logged at debug level, with no check of the build type.
        Log.d(tag, message);
    }
}
