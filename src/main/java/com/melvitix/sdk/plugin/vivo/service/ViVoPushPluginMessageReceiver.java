/*
 * Receives vivo push callbacks and hands them on. A new registration id goes to
 * ViVoHelper.sendToService, pass-through messages go to ViVoPushManage.transMessage, and
 * notification clicks go to ViVoPushManage.notifyMessageClick.
 */
package com.melvitix.sdk.plugin.vivo.service;

import android.content.Context;

import com.melvitix.sdk.plugin.vivo.ViVoPushManage;
import com.melvitix.sdk.plugin.vivo.helper.ViVoHelper;
import com.melvitix.sdk.push.tools.PushLogTools;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class ViVoPushPluginMessageReceiver extends OpenClientPushMessageReceiver {

    private static final String TAG = "ViVoPushPluginMessageReceiver";

    @Override
    public void onReceiveRegId(Context context, String regId) {
        PushLogTools.i(TAG,"ViVo regId : " + regId);
        // Catching Throwable keeps any failure in forwarding the id from leaving the receiver
        // callback; the failure is logged instead.
        try {
            ViVoHelper.getInstance().sendToService(context, regId);
        } catch (Throwable e) {
            PushLogTools.e(TAG, "onReceiveRegId error : " + e.getMessage());
        }

    }

    @Override
    public void onTransmissionMessage(final Context context, final UnvarnishedMessage unvarnishedMessage) {
        // A null pass-through message is ignored.
        if (unvarnishedMessage != null) {
            PushLogTools.i(TAG, "ViVo 透传的 message  ： " + unvarnishedMessage.getMessage() + " , messageId :" + unvarnishedMessage.getMsgId());
            ViVoPushManage.getInstance().transMessage(context, unvarnishedMessage);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage mNotifyMessage) {
        // A null click message is ignored, so notifyMessageClick never gets null.
        if (mNotifyMessage != null) {
            ViVoPushManage.getInstance().notifyMessageClick(context,mNotifyMessage);
        }
    }
}
