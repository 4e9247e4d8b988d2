package com.altevan.phoneui.view.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 防连点的点击监听：距上次生效的点击不足 MIN_CLICK_DELAY_TIME 毫秒的点击被忽略。
 */
public abstract class OnMultiClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;

    public abstract void onMultiClick(View view);

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = now;
        onMultiClick(view);
    }
}
