/*
 * Reports the device's current network state and checks it against an upload policy.
 * getNetworkType and isNetworkConnected each first check the ACCESS_NETWORK_STATE permission, then
 * read the active network from ConnectivityManager. matchesNetworkType turns a type string into
 * one bit and tests it against a configured bitmask.
 */
package com.melvitix.csiiburypointsdk.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melvitix.csiiburypointsdk.core.utils.CSIICommonUtils;

/**
 * @Package: com.melvitix.csiiburypointsdk.core.network
 * @Description: 网络工具类
 */
public class NetworkUtils {
    /**
     * 获取网络类型：无权限时为Unknown，未联网或其他网络为空串，WIFI为"WIFI"，
     * 移动网络为"WWAN"（或在getWWANSubType为true时返回其子类型编号）
     *
     * @return 网络类型
     */
    public static String getNetworkType(Context context, boolean getWWANSubType) {
        String result = "Unknown";
        // Without the permission the system network state is not read at all, so the result stays
        // "Unknown".
        if (!CSIICommonUtils.checkPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            result = "Unknown";
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //获取联网状态
            NetworkInfo netInfo = null;
            if (connectivityManager != null) {
                netInfo = connectivityManager.getActiveNetworkInfo();
            }
            //判断是否联网
            if (netInfo == null) {
                // No active network gives an empty string, not "Unknown", so callers can tell
                // "offline" from "no permission".
                result = "";
            } else if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                result = "WIFI";
            } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                result = "WWAN";
                if (getWWANSubType) {
                    // Returns early with the numeric subtype, for example "13", so "WWAN" itself
                    // is never returned in this mode.
                    return String.valueOf(netInfo.getSubtype());
                }
            } else {
                // Any other active type, for example ethernet, is reported as an empty string like
                // the offline case.
                result = "";
            }
        }
        return result;
    }

    /**
     * 设备是否联网
     * @return 有权限且当前网络已连接时为true
     */
    public static boolean isNetworkConnected(Context context) {
        boolean networkConnected = false;
        if (!CSIICommonUtils.checkPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            networkConnected = false;
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // Both isConnected() and a CONNECTED state are required; a connecting or suspended
                // network counts as not connected.
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        networkConnected = true;
                    }
                }
            }
        }
        return networkConnected;

    }

    /**
     * 是否匹配上传策略
     * @param currNetworkType 当前网络类型
     * @param ConfigNetworkType 配置允许的网络类型位掩码
     * @return 当前网络类型落在配置的位掩码内时为true
     */
    public static boolean matchesNetworkType(String currNetworkType, int ConfigNetworkType) {
        // currNetworkType must be non-null because equals is called on it.
        int type = -1;
        if (currNetworkType.equals("WWAN")) {
            // Bit values: WWAN is 2 and WIFI is 4. With config 4, WIFI gives 4&4=4 and matches,
            // while WWAN gives 2&4=0 and does not.
            type = 2;
        } else if (currNetworkType.equals("WIFI")) {
            type = 1 << 2;
        } else {
            // Any other string, including "", "Unknown" or a numeric subtype, becomes 0xFF. It
            // matches any config with a bit set in its low 8 bits.
            type = 0xFF;
        }
        return (type & ConfigNetworkType) != 0;
    }
}
