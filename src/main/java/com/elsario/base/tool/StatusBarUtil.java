package com.elsario.base.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The status bar of the app's pages: transparent, with dark icons, and the page drawn under it;
 * title bars pad themselves by getStatusBarHeight.
 */
public class StatusBarUtil {

    /**
     * Makes the status bar transparent with dark icons. Before Android 6.0 the icons can't be made
     * dark, and the bar is left as it is.
     */
    public static void StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag lays a scrim over the bar. It has to be cleared, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN draws the page under the bar, which is why title bars pad by
        // getStatusBarHeight. LIGHT_STATUS_BAR exists only from API 23.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Height of the status bar in pixels, 0 where the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        // The dimension is looked up by name among the platform's resources. Resource ids are
        // never 0, so 0 means not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
