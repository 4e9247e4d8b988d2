package cn.tongdun.android.shell.utils;

import android.util.Log;

/**
 * Stands in for TongDun's LogUtil (TongDun fraud-metrix SDK, served by no registry): a debug log
 * line under the caller's tag.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
