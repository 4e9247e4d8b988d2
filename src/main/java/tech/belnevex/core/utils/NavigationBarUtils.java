package tech.belnevex.core.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Navigation bar (on-screen Back/Home keys) helpers.
 */
public final class NavigationBarUtils {

    private NavigationBarUtils() {
    }

    /**
     * True when the screen's real size is larger than the size apps get, i.e. system bars take
     * room at the bottom or side of the screen.
     */
    public static boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        // Either dimension counts, as a bar can sit at the side in landscape. Example: real
        // 1080x2340 against usable 1080x2210 gives true.
        return real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels;
    }
}
