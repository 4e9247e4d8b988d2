package com.megvii.lv5.lib.jni;

/**
 * Stands in for the licence part of the Megvii liveness native libraries (libmegface_v5,
 * libfaceidlivenessv5), whose Java binding this class is. The real methods check a licence the
 * Megvii server signs for the app's bundle id and signature; no such licence, key or check exists
 * here, so every licence is refused and no expiry time is ever granted.
 */
public class MegAuth {
    /** Code of the native licence check for a licence it does not accept ("license_error"). */
    public static final int LICENSE_ERROR = 103;

    private static int cloudPubkey;

    private MegAuth() {
    }

    /** Where the native side keeps its licence file: with no licence, nothing is kept there. */
    public static void nativeSetLicencePath(String path) {
    }

    /** Picks the server key the licence is checked against: 1 public cloud, 0 private deployment. */
    public static void nativeSetCloudPubkey(int which) {
        cloudPubkey = which;
    }

    /**
     * The auth message sent with the licence request: the real one is an encrypted device context;
     * here it names the version, the request id and the server key in plain text.
     */
    public static String nativeGetContext(String requestId, String version) {
        return version + ";" + requestId + ";" + (cloudPubkey == 1 ? "cloud" : "private");
    }

    /** Installs a licence: refused, whatever it holds. */
    public static int nativeSetLicence(String licence) {
        return LICENSE_ERROR;
    }

    /** Expiry (seconds since the epoch) of the installed licence: none is ever installed. */
    public static long nativeGetExpireTime(String version) {
        return 0L;
    }
}
