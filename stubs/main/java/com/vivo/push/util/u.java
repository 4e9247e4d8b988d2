/*
 * Stands in for vivo push's log helper (obfuscated com.vivo.push.util.u in the vivo push SDK jar,
 * not served on a public registry), as far as the SDK's tasks in com.vivo.push.d call it.
 */
package com.vivo.push.util;

import android.util.Log;

public final class u {

    private static final String TAG = "VivoPush";

    public static void b(String msg) {
        Log.d(TAG, msg);
    }
}
