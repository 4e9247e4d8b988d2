package com.altevan.phoneui;

/**
 * 视频页面的共享状态：客户当前是否只开音频（悬浮窗据此显示画面或音频图标）。
 */
public class FHUIConstants {

    private static boolean cusIsAudio = false;

    public static boolean isCusIsAudio() {
        return cusIsAudio;
    }

    public static void setCusIsAudio(boolean isAudio) {
        cusIsAudio = isAudio;
    }
}
