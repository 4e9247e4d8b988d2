/*
 * Starts or finishes an activity with a fixed transition: none when opening, a system fade when
 * closing.
 */
package com.melvitix.iap.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 页面跳转与关闭的过渡动画
 */
public class ActivityManager {

    /**
     * 打开页面，不带过渡动画
     */
    public static void startActivityWithOutAnimation(Activity activity, Intent intent) {
        activity.startActivity(intent);
        // Must come right after startActivity or finish to apply to that transition; (0, 0) means
        // no animation for either screen.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 关闭页面，淡出
     */
    public static void finishActivityWithAnimation(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
