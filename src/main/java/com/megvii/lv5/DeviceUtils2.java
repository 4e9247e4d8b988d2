/*
 * Builds a device id as the lowercase hex MD5 of the Android id and the package name joined by a
 * bar, so the same device gives different ids to different apps.
 */
package com.megvii.lv5;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The second-generation device id the licence request sends: an MD5 of the Android id and the app.
 */
public class DeviceUtils2 {
    public static String getDidV2(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing Android id becomes an empty string, so the digest still runs and still depends
        // on the package name.
        String source = (androidId == null ? "" : androidId) + "|" + context.getPackageName();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking stops negative bytes from sign-extending, so each of the 16 digest bytes
                // gives exactly two hex digits, 32 characters in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
