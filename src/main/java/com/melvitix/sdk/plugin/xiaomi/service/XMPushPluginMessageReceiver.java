/*
 * Receives MiPush callbacks and forwards pass-through messages, notification arrivals and
 * notification clicks to the XiAoMiPushManage singleton. The registration outcome is taken from
 * onCommandResult rather than onReceiveRegisterResult. It is turned into a Bundle with the token
 * and platform name, which EventManager dispatches as a command event.
 */
package com.melvitix.sdk.plugin.xiaomi.service;

import android.content.Context;
import android.os.Bundle;

import com.melvitix.sdk.plugin.xiaomi.XiAoMiPushManage;
import com.melvitix.sdk.plugin.xiaomi.helper.XMPushHelper;
import com.melvitix.sdk.push.core.EventManager;
import com.melvitix.sdk.push.core.PushType;
import com.melvitix.sdk.push.tools.PushLogTools;
import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * description ： 小米透传消息接收事件
 */

public class XMPushPluginMessageReceiver extends PushMessageReceiver {

    private static final String TAG = "XMPushPluginMessageReceiver";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // The whole message is serialized with Gson for the log before it is forwarded.
        PushLogTools.w(TAG, "push message : " + new Gson().toJson(message));
        XiAoMiPushManage.getInstance().onMessage(context, message);
    }

    /**
     * Left empty; the register outcome is handled in onCommandResult instead.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        XiAoMiPushManage.getInstance().onNotifyMessageClicked(context, message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        XiAoMiPushManage.getInstance().onNotifyMessageArrived(context, message);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        PushLogTools.d(TAG, "onCommandResult is called. " + message + ", error code :" +
                (message != null ? String.valueOf(message.getResultCode()) : null));
        if (message == null) {
            PushLogTools.v(TAG, "message was null");
        } else {
            try {
                // Only the register command is handled; other command results are logged above and
                // dropped.
                if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) {
                    Long code = message.getResultCode();
                    String token = null;
                    // Result code 0 is taken as success and the token becomes the MiPush reg id;
                    // any other code sends the event with a null token.
                    if (0 == code) {
                        token = MiPushClient.getRegId(context);
                    }
                    // The registration result goes to the app's receiver.
                    Bundle bundle = new Bundle();
                    bundle.putString("token",token);
                    // The platform name is derived from XMPushHelper's rom type byte through
                    // PushType.getPlatform.
                    bundle.putString("platform",PushType.getPlatform(XMPushHelper.getInstance().getRomType()));
                    EventManager.onEvent(context, EventManager.TYPE_COMMAND, bundle);
                }
            } catch (Exception e) {
                PushLogTools.e(TAG, "#unexcepted - action onCommandResult error:" + e.getMessage());
            }
        }
    }

}
