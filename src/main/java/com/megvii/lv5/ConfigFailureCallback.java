package com.megvii.lv5;

import com.megvii.lv5.sdk.loading.LoadingActivity;

/**
 * The loading screen's receiver of a start-up that ended before detection: the result goes to the
 * caller and the loading screen closes.
 */
public class ConfigFailureCallback implements ResultCallback {
    private final LoadingActivity activity;

    public ConfigFailureCallback(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String bizToken, int code, String message) {
        // The caller gets the code and message before the loading screen closes; bizToken is not
        // passed on.
        DetectManager.SingletonHolder.instance.notifyResult(code, message);
        LoadingActivity.postToUiThread(activity);
    }
}
