package com.melvitix.miniprogram.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences file "mini_program": the mini programs' storage (JS setStorage and the
 * others) and the per-user authorization flags ("userId_procSeq").
 */
public class SharedPreferenceUtils {

    private static final String FILE_NAME = "mini_program";

    private final SharedPreferences mPreferences;

    private SharedPreferenceUtils(Context context) {
        // Each instance reads the same file, since the platform returns one SharedPreferences
        // object per name.
        mPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferenceUtils getInstance(Context context) {
        return new SharedPreferenceUtils(context);
    }

    /**
     * Stores a String, Integer, Boolean, Float or Long as that type, anything else as its text.
     */
    public boolean put(String key, Object value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // Types are checked before the text fallback. A Double or other type is stored as text, so
        // reading it back needs a String default. A null value is stored as "null".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // commit writes to disk on the calling thread and reports whether the write succeeded.
        return editor.commit();
    }

    /**
     * Reads key as the type of defaultValue (a String when defaultValue is null or another type).
     */
    public Object get(String key, Object defaultValue) {
        // A stored value of another type makes the typed getter throw ClassCastException.
        if (defaultValue instanceof Boolean) {
            return mPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return mPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Float) {
            return mPreferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return mPreferences.getLong(key, (Long) defaultValue);
        }
        // With a null default a missing key yields null.
        return mPreferences.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public boolean putString(String key, String value) {
        return mPreferences.edit().putString(key, value).commit();
    }

    /**
     * False when there was no such key.
     */
    public boolean remove(String key) {
        // Checked first so that removing an absent key returns false rather than commit's true.
        if (!mPreferences.contains(key)) {
            return false;
        }
        return mPreferences.edit().remove(key).commit();
    }

    public boolean clear() {
        return mPreferences.edit().clear().commit();
    }
}
