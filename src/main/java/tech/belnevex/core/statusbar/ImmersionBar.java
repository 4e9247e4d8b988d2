package tech.belnevex.core.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Status and navigation bar settings of one Activity: the setters only collect them, init()
 * applies them to the window, destroy() forgets the Activity. with() hands back the same builder
 * for an Activity until destroy.
 */
public final class ImmersionBar {

    /**
     * Guarded by the class lock: with() is static synchronized and destroy locks
     * ImmersionBar.class.
     */
    private static final Map<Activity, ImmersionBar> BARS = new WeakHashMap<>();

    private final Activity activity;
    private int statusBarColor = Color.BLACK;
    private boolean statusBarDarkFont;
    /**
     * How much black is blended into the status bar colour where dark icons are not available
     * (below API 23), so light icons stay readable.
     */
    private float statusBarAlpha;
    private Integer flymeOSStatusBarFontColor;
    private boolean fitsSystemWindows;
    private boolean navigationBarEnable;
    private int navigationBarColor = Color.BLACK;
    private float navigationBarAlpha;
    private boolean keyboardEnable;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static synchronized ImmersionBar with(Activity activity) {
        ImmersionBar bar = BARS.get(activity);
        if (bar == null) {
            bar = new ImmersionBar(activity);
            BARS.put(activity, bar);
        }
        return bar;
    }

    public ImmersionBar transparentStatusBar() {
        statusBarColor = Color.TRANSPARENT;
        return this;
    }

    /**
     * An empty or unparsable colour keeps the current one.
     */
    public ImmersionBar statusBarColor(String color) {
        statusBarColor = parseColor(color, statusBarColor);
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        statusBarDarkFont = isDarkFont;
        statusBarAlpha = statusAlpha;
        return this;
    }

    /**
     * Flyme (Meizu) only: the status bar text colour; a dark colour asks for dark icons there,
     * whatever statusBarDarkFont says.
     */
    public ImmersionBar flymeOSStatusBarFontColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            flymeOSStatusBarFontColor = parseColor(color, Color.BLACK);
        }
        return this;
    }

    /**
     * true keeps the content below the status bar; false lets it run under the bar.
     */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    /**
     * Only when enabled are the navigation bar colour and alpha applied.
     */
    public ImmersionBar navigationBarEnable(boolean enable) {
        navigationBarEnable = enable;
        return this;
    }

    public ImmersionBar navigationBarColor(String color) {
        navigationBarColor = parseColor(color, navigationBarColor);
        return this;
    }

    /**
     * 0 shows the colour as it is, 1 turns it black.
     */
    public ImmersionBar navigationBarAlpha(float alpha) {
        navigationBarAlpha = alpha;
        return this;
    }

    /**
     * Resizes the content when the soft keyboard opens, so inputs are not hidden under it.
     */
    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        // Translucent flags would override the colours set below, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        View decor = window.getDecorView();
        // Only the three flags this method owns are cleared, so init can run again and reflect
        // current settings while other visibility bits survive.
        int visibility = decor.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lays content under the status bar.
        if (!fitsSystemWindows) {
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        boolean darkFont = statusBarDarkFont;
        if (flymeOSStatusBarFontColor != null && Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) {
            // Luminance below 0.5 counts as dark: black (0) asks for dark icons, white (1) for
            // light ones.
            darkFont = ColorUtils.calculateLuminance(flymeOSStatusBarFontColor) < 0.5;
        }
        int statusColor = statusBarColor;
        if (darkFont) {
            // LIGHT_STATUS_BAR exists from API 23. Below that the bar is darkened instead: alpha
            // 0.2 blends in 20% black, and the default 0 leaves the colour unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                statusColor = ColorUtils.blendARGB(statusColor, Color.BLACK, statusBarAlpha);
            }
        }
        decor.setSystemUiVisibility(visibility);
        window.setStatusBarColor(statusColor);

        if (navigationBarEnable) {
            // Example: alpha 0.5 gives the colour halfway to black.
            window.setNavigationBarColor(ColorUtils.blendARGB(navigationBarColor, Color.BLACK, navigationBarAlpha));
        }
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public void destroy() {
        synchronized (ImmersionBar.class) {
            // The next with() for this Activity builds a fresh builder with default settings.
            BARS.remove(activity);
        }
    }

    /**
     * Anything Color.parseColor rejects, like "#12" or "blue-ish", gives fallback instead of
     * throwing.
     */
    private static int parseColor(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
