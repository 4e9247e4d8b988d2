/*
 * Stores and reads typed key-value settings in the preference file cs_ii_push_sp through
 * SecuritySharedPreference, behind a process-wide singleton. Each operation opens a fresh
 * SecuritySharedPreference on the singleton's context, and each write commits before returning.
 */
package com.melvitix.sdk.push.tools;

import android.content.Context;

/**
 * sp 管理类
 */
public class CSIIPushSpTools {
    private Context mContext;
    private static final String TAG = "CSIIPushSpTools";
    private static final String SP = "cs_ii_push_sp";
    /**
     * volatile lets the double-checked lock in getInstance hand a fully built instance to other
     * threads.
     */
    private volatile static CSIIPushSpTools instance;

    private CSIIPushSpTools(Context context) {
        this.mContext = context;
    }

    /**
     * The first context passed wins, and later calls ignore their argument. Passing the
     * application context avoids keeping an Activity alive for the life of the process.
     */
    public static CSIIPushSpTools getInstance(Context context) {
        if (instance == null) {
            synchronized (CSIIPushSpTools.class) {
                if (instance == null) {
                    instance = new CSIIPushSpTools(context);
                }
            }
        }
        return instance;
    }

    /**
     * Only String, Integer, Float, Long and Boolean values are written. Any other value, including
     * null or a Double, writes nothing, yet the commit still runs.
     */
    public void put(String key, Object value) {
        SecuritySharedPreference sharedPreference = new SecuritySharedPreference(instance.mContext, SP, Context.MODE_PRIVATE);
        SecuritySharedPreference.SecurityEditor editor = sharedPreference.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        editor.commit();
    }


    /**
     * The type of defaultValue picks the getter, so opt(key, 0) reads an int and opt(key, 0L)
     * reads a long. A null default or an unsupported type returns null without reading.
     */
    public Object opt(String key, Object defaultValue) {
        SecuritySharedPreference sharedPreference = new SecuritySharedPreference(instance.mContext, SP, Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return sharedPreference.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sharedPreference.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sharedPreference.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sharedPreference.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sharedPreference.getBoolean(key, (Boolean) defaultValue);
        }
        return null;
    }

    public void remove(String key) {
        SecuritySharedPreference sharedPreference = new SecuritySharedPreference(instance.mContext, SP, Context.MODE_PRIVATE);
        SecuritySharedPreference.SecurityEditor editor = sharedPreference.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * True when the key exists, whatever the type of its value.
     */
    public boolean has(String key) {
        SecuritySharedPreference sharedPreference = new SecuritySharedPreference(instance.mContext, SP, Context.MODE_PRIVATE);
        return sharedPreference.contains(key);
    }

    /**
     * Removes every key in this file, not only those written through put.
     */
    public void clearAll() {
        SecuritySharedPreference sharedPreference = new SecuritySharedPreference(instance.mContext, SP, Context.MODE_PRIVATE);
        SecuritySharedPreference.SecurityEditor editor = sharedPreference.edit();
        editor.clear();
        editor.commit();
    }
}
