/*
 * Stands in for HMS Core's Logger (com.huawei.hms:framework-common, not served on a public registry):
 * HMS's log helper, which the home page's packet parser logs its JSON errors through.
 */
package com.huawei.hms.framework.common;

import android.util.Log;

public class Logger {

    private static final String TAG = "HMSLogger";

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
