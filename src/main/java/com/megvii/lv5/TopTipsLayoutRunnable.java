package com.megvii.lv5;

import com.megvii.lv5.sdk.detect.color.FlashLivenessActivity;

/**
 * Once the top tips are laid out, keeps the face circle below them.
 */
public class TopTipsLayoutRunnable implements Runnable {
    private final FlashLivenessActivity activity;

    public TopTipsLayoutRunnable(FlashLivenessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Meant to run once layout is done, since getBottom is 0 before then.
        LayoutMetrics.INSTANCE.setTopLimit(activity.topTipsView.getBottom());
    }
}
