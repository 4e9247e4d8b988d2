/*
 * Static network helpers. Availability and connection type come from the ConnectivityManager's
 * active network, and both are gated on ACCESS_NETWORK_STATE as checked by AppTools. readStream
 * drains an input stream into one string.
 */
package com.melvitix.sdk.push.tools;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class NetworkTools {

    private static final String TAG = "NetworkTools";

    /**
     * 判断应用网络环境是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // 请求相应网络状态权限
        if (!AppTools.checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            // Without the permission the answer is false, the same as having no network.
            return false;
        }
        // 获取网络状态连接管理
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo appNetwork = manager.getActiveNetworkInfo();
            if (appNetwork != null) {
                // Both checks must hold, so a network that is still connecting returns false.
                return appNetwork.isConnected() && appNetwork.getState() == NetworkInfo.State.CONNECTED;
            }
        }
        return false;
    }

    /**
     * 判断应用网络环境类型
     */
    public static String networkType(Context context, boolean detail) {
        if (!AppTools.checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            // A missing permission gives "Unknown", while no active network gives an empty string,
            // so callers can tell the two apart.
            return "Unknown";
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo appNetwork = null;
        if (manager != null) {
            appNetwork = manager.getActiveNetworkInfo();
        }
        if (appNetwork == null) {
            return "";
        }
        String type = "";
        int networkType = appNetwork.getType();
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            type = "WIFI";
        }
        if (networkType == ConnectivityManager.TYPE_MOBILE) {
            type = "WWAN";
            if (detail) {
                // With detail set, the mobile type becomes the numeric subtype as decimal text.
                // Types other than Wi-Fi and mobile stay empty.
                type = String.valueOf(appNetwork.getSubtype());
            }
        }
        return type;
    }

    /**
     * 读取输入流 InputStream -> String
     */
    public static String readStream(InputStream inputStream) {
        StringBuffer result = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            result = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                // readLine strips line breaks and lines are appended without separators, so
                // multi-line input comes back as one line.
                result.append(line);
            }
            reader.close();
        } catch (Throwable e) {
            PushLogTools.e(TAG, "read stream error : " + e.getMessage());
        } finally {
            IOTools.closeItQuietly(inputStream);
        }
        // If an exception occurs before result is created, as with a null stream, String.valueOf
        // returns the text "null". A failure mid-read returns the text read so far.
        return String.valueOf(result);
    }
}
