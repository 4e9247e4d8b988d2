package com.megvii.lv5;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Licence time, request keys, the face model and the checks around a session.
 */
public class AuthUtils {
    private static final String KEY_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The face model loaded for the detector (all of its parts, see ModelType). */
    public static volatile byte[] model;

    /** The last device risk check ({"is_root", "is_emulator"}), null before one ran. */
    public static volatile JSONObject riskResult;

    /** Milliseconds the installed licence is still valid (0 or less: none). */
    public static long getLicenseRemaining(Context context) {
        // The stored expiry is in epoch milliseconds; with none stored the result is negative,
        // which means no licence.
        long expireTime = (Long) PrefsUtils.get(context, "megvii_liveness_expiretime", 0L);
        return expireTime - System.currentTimeMillis();
    }

    /** A fresh 32-character key for one licence request. */
    public static String generateKey() {
        StringBuilder key = new StringBuilder(32);
        for (int i = 0; i < 32; i++) {
            // Each of the 32 characters is drawn uniformly from the 62 in KEY_CHARS.
            key.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

    /** An action sequence holds actions 1..4 only (blink, open mouth, nod, shake head). */
    public static boolean isValidSequence(int[] sequence) {
        // An empty sequence counts as valid.
        for (int action : sequence) {
            if (action < 1 || action > 4) {
                return false;
            }
        }
        return true;
    }

    /** Loads the face model from the file at path, else from data; false when there is none. */
    public static boolean loadModel(Context context, String path, byte[] data) {
        byte[] bytes = data;
        // A non-empty path replaces data: if that file cannot be read, the load fails even when
        // data holds a model.
        if (!TextUtils.isEmpty(path)) {
            bytes = readFile(new File(path));
        }
        // An empty or unreadable source leaves any earlier model in place.
        if (bytes == null || bytes.length == 0) {
            return false;
        }
        model = bytes;
        return true;
    }

    /** The caller's folder of custom media resources, "" when none or not a folder. */
    public static String resolveResourcePath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File folder = new File(path);
        return folder.isDirectory() ? folder.getAbsolutePath() : "";
    }

    /** The risk checks: the SDK's own defaults, overridden by the server's device_risk_config. */
    public static DeviceRiskConfig parseRiskConfig(JSONObject local, JSONObject server) {
        DeviceRiskConfig config = new DeviceRiskConfig();
        config.checkRoot = pick(local, server, "root", config.checkRoot);
        config.checkEmulator = pick(local, server, "emulator", config.checkEmulator);
        return config;
    }

    private static boolean pick(JSONObject local, JSONObject server, String key, boolean fallback) {
        // Flags are 0/1 integers; a missing key keeps the fallback, and any value other than 1
        // reads as off.
        int value = local == null ? (fallback ? 1 : 0) : local.optInt(key, fallback ? 1 : 0);
        if (server != null) {
            // The server's value, when present, overrides the local one.
            value = server.optInt(key, value);
        }
        return value == 1;
    }

    public static JSONObject checkRisk(Context context, DeviceRiskConfig config) throws JSONException {
        JSONObject result = new JSONObject();
        // Only checks that are switched on appear in the result, so either key may be absent.
        if (config.checkRoot) {
            result.put("is_root", ConfigUtils.isRooted(context) ? 1 : 0);
        }
        if (config.checkEmulator) {
            // Build properties that the stock emulator images carry.
            boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                    || Build.HARDWARE.contains("ranchu") || Build.PRODUCT.contains("sdk");
            result.put("is_emulator", emulator ? 1 : 0);
        }
        return result;
    }

    public static boolean hasAudioPermission(Context context) {
        return context.checkCallingOrSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
    }

    /** {red, green, blue} of a colour. */
    public static int[] toRgb(int color) {
        // Each channel is 0..255 and alpha is dropped, e.g. 0xFF336699 gives {51, 102, 153}.
        return new int[]{Color.red(color), Color.green(color), Color.blue(color)};
    }

    /** After the user stays on the detection screen, detection starts over from its first step. */
    public static void resumeDetect(Activity activity) {
        DetectSession session = LivenessManager.getInstance().session;
        // With no session there is nothing to reset.
        if (session != null) {
            session.resetState();
        }
    }

    private static byte[] readFile(File file) {
        // Any read error, including a missing file, yields null.
        try (InputStream in = new FileInputStream(file)) {
            return ConfigUtils.readAll(in);
        } catch (IOException e) {
            return null;
        }
    }
}
