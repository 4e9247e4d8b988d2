package com.melvitix.sdk.push.core;

import android.content.Context;

import com.melvitix.sdk.push.bean.PushConfig;
import com.melvitix.sdk.push.callback.OnRegisterCallback;

import java.util.HashMap;

/**
 * The SDK's core as PushApi and the plug-ins see it: configuration, the push type in use, the
 * token and the upload of it. getInstance gives the process-wide PushCoreManageImpl.
 */
public abstract class PushCoreManage {

    public static PushCoreManage getInstance() {
        return PushCoreManageImpl.getInstance();
    }

    public abstract boolean initSdk(Context context, PushConfig pushConfig);

    public abstract void stopPush(Context context);

    public abstract void resumePush(Context context);

    public abstract int getAppCode();

    public abstract String getAppKey();

    public abstract String getPushChannel();

    public abstract boolean isAgreePrivacy();

    /**
     * @param pushType one of the PushType codes
     */
    public abstract void setPlatform(int pushType);

    public abstract String getServerUrl();

    /**
     * The platform name the server knows the push type by ("HUAWEI", ..., "APP").
     */
    public abstract String getPlatform();

    public abstract void runActionWithService(Context context, HashMap<String, Object> jsonData, OnRegisterCallback registerCallback);

    /**
     * The token of the vendor plug-in that matches the device, or null.
     */
    public abstract String getToken(Context context);
}
