package com.melvitix.powerenter.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Tells whether the app runs on an emulator, from the build properties an emulator image reports
 * and the network operator name it fakes.
 */
public class SimulatorUtils {

    /**
     * 检查是否运行在模拟器上
     */
    public static boolean isEmulator(Context context) {
        // Emulator images build from the generic/sdk targets and run on the goldfish or ranchu
        // virtual hardware; Genymotion names itself as the manufacturer.
        if (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.startsWith("sdk")
                || Build.PRODUCT.contains("emulator")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")) {
            // A single matching property is enough.
            return true;
        }
        // The emulator's radio reports "Android" as the operator.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Reached only when no build property matched. Without a telephony service, or with a null
        // name, the result is false.
        return tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName());
    }
}
