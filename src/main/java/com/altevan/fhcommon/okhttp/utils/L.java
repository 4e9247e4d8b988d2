/*
 * Writes error messages to Android's log under the fixed tag "OkHttp", but only while the static
 * enabled flag is true.
 */
package com.altevan.fhcommon.okhttp.utils;

import android.util.Log;

/**
 * 用于输出错误日志，可通过enabled标签屏蔽日志输出
 */
public class L
{

    /**
     * 输出的Tag
     */
    private static final String MOO_TAG = "OkHttp";
    /**
     * log开关（输出/不输出）
     */
    private static boolean enabled;

    /**
     * 日志输出
     *
     * @param msg 日志内容
     */
    public static void e(String msg)
    {
        if (enabled){
            Log.e(MOO_TAG, msg);
        }
    }
}
