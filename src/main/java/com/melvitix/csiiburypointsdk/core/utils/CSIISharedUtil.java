/*
 * Reads and writes typed key/value settings through the content provider found at
 * SharedDataUris.getUri. Each setter inserts ContentValues holding key, values and a type name.
 * Readers query with a projection of key and type name and read column 0 of the first row. The
 * typed getters go through the private getString, passing their type name, and then parse the
 * text. Every failure is logged and swallowed, so a read yields the default and a write does
 * nothing.
 */
package com.melvitix.csiiburypointsdk.core.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.melvitix.csiiburypointsdk.store.SharedDataUris;

public class CSIISharedUtil {
    private static final String TAG = "CSIISharedUtil";

    /**
     * Passing "" as the default makes a missing key come back empty, which keeps the caller's
     * default. Boolean.parseBoolean gives true only for "true" in any case; any other non-empty
     * text gives false, not the default.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        try {
            String value = CSIISharedUtil.getString(context, key, "", "boolean");
            if (!TextUtils.isEmpty(value)) {
                defaultValue = Boolean.parseBoolean(value);
            }
        } catch (Throwable tr) {
            CSIIAnalysisLogUtils.e(TAG, "get boolean error : " + tr.getMessage());
        }
        return defaultValue;
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        try {
            String value = CSIISharedUtil.getString(context, key, "", "float");
            if (!TextUtils.isEmpty(value)) {
                // The caller's default is also the parse fallback, so unparsable text leaves it in
                // place.
                defaultValue = CSIICommonUtils.parseFloat(value, defaultValue);
            }
        } catch (Throwable tr) {
            CSIIAnalysisLogUtils.e(TAG, "get float error : " + tr.getMessage());
        }
        return defaultValue;
    }

    public static int getInt(Context context, String key, int defaultValue) {
        try {
            String value = CSIISharedUtil.getString(context, key, "", "int");
            if (!TextUtils.isEmpty(value)) {
                defaultValue = CSIICommonUtils.parseInt(value, defaultValue);
            }
        } catch (Throwable tr) {
            CSIIAnalysisLogUtils.e(TAG, "get int error : " + tr.getMessage());
        }
        return defaultValue;
    }

    public static long getLong(Context context, String key, long defaultValue) {
        try {
            String value = CSIISharedUtil.getString(context, key, "", "long");
            if (!TextUtils.isEmpty(value)) {
                defaultValue = CSIICommonUtils.parseLong(value, defaultValue);
            }
        } catch (Throwable tr) {
            CSIIAnalysisLogUtils.e(TAG, "get long error : " + tr.getMessage());
        }
        return defaultValue;
    }

    public static String getString(Context context, String key, String defaultValue) {
        return CSIISharedUtil.getString(context, key, defaultValue, "string");
    }

    /**
     * The type name travels in the projection and the default value in the selection argument; how
     * they are used is up to the provider. A null cursor, no rows, a null column or any Throwable
     * all lead to defaultValue. The cursor is closed in finally on every path.
     */
    private static String getString(Context context, String key, String defaultValue, String type) {
        String result = null;

        Cursor cursor = null;

        try {
            Uri uri = SharedDataUris.getUri(context);
            cursor = context.getContentResolver().query(uri, new String[]{key, type},
                    defaultValue, null, null);
            if (cursor != null && cursor.getCount() >= 1 && cursor.moveToPosition(0)) {
                result = cursor.getString(0);
            }
        } catch (Throwable tr) {
            CSIIAnalysisLogUtils.e(TAG, "get string error : " + tr.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (result != null) {
            return result;
        }
        return defaultValue;
    }

    /**
     * True when the provider returns at least one row for a projection of only the key; the row's
     * value is not checked.
     */
    public static boolean has(Context context, String key) {
        Cursor cursor = null;
        boolean result = false;

        try {
            Uri uri = SharedDataUris.getUri(context);
            cursor = context.getContentResolver().query(uri, new String[]{key}, null, null, null);
            if (cursor != null && cursor.getCount() >= 1 && cursor.moveToPosition(0)) {
                result = true;
            }
        } catch (Throwable tr) {
            CSIIAnalysisLogUtils.e(TAG, "has error : " + tr.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Removal is sent as an update carrying only the key, not as a delete; the provider decides
     * what that means.
     */
    public static void remove(Context context, String key) {
        try {
            Uri uri = SharedDataUris.getUri(context);
            ContentValues values = new ContentValues();
            values.put("key", key);
            context.getContentResolver().update(uri, values, null, null);
        } catch (Throwable tr) {
            CSIIAnalysisLogUtils.e(TAG, "remove error : " + tr.getMessage());
        }
    }

    /**
     * The "values" column holds the typed value, and "type" names it so that a later read can pick
     * the matching parser.
     */
    public static void setBoolean(Context context, String key, boolean value) {
        try {
            Uri uri = SharedDataUris.getUri(context);
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("values", value);
            values.put("type", "boolean");
            context.getContentResolver().insert(uri, values);
        } catch (Throwable tr) {
            CSIIAnalysisLogUtils.e(TAG, "set boolean error: " + tr.getMessage());
        }
    }

    public static void setFloat(Context context, String key, float value) {
        try {
            Uri uri = SharedDataUris.getUri(context);
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("values", value);
            values.put("type", "float");
            context.getContentResolver().insert(uri, values);
        } catch (Throwable tr) {
            CSIIAnalysisLogUtils.e(TAG, "set float error : " + tr.getMessage());
        }
    }

    /**
     * uri and values are declared outside the try so that the retry below can reuse them.
     */
    public static void setInt(Context context, String key, int value) {
        Uri uri = null;
        ContentValues values = null;

        try {
            uri = SharedDataUris.getUri(context);
            values = new ContentValues();
            values.put("key", key);
            values.put("values", value);
            values.put("type", "int");
            context.getContentResolver().insert(uri, values);
        } catch (Throwable tr) {
            // Only when the failure message contains the text "IllegalArgumentException" is the
            // same insert retried, once, and only if uri and values were already built. Any other
            // failure is only logged.
            if (tr.getMessage() != null && tr.getMessage().contains("IllegalArgumentException")) {
                if (uri == null || values == null) {
                    return;
                }
                try {
                    context.getContentResolver().insert(uri, values);
                } catch (Throwable t1) {
                    CSIIAnalysisLogUtils.e(TAG, "set int illegal argument exception error : "
                            + t1.getMessage());
                }
            } else {
                CSIIAnalysisLogUtils.e(TAG, "set int error : " + tr.getMessage());
            }
        }
    }

    public static void setLong(Context context, String key, long value) {
        try {
            Uri uri = SharedDataUris.getUri(context);
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("values", value);
            values.put("type", "long");
            context.getContentResolver().insert(uri, values);
        } catch (Throwable tr) {
            CSIIAnalysisLogUtils.e(TAG, "set long error : " + tr.getMessage());
        }
    }

    public static void setString(Context context, String key, String value) {
        try {
            Uri uri = SharedDataUris.getUri(context);
            ContentValues values = new ContentValues();
            values.put("key", key);
            // A null value is stored as null in the "values" column.
            values.put("values", value);
            values.put("type", "string");
            context.getContentResolver().insert(uri, values);
        } catch (Throwable tr) {
            CSIIAnalysisLogUtils.e(TAG, "set string error : " + tr.getMessage());
        }
    }
}
