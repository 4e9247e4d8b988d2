package com.megvii.lv5;

import android.app.Activity;

/**
 * Closes an activity (posted to its UI thread).
 */
public class FinishActivityTask implements Runnable {
    /**
     * Held until run, so the activity stays referenced while the task is queued.
     */
    private final Activity activity;

    public FinishActivityTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
