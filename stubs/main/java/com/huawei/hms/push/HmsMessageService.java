/*
 * Stands in for HMS Core's HmsMessageService (com.huawei.hms:push, not served on a public
 * registry): the service the app declares for ACTION; HMS starts it with a new token or a message
 * (see HmsMessaging.deliver) and it calls onNewToken / onMessageReceived.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public static final String ACTION = "com.huawei.push.action.MESSAGING_EVENT";

    /** Extras of the intent HMS Core starts the service with: a new token, or a message's Bundle. */
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String token = intent.getStringExtra(EXTRA_TOKEN);
            if (token != null) {
                onNewToken(token);
            }
            Bundle message = intent.getBundleExtra(EXTRA_MESSAGE);
            if (message != null) {
                onMessageReceived(new RemoteMessage(message));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
