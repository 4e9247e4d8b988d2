/*
 * Reads values from the package manager and the display. Version code, version name and install
 * time go through packageInfo, which logs and returns null on failure, so those methods return ""
 * instead of throwing. Widths come from the resources' display metrics. The navigation bar height
 * is the real display height minus the usable height.
 */
package com.melvitix.iap.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import com.elsario.base.tool.LogU;
import com.elsario.base.tool.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 屏幕尺寸与应用信息
 */
public class ScreenUtil {

    private static final String TAG = "ScreenUtil";
    /**
     * 楼层左右两边的间距(dp)
     */
    private static final int FLOOR_SPACE_DP = 15;

    /**
     * 版本号(versionCode)，读取失败时为""
     */
    public static String getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null) {
            return "";
        }
        // getLongVersionCode (API 28 and up) includes the major-version high bits; older devices
        // only have the int versionCode.
        return String.valueOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode);
    }

    /**
     * 版本名(versionName)，读取失败时为""
     */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 应用名称(桌面上显示的名称)
     */
    public static String getAppChinese(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.getApplicationLabel(context.getApplicationInfo()).toString();
    }

    /**
     * 首次安装时间 yyyy-MM-dd HH:mm:ss，读取失败时为""
     */
    public static String getInstallTime(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null) {
            return "";
        }
        // firstInstallTime is epoch milliseconds, formatted in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(info.firstInstallTime));
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕宽度减去楼层两边间距后的宽度(px)
     */
    public static int getDeviceWidthWithSubtractSpace(Context context) {
        // Example: if 15 dp comes to 45 px, a 1080 px screen gives 1080 - 2 * 45 = 990 px.
        return getDeviceWidth(context) - 2 * Util.dip2px(context, FLOOR_SPACE_DP);
    }

    /**
     * 是否有虚拟导航栏：屏幕的真实高度大于应用可用的高度
     */
    public static boolean isNavigationBarExist(Activity activity) {
        return getNavigationHeight(activity) > 0;
    }

    /**
     * 虚拟导航栏高度(px)，没有时为0
     */
    public static int getNavigationHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point real = new Point();
        display.getRealSize(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        // The real height includes system bars the app can't use, and the difference is clamped to
        // 0. Example: real 2340 and usable 2214 give 126.
        return Math.max(0, real.y - usable.heightPixels);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks for no extra info. NameNotFoundException for the app's own package is
            // logged and turned into null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogU.e(TAG, e.getMessage());
            return null;
        }
    }
}
