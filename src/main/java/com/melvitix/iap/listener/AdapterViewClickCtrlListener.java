package com.melvitix.iap.listener;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * 列表项点击防抖：与上次放行的点击相隔不足一秒的点击被忽略，避免连点重复跳转
 */
public abstract class AdapterViewClickCtrlListener implements AdapterView.OnItemClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 1000;

    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(parent, view, position, id);
        }
    }

    public abstract void onNoDoubleClick(AdapterView<?> parent, View view, int position, long id);
}
