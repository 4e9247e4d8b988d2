/*
 * A vivo push receiver that only logs notification clicks and new registration ids. It forwards
 * pass-through messages to ViVoPushManage.transMessage.
 */
package com.melvitix.sdk.plugin.vivo.service;

import android.content.Context;
import android.util.Log;

import com.melvitix.sdk.plugin.vivo.ViVoPushManage;
import com.melvitix.sdk.push.tools.PushLogTools;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {
    public static final String TAG = PushMessageReceiverImpl.class.getSimpleName();

    /**
     * 通知点击的回调方法，仅记录日志
     */

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        // Reads the click's skip content only to write it to the debug log.
        String customContent = msg.getSkipContent();
        Log.d(TAG, "通知点击 msgId " + msg.getMsgId() + " ;customContent=" + customContent);
    }

    /**
     * 收到注册ID的回调方法，仅记录日志
     */

    @Override
    public void onReceiveRegId(Context context, String regId) {
        Log.d(TAG, "onReceiveRegId regId = " + regId);
    }


    @Override
    public void onTransmissionMessage(final Context context, final UnvarnishedMessage unvarnishedMessage) {
        Log.d(TAG, "onTransmissionMessage");
        // A null message is dropped without being forwarded, so transMessage always gets a
        // non-null message.
        if (unvarnishedMessage != null) {
            PushLogTools.i(TAG, "ViVo 透传的 message  ： " + unvarnishedMessage.getMessage() + " , messageId :" + unvarnishedMessage.getMsgId());
            ViVoPushManage.getInstance().transMessage(context, unvarnishedMessage);
        }
    }

}
