package com.megvii.lv5;

import com.megvii.lv5.sdk.listener.GetConfigCallback;
import com.megvii.lv5.sdk.loading.LoadingActivity;

/**
 * Hands the private flow's licence request to the caller's GetConfigCallback (request mode 2).
 */
public class LoadingProgressCallback implements ConfigCallback {
    private final GetConfigCallback callback;

    public LoadingProgressCallback(LoadingActivity activity) {
        // Reads the static LoadingActivity.configCallback once, at construction; a later change to
        // it is not seen here.
        this.callback = LoadingActivity.configCallback;
    }

    @Override
    public void fetch(String data, JsonCallback result) {
        callback.onGetConfig(data, result);
    }
}
