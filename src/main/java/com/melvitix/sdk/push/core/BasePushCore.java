package com.melvitix.sdk.push.core;

import android.content.Context;

import com.elsario.base.sp.SharedPreferencesManager;
import com.melvitix.sdk.push.CSIIPushService;
import com.melvitix.sdk.push.PushApi;
import com.melvitix.sdk.push.bean.PushConfig;
import com.melvitix.sdk.push.helper.CustomWebSocketHelper;
import com.melvitix.sdk.push.tools.PushLogTools;

/**
 * Keeps what PushApi.init was given (the application context in PushBaseContext, the PushConfig)
 * and answers the configuration reads; stops and resumes the channel in use.
 */
public class BasePushCore {

    private static final String TAG = "BasePushCore";

    private static final BasePushCore instance = new BasePushCore();

    private PushConfig pushConfig;

    public static BasePushCore getInstance() {
        return instance;
    }

    /**
     * False, and nothing kept, without a context or a config.
     */
    public boolean init(Context context, PushConfig pushConfig) {
        if (context == null || pushConfig == null) {
            PushLogTools.e(TAG, "init push context or config is null");
            return false;
        }
        PushLogTools.setEnableLog(pushConfig.isEnableLog());
        PushBaseContext.getInstance().setApplicationContext(context.getApplicationContext());
        this.pushConfig = pushConfig;
        PushLogTools.i(TAG, "init push : " + pushConfig);
        return true;
    }

    public void stopPush(Context context) {
        PushApi.stopPush(context);
    }

    /**
     * The app's own channel registers again on its open connection (the server delivers to it
     * again after the close frame of stopPush); a vendor channel is registered again through
     * PushApi.init, which falls back to the app's own channel when the vendor fails.
     */
    public void resumePush(Context context) {
        if (pushConfig == null || context == null) {
            PushLogTools.w(TAG, "resume push before init");
            return;
        }
        if (PushType.getPlatform(PushType.PUSH_TYPE_CUSTOM.getPushType()).equals(PushCoreManage.getInstance().getPlatform())) {
            String loginCustomId = SharedPreferencesManager.getInstance(context, "login_customId").getString("login_customId", "");
            boolean register = CustomWebSocketHelper.getInstance().sendRegister(CSIIPushService.getInstance().getWebSocket(), 0, loginCustomId, getAppKey());
            PushLogTools.i(TAG, "resume custom push register : " + register);
        } else {
            PushApi.init(context, pushConfig);
        }
    }

    public int getAppCode() {
        return pushConfig == null ? 0 : pushConfig.getAppCode();
    }

    /**
     * The app's key on the push server: its app code as text, "" before init or without one.
     */
    public String getAppKey() {
        int appCode = getAppCode();
        return appCode == 0 ? "" : String.valueOf(appCode);
    }

    /**
     * The channel push comes on: the platform name of the push type in use.
     */
    public String getPushChannel() {
        return PushCoreManage.getInstance().getPlatform();
    }

    public boolean isAgreePrivacy() {
        return pushConfig != null && pushConfig.isAgreePrivacy();
    }

    public String getServerUrl() {
        return pushConfig == null ? null : pushConfig.getServerUrl();
    }
}
