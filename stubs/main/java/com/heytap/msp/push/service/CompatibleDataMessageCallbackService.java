/*
 * Stands in for OPPO (HeyTap) push's CompatibleDataMessageCallbackService (HeyTap push SDK, not
 * served on a public registry): the service the app declares for HeyTap's action
 * com.coloros.mcs.action.RECEIVE_MCS_MESSAGE (older ColorOS); HeyTap starts it with a message,
 * which it hands to processMessage.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.mode.DataMessage;

public class CompatibleDataMessageCallbackService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            processMessage(getApplicationContext(), HeytapPushManager.dataMessage(intent));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, DataMessage dataMessage) {
    }
}
