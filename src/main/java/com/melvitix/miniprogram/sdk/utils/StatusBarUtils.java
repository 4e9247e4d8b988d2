package com.melvitix.miniprogram.sdk.utils;

import android.content.Context;

/**
 * Height of the system status bar.
 */
public class StatusBarUtils {

    /**
     * The platform's status_bar_height in pixels, 0 where the platform has none.
     */
    public static int getStatusBarHeight(Context context) {
        // Looked up by name from the platform's resources; an id of 0 means it was not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
