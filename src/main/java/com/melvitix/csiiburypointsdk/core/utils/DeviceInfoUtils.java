/*
 * Supplies device, app and session properties through static getters, most of them one-line
 * delegations to CSIICommonUtils, ParameterCheck, DeviceIdProvider, SessionManager, NetworkUtils
 * or the Build, Locale and TimeZone platform APIs. Only the HarmonyOS path has its own logic.
 * getDeviceOs calls getHarmonyOSVersion, which first probes a Huawei build class by reflection. It
 * then reads a system property by reflection and, if that yields nothing, runs getprop as a
 * command through exec. Failures along that path are logged and turned into false, "" or null
 * instead of being thrown. The static uri field is shared state that getSourceDetail reads back.
 */
package com.melvitix.csiiburypointsdk.core.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.melvitix.csiiburypointsdk.config.CSIIDataConstants;
import com.melvitix.csiiburypointsdk.core.network.NetworkUtils;
import com.melvitix.csiiburypointsdk.core.process.CSIIBaseProcessAPI;
import com.melvitix.csiiburypointsdk.core.process.SessionManager;
import com.melvitix.csiiburypointsdk.store.DeviceIdProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 获取设备信息
 *
 */
public class DeviceInfoUtils {

    private static final String TAG = "DeviceInfoUtils";

    /**
     * Shared mutable value that getSourceDetail returns unchanged; it is null until some code
     * assigns it.
     */
    public static String uri;

    public static boolean checkClass(String className, String apiName) {
        return CSIICommonUtils.checkClass(className, apiName);
    }

    public static void checkEventName(Object o) {
        ParameterCheck.checkEventName(o);
    }

    public static void checkKey(Object o) {
        ParameterCheck.checkKey(o);
    }

    public static boolean checkPermission(Context context, String permission) {
        return CSIICommonUtils.checkPermission(context, permission);
    }

    public static String checkUrl(String url) {
        return CSIICommonUtils.checkUrl(url);
    }

    public static void checkValue(Object o) {
        ParameterCheck.checkValue(o);
    }

    /**
     * Runs cmd through Runtime.exec, which splits the string into arguments and uses no shell. It
     * reads the process's standard output to the end and joins the lines with no separator, so
     * output lines "a" and "b" come back as "ab". Empty output gives "", and any failure is logged
     * and gives null.
     */
    public static String exec(String cmd) {
        InputStreamReader ir = null;
        BufferedReader input = null;
        try {
            Process process = Runtime.getRuntime().exec(cmd);
            ir = new InputStreamReader(process.getInputStream());
            input = new BufferedReader(ir);
            // 执行命令cmd，拼接结果的所有行
            StringBuilder resultBuilder = new StringBuilder();
            String line;
            while ((line = input.readLine()) != null) {
                resultBuilder.append(line);
            }
            return resultBuilder.toString();
        } catch (Throwable e) {
            CSIIAnalysisLogUtils.i(TAG, e.getMessage());
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Throwable e) {
                CSIIAnalysisLogUtils.i(TAG, e.getMessage());
            }
            try {
                if (ir != null) {
                    ir.close();
                }
            } catch (IOException e) {
                CSIIAnalysisLogUtils.i(TAG, e.getMessage());
            }
        }
        // Reached only when the try block threw, since a successful read returns from inside it.
        return null;
    }

    public static String getAppId(Context context) {
        return CSIICommonUtils.getAppKey(context);
    }

    public static Object getBrand(Context context) {
        return Build.BRAND;
    }

    public static String getCarrierName(Context context) {
        return CSIICommonUtils.getCarrierName(context);
    }

    public static String getChannel(Context context) {
        return CSIICommonUtils.getChannel(context);
    }

    /**
     * Epoch milliseconds, boxed to a Long by the Object return type; the context is ignored.
     */
    public static Object getCurrentTime(Context context) {
        return System.currentTimeMillis();
    }

    public static String getCustomChannel(Context context) {
        return CSIICommonUtils.getCustomChannel(context);
    }

    public static Object getDebugMode(Context context) {
        return CSIICommonUtils.getDebugMode(context);
    }

    /**
     * Returns null when auto-tracking of the device id is turned off in the analysis config,
     * otherwise whatever DeviceIdProvider holds.
     */
    public static String getDeviceId(Context context) {
        return CSIIBaseProcessAPI.getInstance().getCSIIAnalysisConfig().isAutoTrackDeviceId()
            ? DeviceIdProvider.getDeviceId()
            : null;
    }

    public static Object getDeviceLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    /**
     * Reports "HarmonyOS" only when the config flag is set and a non-empty HarmonyOS version is
     * found. A device that is flagged but is not HarmonyOS gets null from getHarmonyOSVersion and
     * still reports "Android".
     */
    public static String getDeviceOs(Context context) {
        return CSIIBaseProcessAPI.getInstance().getCSIIAnalysisConfig().getHarmonyOS()
                && !TextUtils.isEmpty(getHarmonyOSVersion()) ? "HarmonyOS" :
                "Android";
    }

    /**
     * Returns null off HarmonyOS. Otherwise it returns the reflected system property, falling back
     * to the getprop command's output, which may itself be "" or null.
     */
    public static String getHarmonyOSVersion() {
        if (!isHarmonyOs()) {
            return null;
        }
        String version = getProp("hw_sc.build.platform.version", "");
        if (TextUtils.isEmpty(version)) {
            version = exec("getprop hw_sc.build.platform.version");
        }
        return version;
    }

    public static String getLaunchSource(Context context) {
        return CSIICommonUtils.getLaunchSource();
    }

    /**
     * Fixed library version string that does not depend on the context.
     */
    public static String getLibVersion(Context context) {
        return "1.0.0";
    }

    public static boolean getLogin(Context context) {
        return DeviceIdProvider.isLogin();
    }

    public static String getManufacturer(Context context) {
        return Build.MANUFACTURER;
    }

    public static String getNetwork(Context context) {
        return NetworkUtils.getNetworkType(context, true);
    }

    /**
     * Prefixes the platform release, so a RELEASE of "13" gives "Android 13".
     */
    public static String getOSVersion(Context context) {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * Calls SystemProperties.get(String) by reflection; invoke ignores the receiver for a static
     * method. Both an empty result and any reflection failure leave defaultValue as the answer.
     */
    private static String getProp(String property, String defaultValue) {
        String value = defaultValue;
        try {
            Class clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getDeclaredMethod("get", String.class);
            value = (String) get.invoke(clz, property);
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
        } catch (Throwable e) {
            CSIIAnalysisLogUtils.i(TAG, e.getMessage());
        }
        return value;
    }

    public static Object getScreenHeight(Context context) {
        return CSIICommonUtils.getScreenHeight(context);
    }

    public static Object getScreenWidth(Context context) {
        return CSIICommonUtils.getScreenWidth(context);
    }

    public static String getSessionId(Context context) {
        return SessionManager.getInstance(context).getSessionId();
    }

    public static String getSourceDetail(Context context) {
        return uri;
    }

    /**
     * Short display name of the default zone's standard time (daylight flag false), so the name
     * stays the same through daylight-saving periods.
     */
    public static String getTimeZone(Context context) {
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    public static String getUserId(Context context) {
        return CSIICommonUtils.getUserId(context);
    }

    public static String getVersionName(Context context) {
        return CSIICommonUtils.getVersionName(context);
    }

    /**
     * Returns the current CSIIDataConstants.isCalibration flag, boxed to a Boolean.
     */
    public static Object isCalibrated(Context context) {
        return CSIIDataConstants.isCalibration;
    }

    public static Object isFirstDay(Context context) {
        return CSIICommonUtils.isFirstDay(context);
    }

    public static Object isFirstTime(Context context) {
        return CSIICommonUtils.isFirstStart(context);
    }

    /**
     * True only when the BuildEx class exists and its getOsBrand returns "harmony" in any letter
     * case. A missing class or method, a failed call, or a null brand gives false.
     */
    private static boolean isHarmonyOs() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            if (osBrand == null) {
                return false;
            }
            return "harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            CSIIAnalysisLogUtils.i(TAG, e.getMessage());
            return false;
        }
    }

}
