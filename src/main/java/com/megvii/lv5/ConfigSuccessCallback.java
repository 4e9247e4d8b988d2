/*
 * Bridges the start-up result to the loading screen. When the session is ready, it reports
 * pre-detection done and starts FlashLivenessActivity. On an error, it reports
 * LIVENESS_UNKNOWN_ERROR with the throwable's class and message. Both paths then call
 * LoadingActivity.postToUiThread.
 */
package com.megvii.lv5;

import android.content.Intent;

import com.megvii.lv5.sdk.detect.color.FlashLivenessActivity;
import com.megvii.lv5.sdk.loading.LoadingActivity;

/**
 * The loading screen's listener of the start-up: once the session is ready it opens the detection
 * screen in its place.
 */
public class ConfigSuccessCallback implements LivenessListener {
    private final LoadingActivity activity;

    public ConfigSuccessCallback(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDetectReady() {
        DetectManager.SingletonHolder.instance.notifyPreDetectFinish();
        // Posts the activity start to the UI thread instead of calling it directly on
        // onDetectReady's thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, FlashLivenessActivity.class));
            }
        });
        LoadingActivity.postToUiThread(activity);
    }

    @Override
    public void onError(Throwable throwable) {
        ErrorCode errorCode = ErrorCode.LIVENESS_UNKNOWN_ERROR;
        // The message is the error's format string filled with the throwableMessage text, for
        // example IOException:timeout.
        DetectManager.SingletonHolder.instance.notifyResult(errorCode.getOutsideCode(),
                String.format(errorCode.getMessage(), ConfigUtils.throwableMessage(throwable)));
        LoadingActivity.postToUiThread(activity);
    }
}
