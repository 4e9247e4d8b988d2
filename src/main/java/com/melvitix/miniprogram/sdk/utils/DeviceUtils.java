/*
 * Builds one JSON object that describes the device: brand, model, Android ID, orientation, pixel
 * ratio, system version and status bar height, plus fixed platform and device type values. Each
 * private helper reads one value from Build, Settings.Secure or the context's resources.
 * getDeviceInfo calls them on every request, so the orientation follows the current configuration.
 */
package com.melvitix.miniprogram.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;

public class DeviceUtils {

    /**
     * Fixed values, reported as systemName, platform and deviceType.
     */
    private static String platform = "Android";
    private static String deviceType = "phone";

    private static String brand()
    {
        return Build.BRAND;
    }

    private static String model()
    {
        return Build.MODEL;
    }

    private static int pixelRatio(Context context)
    {
        // The density is truncated to an int: 2.75 gives 2, and 1.5 gives 1.
        return (int) context.getResources().getDisplayMetrics().density;
    }

    private static String system()
    {
        return Build.VERSION.RELEASE;
    }


    private static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (null == id) {
            id = "";
        }
        return id;
    }

    private static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    private static String getDeviceOrientation(Context context){
        String orientation = "portrait";
        // Any value other than landscape, including undefined or square, is reported as portrait.
        int ori = context.getResources().getConfiguration().orientation;
        if(ori == Configuration.ORIENTATION_LANDSCAPE){
            orientation = "landscape";
        }else{
            orientation = "portrait";
        }
        return orientation;
    }
    /**
     * 是否是全屏
     */
    private static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags &
                WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }



    public static JSONObject getDeviceInfo(Context context){
        JSONObject info = new JSONObject();
        info.put("deviceBrand",brand());
        info.put("deviceId",getDeviceID(context));
        info.put("deviceModel",model());
        info.put("deviceType",deviceType);
        // Joins brand and model with one space, e.g. brand "Acme" and model "X1" give "Acme X1".
        info.put("modelName",brand() + " " + model());
        info.put("deviceOrientation",getDeviceOrientation(context));
        // The ratio is sent as a string, such as "3", and not as a number.
        info.put("devicePixelRatio",pixelRatio(context) + "");
        info.put("systemVersion",system());
        info.put("systemName",platform);
        info.put("platform",platform);
        // isPhoneX and isFullScreen are constants here and are not read from the window.
        info.put("isPhoneX",false);
        info.put("isFullScreen",true);
        info.put("statusBarHeight",StatusBarUtils.getStatusBarHeight(context));
        return info;
    }
}
