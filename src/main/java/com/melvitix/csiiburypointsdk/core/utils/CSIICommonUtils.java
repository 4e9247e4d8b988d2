package com.melvitix.csiiburypointsdk.core.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.melvitix.csiiburypointsdk.store.DeviceIdProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared helpers of the SDK: emptiness and number parsing, the settings it keeps in its store (app
 * key, channels, first start), device and app facts, and the encryption of stored events.
 */
public class CSIICommonUtils {
    private static final String TAG = "CSIICommonUtils";

    private static final String FIRST_START_TIME = "firstStartTime";

    /**
     * Decided once per process: true in the process of the app's first start.
     */
    private static Boolean firstStart;

    /**
     * Null, an empty text, JSON object or array, map or collection.
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof JSONObject) {
            return ((JSONObject) value).length() == 0;
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).length() == 0;
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        // Anything else, a number or 0 included, is never empty.
        return false;
    }

    /**
     * A copy whose nested maps and lists are copies too, so the caller's map can change while the
     * copy is sent; null gives an empty map.
     */
    public static Map<String, Object> deepCopy(Map<String, Object> source) {
        Map<String, Object> copy = new HashMap<>();
        if (source != null) {
            for (Map.Entry<String, Object> entry : source.entrySet()) {
                copy.put(entry.getKey(), copyValue(entry.getValue()));
            }
        }
        return copy;
    }

    /**
     * Only maps and lists are copied; arrays, JSON objects and all other values are shared with
     * the source.
     */
    @SuppressWarnings("unchecked")
    private static Object copyValue(Object value) {
        if (value instanceof Map) {
            return deepCopy((Map<String, Object>) value);
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                list.add(copyValue(item));
            }
            return list;
        }
        return value;
    }

    /**
     * Null, blank, malformed or out-of-range text gives defaultValue; surrounding spaces are
     * trimmed, so " 42 " gives 42.
     */
    public static long parseLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    /**
     * A value beyond the int range, such as "3000000000", gives defaultValue.
     */
    public static int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    /**
     * Float.parseFloat also takes "NaN", "Infinity" and a trailing f or d, so "1.5f" gives 1.5.
     */
    public static float parseFloat(String value, float defaultValue) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    /**
     * Events are stored AES-CBC encrypted (hex); null when encryption fails.
     */
    public static String dbEncrypt(String data) {
        // Null or empty data gives null without calling the cipher.
        return isEmpty(data) ? null : AESHelper.encryptAESCBC(data);
    }

    /**
     * Null when the data does not decrypt.
     */
    public static String dbDecrypt(String data) {
        byte[] plain = isEmpty(data) ? null : AESHelper.decryptAESCBC(data);
        // new String(plain) decodes with the platform default charset, which on Android is UTF-8.
        return plain == null ? null : new String(plain);
    }

    /**
     * The application's manifest meta-data value of key, null when it has none.
     */
    public static String getManifestData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A value of any type comes back as its String.valueOf text, so an integer 5 gives
            // "5".
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (Throwable e) {
            CSIIAnalysisLogUtils.e(TAG, "get manifest data error : " + e.getMessage());
        }
        return null;
    }

    public static String getAppKey(Context context) {
        return CSIISharedUtil.getString(context, "appKey", "");
    }

    public static String getChannel(Context context) {
        return CSIISharedUtil.getString(context, "appChannel", "");
    }

    public static String getCustomChannel(Context context) {
        return CSIISharedUtil.getString(context, "customChannel", "");
    }

    /**
     * True in the process named after the package, and when the name can't be read.
     */
    public static boolean isMainProcess(Context context) {
        String processName = null;
        // Application.getProcessName exists from API 28; older releases search the running
        // processes for this pid.
        if (Build.VERSION.SDK_INT >= 28) {
            processName = Application.getProcessName();
        } else {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == Process.myPid()) {
                        processName = process.processName;
                    }
                }
            }
        }
        return TextUtils.isEmpty(processName) || processName.equals(context.getPackageName());
    }

    /**
     * True in the process that first started the app: the first call of a process decides, and
     * records the first start time when there was none.
     */
    public static synchronized boolean isFirstStart(Context context) {
        // The stored time is checked before getFirstStartTime writes one; in the other order every
        // process would find a time and report false.
        if (firstStart == null) {
            firstStart = !CSIISharedUtil.has(context, FIRST_START_TIME);
            getFirstStartTime(context);
        }
        return firstStart;
    }

    /**
     * The time of the app's first start (recorded now when there is none), as timeConversion
     * writes it.
     */
    public static String getFirstStartTime(Context context) {
        return timeConversion(firstStartMillis(context));
    }

    /**
     * synchronized, so two threads of one process can't both find no time and store two different
     * first-start times.
     */
    private static synchronized long firstStartMillis(Context context) {
        long time = CSIISharedUtil.getLong(context, FIRST_START_TIME, -1);
        // -1 marks no stored time; any stored value, 0 included, is kept.
        if (time < 0) {
            time = TimeUtils.getCurrentTime();
            CSIISharedUtil.setLong(context, FIRST_START_TIME, time);
        }
        return time;
    }

    /**
     * Whether today is the day of the app's first start.
     */
    public static boolean isFirstDay(Context context) {
        // Both days are formatted in the device's current time zone, so the answer can change when
        // the zone changes.
        return dayOf(firstStartMillis(context)).equals(getDay());
    }

    public static String getTime() {
        return timeConversion(TimeUtils.getCurrentTime());
    }

    /**
     * Today as yyyyMMdd.
     */
    public static String getDay() {
        return dayOf(TimeUtils.getCurrentTime());
    }

    private static String dayOf(long time) {
        // A new SimpleDateFormat on each call, because the class is not thread-safe; Locale.US
        // keeps Western digits whatever the device language.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
    }

    /**
     * Milliseconds as yyyy-MM-dd HH:mm:ss.SSS.
     */
    public static String timeConversion(long time) {
        // A time 1500 ms past a whole minute ends in ":01.500".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
    }

    /**
     * The URL, trimmed, when it parses and names a host; otherwise null.
     */
    public static String checkUrl(String url) {
        if (isEmpty(url)) {
            return null;
        }
        try {
            URL parsed = new URL(url.trim());
            return isEmpty(parsed.getHost()) ? null : parsed.toString();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public static boolean checkPermission(Context context, String permission) {
        // Checks this process's own pid and uid; a null context counts as not granted.
        return context != null
                && context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The SDK pins no certificate: null leaves HTTPS uploads to the platform's trusted
     * certificates.
     */
    public static SSLSocketFactory getSSLSocketFactory(Context context) {
        return null;
    }

    /**
     * The whole stream as UTF-8 text; "" for a null stream.
     */
    public static String readStream(InputStream in) throws IOException {
        // The stream is closed once read, also when reading fails, so the caller can't reuse it.
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Whether the class can be loaded and has a public method named apiName.
     */
    public static boolean checkClass(String className, String apiName) {
        try {
            // getMethods lists public methods, inherited ones included, so a name from Object such
            // as "toString" also matches; parameters aren't compared.
            for (Method method : Class.forName(className).getMethods()) {
                if (method.getName().equals(apiName)) {
                    return true;
                }
            }
        } catch (Throwable e) {
            CSIIAnalysisLogUtils.exceptionPrint(e);
        }
        return false;
    }

    public static String getCarrierName(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any failure, a missing service included, gives "".
            return manager == null ? "" : manager.getNetworkOperatorName();
        } catch (Throwable e) {
            CSIIAnalysisLogUtils.exceptionPrint(e);
            return "";
        }
    }

    /**
     * The debug mode (0 off, 1 and 2 on): the server's when it set one, else the app's.
     */
    public static Object getDebugMode(Context context) {
        int serviceDebug = CSIISharedUtil.getInt(context, "serviceDebug", -1);
        // Only 0 to 2 count as a server setting; the default -1 or any other number falls back to
        // userDebug.
        if (serviceDebug >= 0 && serviceDebug <= 2) {
            return serviceDebug;
        }
        return CSIISharedUtil.getInt(context, "userDebug", 0);
    }

    /**
     * The package that started the current activity, "" when not known.
     */
    public static String getLaunchSource() {
        Activity activity = CSIIAnalysisUtils.getCurActivity();
        // Activity.getReferrer needs API 22; on older releases the source is "".
        if (activity != null && Build.VERSION.SDK_INT >= 22) {
            Uri referrer = activity.getReferrer();
            if (referrer != null && referrer.getHost() != null) {
                return referrer.getHost();
            }
        }
        return "";
    }

    public static Object getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static Object getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The login id, else the anonymous id.
     */
    public static String getUserId(Context context) {
        String loginId = DeviceIdProvider.getLoginId();
        // An empty login id counts as not logged in.
        return isEmpty(loginId) ? DeviceIdProvider.getAnonymousId() : loginId;
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Throwable e) {
            CSIIAnalysisLogUtils.exceptionPrint(e);
            return "";
        }
    }
}
