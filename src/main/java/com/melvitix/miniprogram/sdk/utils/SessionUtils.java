package com.melvitix.miniprogram.sdk.utils;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The mini programs' session store (JS setSession/getSession): values in memory for the life of
 * the process.
 */
public class SessionUtils {

    /**
     * Static and concurrent: all mini programs and threads share it, and it is cleared only with
     * the process. ConcurrentHashMap rejects null keys and values, hence the guards.
     */
    private static final Map<String, String> mSession = new ConcurrentHashMap<>();

    /**
     * False for an empty key; a null value is stored as "".
     */
    public static boolean save(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        mSession.put(key, value == null ? "" : value);
        return true;
    }

    /**
     * Null for an empty or unknown key.
     */
    public static Object get(String key) {
        return TextUtils.isEmpty(key) ? null : mSession.get(key);
    }

    public static boolean containsKey(String key) {
        return !TextUtils.isEmpty(key) && mSession.containsKey(key);
    }
}
