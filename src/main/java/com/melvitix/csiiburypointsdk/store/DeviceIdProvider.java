package com.melvitix.csiiburypointsdk.store;

import android.content.Context;
import android.text.TextUtils;

import com.melvitix.csiiburypointsdk.config.CollectConstants;
import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIISharedUtil;

import java.util.UUID;

/**
 * The ids events carry, kept in the SDK's store: the device's id (a random UUID made on first use),
 * the original id the user had before logging in, and the login id.
 */
public class DeviceIdProvider {

    /**
     * Null until the SDK has a context.
     */
    public static synchronized String getDeviceId() {
        Context context = CSIIAnalysisUtils.getContext();
        if (context == null) {
            return null;
        }
        // The id is read and written under the same key, so once one is stored every later call
        // returns it. An empty stored value counts as none.
        String deviceId = CSIISharedUtil.getString(context, CollectConstants.UseSpPropertyKey.USE_SP_UUID, "");
        if (TextUtils.isEmpty(deviceId)) {
            // This runs once per install. Because the method is synchronized, two threads can't
            // each make and store a different id.
            deviceId = UUID.randomUUID().toString();
            CSIISharedUtil.setString(context, CollectConstants.UseSpPropertyKey.USE_SP_UUID, deviceId);
        }
        return deviceId;
    }

    /**
     * A user who has not logged in is known by the device's id.
     */
    public static String getAnonymousId() {
        // This is the same value as getDeviceId, so it is also null before the SDK has a context.
        return getDeviceId();
    }

    /**
     * Null clears it.
     */
    public static void setOriginalId(String originalId) {
        Context context = CSIIAnalysisUtils.getContext();
        if (context != null) {
            CSIISharedUtil.setString(context, CollectConstants.UseSpPropertyKey.USE_SP_ORIGINAL_ID, originalId);
        }
    }

    /**
     * The login id, empty when nobody is logged in.
     */
    public static String getLoginId() {
        Context context = CSIIAnalysisUtils.getContext();
        // Without a context this is null, and isLogin then reports logged out.
        return context == null ? null
                : CSIISharedUtil.getString(context, CollectConstants.UseSpPropertyKey.USE_SP_ALIAS_ID, "");
    }

    /**
     * Null logs the user out.
     */
    public static void setLoginId(String loginId) {
        Context context = CSIIAnalysisUtils.getContext();
        if (context != null) {
            CSIISharedUtil.setString(context, CollectConstants.UseSpPropertyKey.USE_SP_ALIAS_ID, loginId);
        }
    }

    public static boolean isLogin() {
        // A null or an empty id both count as logged out.
        return !TextUtils.isEmpty(getLoginId());
    }
}
