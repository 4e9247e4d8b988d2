/*
 * Process-wide static switches that callers read and write directly; setting disableIntercept to
 * true makes CusWebViewApiUtil hand every request back to the WebView.
 */
package tech.belnevex.core.utils;

public class MADConfig {

    public static boolean defaultEnabled = true;
    public static boolean disableIntercept = false;
    public static boolean forceOffline = false;
    public static boolean mimeEnabled = false;
    public static boolean needMagician = true;
    public static boolean viewAppearEnableEnterForeground = true;
    public static long loadingTimeout = 10000L;
    public static boolean strictMode = false;

    public enum LaunchModel {
        SYNC, ASYNC
    }

}
