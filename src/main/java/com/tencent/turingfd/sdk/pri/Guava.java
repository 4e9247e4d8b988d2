package com.tencent.turingfd.sdk.pri;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * The device's build identity and system properties.
 */
public class Guava {

    private Guava() {
    }

    public static String getFingerprint() {
        return Build.FINGERPRINT;
    }

    /** The system property key ("" when it is unset or cannot be read). */
    public static String getSystemProperty(String key) {
        try {
            // SystemProperties is not public API, so it is reached by reflection, and any failure
            // returns "".
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            // The second argument is the default returned for an unset key.
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
