package com.megvii.lv5;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.TypedValue;
import android.widget.TextView;

import java.security.MessageDigest;

/**
 * The SDK's stored values, in the preference file prefsName ("meglive_data", or "meglive_data_pe"
 * in the private flow), and small helpers around them.
 */
public class PrefsUtils {
    /**
     * Every read and write uses the current name, so switching it between put and get reads a
     * different file.
     */
    public static volatile String prefsName = "meglive_data";
    private static volatile Context appContext;

    public static void put(Context context, String key, Object value) {
        // Kept so save can write later without a context of its own; only put sets it.
        appContext = context.getApplicationContext();
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other type is stored as its toString, so a float or a double comes back only as
            // a String.
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit writes synchronously and blocks the calling thread until the write is done.
        editor.commit();
    }

    /** The stored value of the default's type, or the default. */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (defaultValue instanceof Long) {
            // The default's type picks the getter; if the stored value has another type,
            // SharedPreferences throws ClassCastException.
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        }
        // A null default is read as a String.
        return prefs.getString(key, (String) defaultValue);
    }

    /** Keeps the path of the screen recording packed into the last liveness file. */
    public static void save(String videoPath) {
        // Does nothing until put has been called at least once in this process.
        if (appContext != null) {
            put(appContext, "megvii_liveness_video_path", videoPath);
        }
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** SHA-1 (hex) of the package's first signing certificate, "" when it has none. */
    public static String getSignature(Context context, String packageName) {
        try {
            // Only the first certificate is hashed; any failure, such as an unknown package, gives
            // "".
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Lowercase hex: SHA-1's 20 bytes give 40 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Keeps a tip within maxLines, shrinking its text down to minSizeSp where the system can. */
    public static void autoFit(TextView view, int maxLines, int minSizeSp) {
        view.setMaxLines(maxLines);
        // Auto-sizing needs API 26, so older systems only get the line limit.
        if (Build.VERSION.SDK_INT >= 26) {
            float density = view.getResources().getDisplayMetrics().scaledDensity;
            // The current size in sp, kept at least one above the minimum so the range is valid;
            // e.g. 48px at scaledDensity 3 is 16sp.
            int maxSizeSp = Math.max(minSizeSp + 1, Math.round(view.getTextSize() / density));
            // Sizes step by 1sp between the minimum and the maximum.
            view.setAutoSizeTextTypeUniformWithConfiguration(minSizeSp, maxSizeSp, 1, TypedValue.COMPLEX_UNIT_SP);
        }
    }
}
