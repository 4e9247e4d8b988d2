/*
 * Runs screen capture as an Android service. Each start turns the grant carried in the start
 * intent into a MediaProjection and hands it to a statically shared ScreenCaptureController, which
 * it then starts. When FHCommonParams supplies a notification, the service also moves to the
 * foreground first. setScreenCapture must run before the service starts, or the start only logs an
 * error. onDestroy stops the controller and releases the projection.
 */
package com.altevan.fhcommon.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.IBinder;

import com.altevan.fhcommon.recorder.ScreenCaptureController;
import com.altevan.fhcommon.bean.FHLog;
import com.altevan.fhcommon.params.FHCommonParams;

/**
 * 屏幕录制后台服务
 */
public class FHScreenService extends Service {
    private static String TAG = "FHScreenService";

    /**
     * Static, so a caller can set it before the system creates the service instance.
     */
    private static ScreenCaptureController screenCapture;

    public FHScreenService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public static void setScreenCapture(ScreenCaptureController screenCapture) {
        FHScreenService.screenCapture = screenCapture;
    }

    private MediaProjectionManager mediaProjectionManager;
    private MediaProjection mediaProjection;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //前台服务通知
        if (FHCommonParams.getScreenNotification() != null) {
            // The fixed id 110101 identifies this notification for as long as the service stays in
            // the foreground.
            startForeground(110101, FHCommonParams.getScreenNotification());
        }
        FHLog.addLog("Screen onStartCommand");
        if (mediaProjectionManager == null) {
            mediaProjectionManager = (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        // Reads the "code" and "data" extras that come from the screen-capture permission result;
        // a missing code becomes -1.
        mediaProjection = mediaProjectionManager.getMediaProjection(intent.getIntExtra("code", -1), (Intent) intent.getParcelableExtra("data"));
        if (mediaProjection == null) {
            FHLog.addLog("startScreen出错，mediaProjection创建失败！");
        } else {
            if (screenCapture == null) {
                FHLog.addLog("startScreen出错，screenCapture为空！");
            } else {
                // The projection has to be set before start(), since it is what the controller
                // captures from.
                screenCapture.setMediaProjection(mediaProjection);
                screenCapture.start();
            }
        }
        // Not sticky: the screen grant comes only with the start's intent, so a restart without it
        // could not capture.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {
        if (screenCapture != null) {
            if (screenCapture.isRunning()) {
                // Only a running controller is stopped, so a start that failed or was skipped is
                // left alone.
                screenCapture.stop();
            }
        }
        if (mediaProjection != null) {
            // Stopping the projection ends the screen grant; a new start intent is needed to
            // capture again.
            mediaProjection.stop();
            mediaProjection = null;
        }
        if (mediaProjectionManager != null) {
            mediaProjectionManager = null;
        }
        FHLog.addLog("Screen onDestroy");
        super.onDestroy();
    }
}
