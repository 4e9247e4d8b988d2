package com.melvitix.sdk.plugin.huawei.service;

import com.melvitix.sdk.plugin.huawei.HuaWeiPushManage;
import com.melvitix.sdk.plugin.huawei.helper.HuaWeiHelper;
import com.melvitix.sdk.push.tools.PushLogTools;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

/**
 * The app's HMS push service: HMS hands it new tokens and messages, which go on to HuaWeiHelper
 * and HuaWeiPushManage. Declared in the manifest for HmsMessageService.ACTION;
 * HuaWeiHelper.checkServiceInfo looks for it before the Huawei channel is used.
 */
public class HuaWeiPushService extends HmsMessageService {

    private static final String TAG = "HuaWeiPushService";

    @Override
    public void onNewToken(String token) {
        PushLogTools.i(TAG, "on new token : " + token);
        // The new token is stored in HuaWeiHelper.token and also handed to
        // refreshedTokenToServiceAction.
        HuaWeiHelper.token = token;
        HuaWeiHelper.getInstance().refreshedTokenToServiceAction(token);
    }

    /**
     * The message goes on as a pass-through message; a notification part with an intent URI also
     * as a notification.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A null message is dropped without reaching either handler.
        if (remoteMessage == null) {
            return;
        }
        HuaWeiPushManage.getInstance().onMessage(this, remoteMessage);
        // getNotification is null for pure data messages and is passed on as null.
        HuaWeiPushManage.getInstance().showNotifyMessage(this, remoteMessage.getNotification());
    }
}
