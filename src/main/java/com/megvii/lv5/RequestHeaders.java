package com.megvii.lv5;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * What the SDK tells the server about the device and app: the User-Agent of its requests and the
 * profile that opens a session's events.
 */
public class RequestHeaders {
    public static final String SDK_VERSION = "MegLiveStill 5.7.14A";

    private final Context context;

    public RequestHeaders(Context context) {
        this.context = context;
    }

    public String getUserAgent() {
        // Keep the version in this string in step with SDK_VERSION. The agent ends with the host
        // app's package name.
        return "MegLiveStill/5.7.14A (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") "
                + context.getPackageName();
    }

    /**
     * Returns a new map on every call. bizToken ties the profile to its session and is put in as
     * given, even when null.
     */
    public Map<String, Object> getProfile(String bizToken) {
        Map<String, Object> profile = new HashMap<>();
        profile.put("biz_token", bizToken);
        profile.put("sdk_version", SDK_VERSION);
        profile.put("os", "android");
        profile.put("os_version", Build.VERSION.RELEASE);
        profile.put("brand", Build.BRAND);
        profile.put("model", Build.MODEL);
        profile.put("bundle_id", context.getPackageName());
        profile.put("device_id", ConfigUtils.getDeviceId(context));
        return profile;
    }
}
