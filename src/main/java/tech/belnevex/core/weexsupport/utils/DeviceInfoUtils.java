package tech.belnevex.core.weexsupport.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

import worker.ServiceWorker;

/**
 * Device values the engine hands to the worker's environment.
 */
public final class DeviceInfoUtils {

    /**
     * Secure-store key of the generated id used where the device has no ANDROID_ID.
     */
    private static final String DEVICE_ID_KEY = "__DeviceID";

    private DeviceInfoUtils() {
    }

    /**
     * ANDROID_ID; where the device gives none, a random id kept in the worker's secure store, so
     * it stays the same across starts. "" while there is neither an ANDROID_ID nor a worker.
     */
    public static String getDeviceID(Context context, ServiceWorker worker) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // Without a worker nothing can keep a generated id, and a fresh one each call would change
        // every time.
        if (worker == null) {
            return "";
        }
        id = worker.secureGetString(DEVICE_ID_KEY);
        if (TextUtils.isEmpty(id)) {
            // 32 hex characters: a random UUID with its four dashes removed.
            id = UUID.randomUUID().toString().replace("-", "");
            // Stored before returning, so later calls read this same id.
            worker.secureSetString(DEVICE_ID_KEY, id);
        }
        return id;
    }

    /**
     * MCC+MNC of the registered network, e.g. "46000"; "" without telephony or a network.
     */
    public static String getNetworkOperatorInfo(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "";
        }
        String operator = telephonyManager.getNetworkOperator();
        // Also "" when the phone is not registered on a network.
        return operator == null ? "" : operator;
    }
}
