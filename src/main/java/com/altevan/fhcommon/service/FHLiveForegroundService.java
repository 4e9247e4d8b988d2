package com.altevan.fhcommon.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.altevan.fhcommon.params.FHCommonParams;

/**
 * Keeps the app in the foreground while a video session runs, with the app's session notification
 * (FHCommonParams.setFhLiveService).
 */
public class FHLiveForegroundService extends Service {
    private static final int NOTIFICATION_ID = 110102;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only a set notification puts the service in the foreground.
        if (FHCommonParams.getFhLiveService() != null) {
            startForeground(NOTIFICATION_ID, FHCommonParams.getFhLiveService());
        }
        // The system does not recreate the service if it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // true also removes the notification.
        stopForeground(true);
        super.onDestroy();
    }
}
