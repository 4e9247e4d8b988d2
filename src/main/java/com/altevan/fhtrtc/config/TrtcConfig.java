/*
 * Process-wide static settings for an app key, a secret and a log level.
 */
package com.altevan.fhtrtc.config;

public final class TrtcConfig {
    public static String appKey = "";
    public static String appSecret = "";
    public static int logLevel = 0;
}
