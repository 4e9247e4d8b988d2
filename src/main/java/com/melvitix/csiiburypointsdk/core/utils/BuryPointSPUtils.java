/*
 * Reads and writes private-mode SharedPreferences files, using the file named by BURY_POINT_SP
 * whenever no pathName is given. Each short overload only supplies that file name and a default
 * (0, 0F, 0L or null), then delegates to the full form that takes pathName. That full form does
 * the null-context check and the actual access. A null context is logged as a warning and makes
 * writes do nothing and reads return 0 or null, not the caller's default.
 */
package com.melvitix.csiiburypointsdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences helpers, defaulting to the bury point store
 */
public class BuryPointSPUtils {
    private static final String TAG = "BuryPointSPUtils";
    private static final String BURY_POINT_SP = "buryPointSp";

    public static void add(Context context, String key, Object value) {
        if (context == null) {
            CSIIAnalysisLogUtils.w(TAG, "add context is empty");
            return;
        }
        add(context, BURY_POINT_SP, key, value);
    }

    public static void add(Context context, String pathName, String key, Object value) {
        if (context == null) {
            CSIIAnalysisLogUtils.w(TAG, "add context is empty");
            return;
        }
        // Only String, Integer, Boolean, Float and Long values are written. Any other type, or
        // null, falls through every branch, so the apply below commits an empty edit and the key
        // keeps its old value.
        SharedPreferences sp = context.getSharedPreferences(pathName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value, but a crash before the write can lose it.
        editor.apply();
    }


    public static float getFloat(Context context, String key) {
        return getFloat(context, key, 0F);
    }

    public static float getFloat(Context context, String key, float defValue) {
        return getFloat(context, BURY_POINT_SP, key, defValue);
    }

    public static float getFloat(Context context, String pathName, String key, float defValue) {
        if (context == null) {
            CSIIAnalysisLogUtils.w(TAG, "get float context is empty");
            // Returns 0 even when the caller passed another defValue, so a null context can't be
            // told apart from a stored or default 0.
            return 0;
        }
        SharedPreferences sp = context.getSharedPreferences(pathName, Context.MODE_PRIVATE);
        // A key stored under another type makes SharedPreferences throw ClassCastException rather
        // than return defValue.
        return sp.getFloat(key, defValue);
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getInt(context, BURY_POINT_SP, key, defValue);
    }

    public static int getInt(Context context, String pathName, String key, int defValue) {
        if (context == null) {
            CSIIAnalysisLogUtils.w(TAG, "get int context is empty");
            // Returns 0 regardless of defValue, as in getFloat.
            return 0;
        }
        SharedPreferences sp = context.getSharedPreferences(pathName, Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0L);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getLong(context, BURY_POINT_SP, key, defValue);
    }

    public static long getLong(Context context, String pathName, String key, long defValue) {
        if (context == null) {
            CSIIAnalysisLogUtils.w(TAG, "get long context is empty");
            return 0L;
        }
        SharedPreferences sp = context.getSharedPreferences(pathName, Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return getSharedPreferences(context, BURY_POINT_SP);
    }

    public static SharedPreferences getSharedPreferences(Context context, String pathName) {
        // There is no null-context check here, so a null context throws NullPointerException.
        return context.getSharedPreferences(pathName, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getString(context, BURY_POINT_SP, key, null);
    }

    public static String getString(Context context, String pathName, String key) {
        return getString(context, pathName, key, null);
    }

    public static String getString(Context context, String pathName, String key, String defValue) {
        if (context == null) {
            CSIIAnalysisLogUtils.w(TAG, "get string context is empty");
            // Returns null whatever defValue was passed.
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(pathName, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public static void remove(Context context, String key) {
        remove(context, BURY_POINT_SP, key);
    }

    public static void remove(Context context, String pathName, String key) {
        if (context == null) {
            CSIIAnalysisLogUtils.w(TAG, "remove context is empty");
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(pathName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removing a key that is not present changes nothing, though apply still runs.
        editor.remove(key);
        editor.apply();
    }
}
