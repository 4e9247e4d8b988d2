package com.megvii.lv5;

import android.view.WindowManager;

import com.megvii.lv5.sdk.loading.LoadingActivity;

/**
 * Keeps the screen on while the loading screen waits for the licence.
 */
public class LoadingUiTask implements Runnable {
    private final LoadingActivity activity;

    public LoadingUiTask(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Keeps the display awake only while this window is visible.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
