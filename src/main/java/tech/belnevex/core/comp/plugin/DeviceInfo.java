/*
 * Collects device and screen facts into one JSONObject for the bridge's device-info call.
 * getDeviceInfo combines Build fields, the Android ID, display density, the default display's
 * pixel width, the platform status bar dimension and the current orientation, and reads the page
 * context's "x-fullscreen" param when given an Activity. All members are static and read fresh on
 * each call; the only stored values are the two fixed labels.
 */
package tech.belnevex.core.comp.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;

import tech.belnevex.core.ContextPool;

public class DeviceInfo {

    private static String systemName = "Android";
    private static String deviceType = "phone";

    private static String getBrand() {
        return android.os.Build.BRAND;
    }

    private static String getModel() {
        return android.os.Build.MODEL;
    }

    private static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    // density
    private static float getDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

    // the device id to be unique
    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * isFullScreen stays false unless context is an Activity with a pooled MADContext; then it is
     * true for any x-fullscreen value other than "no", a missing param included. screenWidth stays
     * 0 for a context that is not an Activity.
     */
    public static JSONObject getDeviceInfo(Context context) {
        boolean isFullScreen = false;
        int screenWidthPixels = 0;
        if (context != null) {
            if (context instanceof Activity) {
                ContextPool.MADContext madContext = ContextPool.sharedPool().get((Activity)context);
                if (madContext != null) {
                    String fullscreen = madContext.getParam("x-fullscreen");
                    isFullScreen = !"no".equals(fullscreen);
                }
            }
        }

        if (context instanceof Activity) {
            WindowManager wm = ((Activity) context).getWindowManager();
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidthPixels = size.x;
        }
        float density = getDensity(context);
        float statusBarHeight = 0f;
        // The height comes from the framework's own dimen resource, looked up by name in the
        // "android" package, as whole pixels.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);

        JSONObject json = new JSONObject();
        json.put("deviceBrand", getBrand());
        json.put("deviceId", getAndroidId(context));
        json.put("deviceModel", getModel());
        json.put("deviceType", deviceType);
        json.put("deviceOrientation", getOrientation(context));
        // Sent as a string, for example "3.0", while the other numeric fields are JSON numbers.
        json.put("devicePixelRatio", "" + density);
        json.put("systemVersion", getSystemVersion());
        json.put("systemName", systemName);
        // Fixed false on this platform.
        json.put("isPhoneX", false);
        json.put("statusBarHeight", statusBarHeight);
        json.put("platform", systemName);
        json.put("isFullScreen", isFullScreen);
        json.put("screenWidth", screenWidthPixels);
        // Status bar height in density-independent units, e.g. 96 px / 3.0 = 32.
        json.put("statusBarConvertHeight", statusBarHeight / density);
        return json;
    }

    // get orientation
    private static String getOrientation(Context context) {
        // Any value other than landscape, an undefined orientation included, is reported as
        // "portrait".
        Configuration mConfiguration = context.getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return "landscape";
        } else {
            return "portrait";
        }
    }
}
