/*
 * Stands in for Tencent IM's V2 API (com.tencent.imsdk.v2). The served IM SDK (imsdk 5.1.62, the last
 * release on Maven Central) lacks members the video-teller SDK calls (V2TIMManager.callExperimentalAPI),
 * so these classes carry the members it calls. Plain: no IM server is reached here; host/tencent/
 * ShadowV2TIMManager does the network part (login, message delivery) against the local server.
 */
package com.tencent.imsdk.v2;

import android.content.Context;

/**
 * The IM entry: init, login and logout, groups, and the message manager. The logged-in user and
 * the SDK listener are kept here; with no IM server reachable, login and group calls fail.
 */
public class V2TIMManager {
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();

    int sdkAppID;
    V2TIMSDKListener sdkListener;
    String loginUser;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        this.sdkAppID = sdkAppID;
        this.sdkListener = listener;
        return true;
    }

    public void unInitSDK() {
        sdkListener = null;
        loginUser = null;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (callback != null) {
            callback.onError(6014, "no IM server");
        }
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * The server's time in seconds (here the device's).
     */
    public long getServerTime() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Only "setCustomServerInfo" (a private IM deployment's address) is known; it is taken as is.
     */
    public void callExperimentalAPI(String api, Object param, V2TIMValueCallback<Object> callback) {
        if (callback == null) {
            return;
        }
        if ("setCustomServerInfo".equals(api)) {
            callback.onSuccess(null);
        } else {
            callback.onError(6017, "unknown api " + api);
        }
    }

    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        if (callback != null) {
            callback.onError(6014, "no IM server");
        }
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        if (callback != null) {
            callback.onError(6014, "no IM server");
        }
    }
}
