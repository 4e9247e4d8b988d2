/*
 * Public entry point of the push SDK. init sets up the core manager and tries the vendor channel
 * through ThirdPartyHelper. It falls back to the self-hosted web-socket channel when vendor setup
 * fails or vendor push state is false. The other methods delegate to PushCoreManage,
 * ThirdPartyHelper or CSIIPushService, with stopPush choosing by the platform recorded in
 * PushCoreManage.
 */
package com.melvitix.sdk.push;

import android.content.Context;
import android.text.TextUtils;

import com.melvitix.sdk.push.bean.PushConfig;
import com.melvitix.sdk.push.callback.OnRegisterCallback;
import com.melvitix.sdk.push.core.PushCoreManage;
import com.melvitix.sdk.push.core.PushType;
import com.melvitix.sdk.push.tools.AppTools;
import com.melvitix.sdk.push.tools.PushLogTools;

import java.util.HashMap;

/**
 * description ： sdk 使用入口
 */

public class PushApi {

    private static final String TAG = "PushApi";

    /**
     * @param context    上下文对象
     * @param pushConfig 推送服务参数配置 (application 中设置)
     */
    public static void init(Context context, PushConfig pushConfig) {
        // Nothing else runs if core setup fails.
        boolean initStatus = PushCoreManage.getInstance().initSdk(context, pushConfig);
        if (initStatus) {
            boolean b = ThirdPartyHelper.getInstance().init();
            boolean pushState = false;
            if (b) {
                // Vendor state is checked only when ThirdPartyHelper.init succeeded; otherwise it
                // stays false.
                pushState = getPushState(context);
            }
            // 如果厂商注册没有成功，走自建websocket 通道
            if (!b||!pushState){
                // The platform is switched to custom before the socket starts, so stopPush later
                // routes to CSIIPushService.
                PushApi.setPlatform(PushType.PUSH_TYPE_CUSTOM.getPushType());
                CSIIPushHelper.getInstance().init(context, pushConfig);
            }
        }
    }

    /**
     * 上报设备 token 或获取服务推送设备标识
     *
     * @param json  json数据
     * @param mOnPushCallback 回调
     */
    public static void runActionWithService(Context context, HashMap<String, Object> json, OnRegisterCallback mOnPushCallback) {
        PushCoreManage.getInstance().runActionWithService(context,json,mOnPushCallback);
    }

    /**
     * 获取手机推手标识
     *
     * @param context 上下文对象
     */
    public static String getToken(Context context) {
        // The vendor token comes first; an empty or null token falls back to the self-hosted token
        // from AppTools.
        String pushToken = PushCoreManage.getInstance().getToken(context);
        if(!TextUtils.isEmpty(pushToken)){
            return pushToken;
        }else{
            return AppTools.getPushCustomToken();
        }
    }

    /**
     * 关闭推送服务
     *
     * @param context 上下文对象
     */
    public static void stopPush(Context context) {
        String platform = PushCoreManage.getInstance().getPlatform();
        PushLogTools.i(TAG,"platform : " + platform);
        // Compares platform names, not codes: the custom type's name selects CSIIPushService, and
        // any other name goes to the vendor helper.
        if(platform.equals(PushType.getPlatform(PushType.PUSH_TYPE_CUSTOM.getPushType()))){
            CSIIPushService.getInstance().stopPush(context);
        }else{
            ThirdPartyHelper.getInstance().stopPush(context);
        }
    }

    /**
     * 获取推送状态
     *
     * @param context 上下文对象
     */
    public static boolean getPushState(Context context) {
        // Always asks the vendor helper, even when the custom channel is active.
        return ThirdPartyHelper.getInstance().getPushState(context);
    }

    /**
     * 开启推送服务
     *
     * @param context 上下文对象
     */
    public static void resumePush(Context context) {
        PushCoreManage.getInstance().resumePush(context);
    }

    /**
     * Package-private; in this file only init sets the platform.
     */
    static void setPlatform(int platform) {
        PushCoreManage.getInstance().setPlatform(platform);
    }

}
