package com.tencent.turingfd.sdk.pri;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks of the device's state: network, root, emulator, multi-open (virtual) apps, Frida.
 */
public class DeviceStateProbe {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su", "/system/app/Superuser.apk"};
    /** Apps that run other apps inside themselves (multi-open, virtual space). */
    private static final String[] VIRTUAL_APPS = {"com.lbe.parallel.intl", "com.excelliance.dualaid", "com.lody.virtual",
            "io.va.exposed", "com.bly.dkplat", "com.qihoo.magic", "com.parallel.space.lite"};

    private DeviceStateProbe() {
    }

    /** 0 Wi-Fi, 1 mobile, -1 no network or another kind. */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 1 : -1;
    }

    /** su on the usual paths, or a build signed with test keys. */
    public static boolean checkRoot() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** An emulator's build (generic, goldfish, ranchu, sdk) or its qemu property. */
    public static boolean checkEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("Emulator") || Build.PRODUCT.startsWith("sdk")
                || "1".equals(Guava.getSystemProperty("ro.kernel.qemu"));
    }

    /** The value the native probe found for key, if it is a type; else null. */
    public static <T> T extract(Object result, int key, Class<T> type) {
        if (!(result instanceof SparseArray)) {
            return null;
        }
        Object value = ((SparseArray<?>) result).get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /** The multi-open apps installed, comma-separated ("" when none). */
    public static String findVirtualApp(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<String> found = new ArrayList<>();
        for (String packageName : VIRTUAL_APPS) {
            try {
                packageManager.getPackageInfo(packageName, 0);
                found.add(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return TextUtils.join(",", found);
    }

    /** The Frida agent mapped into this process, or its server on the device ("" when neither). */
    public static String findFrida() {
        try (BufferedReader maps = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while ((line = maps.readLine()) != null) {
                if (line.contains("frida")) {
                    return line.trim();
                }
            }
        } catch (IOException e) {
            // no maps to read
        }
        File server = new File("/data/local/tmp/frida-server");
        return server.exists() ? server.getPath() : "";
    }
}
