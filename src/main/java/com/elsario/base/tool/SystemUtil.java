package com.elsario.base.tool;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Device and app information.
 */
public class SystemUtil {
    private static final String TAG = "SystemUtil";

    /**
     * The app's label as the launcher shows it, or null when it can't be read.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            LogU.e(TAG, e.getMessage());
        }
        return null;
    }
}
