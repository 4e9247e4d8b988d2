/*
 * Stands in for vivo push's OpenClientPushMessageReceiver (vivo push SDK jar, not served on a
 * public registry): the receiver the app declares for PushClient.ACTION_RECEIVE; onReceive hands
 * each broadcast to the callback for its kind.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.PushClient;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(PushClient.EXTRA_KIND);
        if (PushClient.KIND_REG_ID.equals(kind)) {
            onReceiveRegId(context, intent.getStringExtra(PushClient.EXTRA_MESSAGE));
        } else if (PushClient.KIND_TRANSMISSION.equals(kind)) {
            onTransmissionMessage(context, (UnvarnishedMessage) intent.getSerializableExtra(PushClient.EXTRA_MESSAGE));
        } else if (PushClient.KIND_NOTIFICATION_CLICKED.equals(kind)) {
            onNotificationMessageClicked(context, (UPSNotificationMessage) intent.getSerializableExtra(PushClient.EXTRA_MESSAGE));
        }
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }
}
