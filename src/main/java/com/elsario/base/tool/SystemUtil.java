package com.elsario.base.tool;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.elsario.base.model.AppInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tech.belnevex.core.Engine;
import tech.belnevex.core.weexsupport.utils.DeviceInfoUtils;

/**
 * Device and app information.
 */
public class SystemUtil {
    private static final String TAG = "SystemUtil";

    /**
     * The app's label as the launcher shows it, or null when it can't be read.
     */
    public static String getAppName(Context context) {
        // Any exception gives null, so callers must handle null.
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            LogU.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * The app's versionName from its package info, or "" when it can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            // versionName itself is null when the manifest sets none; only a missing package gives
            // "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogU.e(TAG, e.getMessage());
        }
        return "";
    }

    /**
     * The phone's IMEI (the device id before Android 8), sent to the app server as the device's
     * id; where it can't be read (no permission, Android 10 and later) the ANDROID_ID; "" when
     * neither can.
     */
    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        String id = null;
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                // getImei exists only from API 26; older systems give the same through
                // getDeviceId.
                id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephony.getImei() : telephony.getDeviceId();
            }
        } catch (SecurityException e) {
            LogU.e(TAG, e.getMessage());
        }
        // Also reached without telephony, or when the phone answers null or empty. From Android 8
        // ANDROID_ID differs per app signing key.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /**
     * The device's model, e.g. "Pixel 7".
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * The Android version, e.g. "14".
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The device's brand, e.g. "google".
     */
    public static String getMobilePhoneBrand() {
        return Build.BRAND;
    }

    /**
     * The device's id, the same on every call: ANDROID_ID, or where the device gives none the id
     * the engine keeps in the worker's secure store (DeviceInfoUtils.getDeviceID); "" before the
     * engine is up on such a device.
     */
    public static String getDevicedId(Context context) {
        return DeviceInfoUtils.getDeviceID(context, Engine.getServiceWorker());
    }

    /**
     * The device's manufacturer, e.g. "Xiaomi".
     */
    public static String getDeviceBrand() {
        return Build.MANUFACTURER;
    }

    /**
     * The app's package name.
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The SIM's subscriber id (IMSI), "" where it can't be read (no SIM, no permission, Android 10
     * and later).
     */
    @SuppressWarnings("deprecation")
    public static String getIMSI(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = telephony == null ? null : telephony.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            LogU.e(TAG, e.getMessage());
            return "";
        }
    }

    /**
     * The hardware serial number, "" where it can't be read (no permission, Android 10 and later).
     */
    @SuppressWarnings("deprecation")
    public static String getSerialNumber(Context context) {
        try {
            // On API 26 and later the static field answers "unknown", so the serial must be asked
            // for through getSerial, which needs the phone-state permission.
            String serial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
            // Build.UNKNOWN is what the system gives when it withholds the serial; it maps to ""
            // like the other failures.
            return Build.UNKNOWN.equals(serial) ? "" : serial;
        } catch (SecurityException e) {
            LogU.e(TAG, e.getMessage());
            return "";
        }
    }

    /**
     * The device's RAM in bytes.
     */
    public static long getTotalRam(Context context) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        return memory.totalMem;
    }

    /**
     * The free bytes of the internal storage (the data partition).
     */
    public static long getAvailableInternalMemorySize() {
        // Counts only the bytes an app may use, not those reserved for the system.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes();
    }

    /**
     * The size in bytes of the internal storage (the data partition).
     */
    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getTotalBytes();
    }

    /**
     * The MAC address (aa:bb:cc:dd:ee:ff) of the network interface that holds the device's IP
     * address, "" when no interface has one. Android 6 and later answer 02:00:00:00:00:00 for
     * Wi-Fi.
     */
    public static String getLocalMacAddressFromIp() {
        try {
            // Takes the first interface, in enumeration order, that has a MAC and a usable
            // address. getNetworkInterfaces answers null when there are none, which ends in the
            // catch below and so in "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0 || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // Link-local addresses (fe80::, 169.254.x.x) exist without a real connection,
                    // so they don't count as the device's IP.
                    if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                        StringBuilder text = new StringBuilder();
                        for (byte b : mac) {
                            if (text.length() > 0) {
                                text.append(':');
                            }
                            // & 0xff turns the signed byte into 0..255, and %02x pads to two
                            // digits: byte -85 gives "ab", 10 gives "0a".
                            text.append(String.format("%02x", b & 0xff));
                        }
                        return text.toString();
                    }
                }
            }
        } catch (Exception e) {
            LogU.e(TAG, e.getMessage());
        }
        return "";
    }

    /**
     * The apps the user installed (not the system's), with name, package and version.
     */
    public static List<AppInfo> getAllAppInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        List<AppInfo> apps = new ArrayList<>();
        // From Android 11 this lists only the packages visible to this app.
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            // Updated system apps keep FLAG_SYSTEM, so they are left out too.
            if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            AppInfo app = new AppInfo();
            app.setAppName(pm.getApplicationLabel(info.applicationInfo).toString());
            app.setPackageName(info.packageName);
            // May be null when the app sets no versionName.
            app.setVersionName(info.versionName);
            apps.add(app);
        }
        return apps;
    }

    /**
     * Whether the device is rooted: an su binary in one of the usual places, or a system built
     * with test keys.
     */
    public static boolean isDeviceRooted() {
        // Builds signed with the platform's test keys, as custom ROMs often are, count as rooted
        // without any further check.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
                "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/", "/su/bin/"}) {
            // The su file is only checked for existence, never run.
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the app runs in an emulator, from the build's fingerprint, model, maker, hardware
     * and product as the Android emulators and Genymotion report them.
     */
    public static boolean isEmulator(Context context) {
        // One match is enough. goldfish and ranchu are the emulator's virtual hardware; the
        // context is not used.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE)
                || "google_sdk".equals(Build.PRODUCT)
                || "sdk".equals(Build.PRODUCT)
                || Build.PRODUCT.startsWith("sdk_");
    }

    /**
     * Whether a hooking framework (Xposed, Cydia Substrate) is installed or loaded in this process.
     */
    public static boolean isHook(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : new String[]{"de.robv.android.xposed.installer", "com.saurik.substrate", "org.meowcat.edxposed.manager"}) {
            try {
                // Returning here means the package exists, since a missing one throws. From
                // Android 11 a package hidden from this app also counts as missing.
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        // A framework hooking into this method leaves its own classes on the current thread's
        // stack.
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String cls = element.getClassName();
            if (cls.startsWith("de.robv.android.xposed.") || cls.startsWith("com.saurik.substrate")) {
                return true;
            }
        }
        try {
            // false: the class is only looked up, and none of its static code runs.
            Class.forName("de.robv.android.xposed.XposedBridge", false, ClassLoader.getSystemClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
