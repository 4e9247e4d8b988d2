/*
 * Wraps android.util.Log behind two static switches. Every output method returns at once unless
 * enableLog is true and disableSDK is false, and both start false, so nothing is logged until
 * setEnableLog(true) is called. Long messages are split into several log lines of at most 3 * 1024
 * characters. The class also holds fixed message texts.
 */
package com.melvitix.csiiburypointsdk.core.utils;

import android.util.Log;

/**
 * 控制台输出工具类
 */
public class CSIIAnalysisLogUtils {

    private static final String TAG = "AnalysisLogUtils";
    /**
     * Static and shared by all callers, so setting it affects logging everywhere this class is
     * used.
     */
    private static boolean enableLog = false;
    /**
     * Overrides enableLog: while true, nothing is logged whatever enableLog says.
     */
    private static boolean disableSDK = false;

    public static void d(String tag, String msg) {
        if (!enableLog || disableSDK) {
            return;
        }
        // Logcat cuts off very long entries, so each pass logs the first 3 * 1024 characters, then
        // removes that chunk's text with replace before testing the length again. The last piece,
        // 3 * 1024 characters or fewer, goes out after the loop. A null msg throws
        // NullPointerException here.
        if (msg.length() > (3 * 1024)) {
            while (msg.length() > (3 * 1024)) {
                String mStr = msg.substring(0, (3 * 1024));
                msg = msg.replace(mStr, "");
                Log.d(tag, mStr);
            }
        }
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (!enableLog || disableSDK) {
            return;
        }
        if (msg.length() > (3 * 1024)) {

            while (msg.length() > (3 * 1024)) {
                String mStr = msg.substring(0, (3 * 1024));
                msg = msg.replace(mStr, "");
                Log.e(tag, mStr);
            }
        }
        Log.e(tag, msg);
    }

    /**
     * 打印异常信息面
     * @param e 异常
     */
    public static void exceptionPrint(Throwable e) {
        if(!enableLog || disableSDK || e == null){
            return;
        }
        // Only the message is logged, without the stack trace; printStackTrace logs the full trace
        // instead.
        Log.e(TAG, "exception print : "+e.getMessage());
    }


    /**
     * 输出抛出的异常信息
     * @param e 异常
     */
    public static void exceptionThrow(Throwable e){
        if(!enableLog || disableSDK || e == null){
            return;
        }
        Log.e(TAG, "exception throw: "+e.getMessage());
    }

    public static void i(String tag, String msg) {
        if (!enableLog || disableSDK) {
            return;
        }
        if (msg.length() > (3 * 1024)) {
            while (msg.length() > (3 * 1024)) {
                String mStr = msg.substring(0, (3 * 1024));
                msg = msg.replace(mStr, "");
                Log.i(tag, mStr);
            }
        }
        Log.i(tag, msg);
    }

    public static void printStackTrace(Exception exception) {
        if (!enableLog || disableSDK || exception == null) {
            return;
        }
        // Passing the exception as the third argument makes Log print its full stack trace.
        Log.e(TAG, "exception : ", exception);
    }

    public static void setDisableSDK(boolean disableSDK) {
        CSIIAnalysisLogUtils.disableSDK = disableSDK;
    }

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    /**
     * 收到服务器的时间，与本地进行对比
     *
     * @param tag        tag
     * @param serverTime 收到服务器的时间
     * @param localTime  本地时间
     * @param diffTime   时间相差
     */
    public static void showCheckTimeLog(String tag, long serverTime, long localTime, long diffTime) {
        // The timeConversion calls and string concatenation run even when logging is off, because
        // d checks the switches only after it receives the built text.
        d(tag, "收到服务器的时间：" + CSIICommonUtils.timeConversion(serverTime));
        d(tag, "本地时间：" + CSIICommonUtils.timeConversion(localTime));
        // Integer division truncates toward zero, so a diffTime of 65500 ms prints 65 and -1500
        // prints -1.
        d(tag, "时间相差：" + (diffTime / 1000) + " 秒，数据将会进行时间校准。");
    }

    public static void v(String tag, String msg) {
        if (!enableLog || disableSDK) {
            return;
        }
        if (msg.length() > (3 * 1024)) {
            while (msg.length() > (3 * 1024)) {
                String mStr = msg.substring(0, (3 * 1024));
                msg = msg.replace(mStr, "");
                Log.v(tag, mStr);
            }
        }
        Log.v(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (!enableLog || disableSDK) {
            return;
        }
        if (msg.length() > (3 * 1024)) {
            while (msg.length() > (3 * 1024)) {
                String mStr = msg.substring(0, (3 * 1024));
                msg = msg.replace(mStr, "");
                Log.w(tag, mStr);
            }
        }
        Log.w(tag, msg);
    }

    /**
     * Fixed message texts. The ": set" ones read as suffixes after a setting name, and the KEY_
     * and CHANNEL_ variants end ready for the current value to be appended.
     */
    public static final String SUCCESS = ": set success.";
    public static final String FAILED = ": set failed.";
    public static final String KEY_SUCCESS = ": set success. Current key: ";
    public static final String CHANNEL_FAILED = ": set failed. Current channel: ";
    public static final String CHANNEL_SUCCESS = ": set success. Current channel: ";
    public static final String KEY_FAILED = ": set failed. Current key: ";
    public static final String KEY_EMPTY = " Key can not be empty!";
    /**
     * The ranges 1-255 and 1-100 appear only in these texts; nothing in this class checks them.
     */
    public static final String ID_LENGTH_ERROR = " The length of the id needs to be 1-255!";
    public static final String MAP_SIZE_ERROR = " The length of the property key-value pair needs to be 1-100!";
    public static final String URL_ERR = " Please check the upload URL.";

    public static final String NOT_NETWORK = "No network, Please check the network.";
    public static final String INIT_FAILED = "Please init Analysys Android SDK .";
    public static final String INIT_SUCCESS = "Init Android Analysys Java sdk success, version: ";
    public static final String ENCRYPT_SUCCESS = "Encrypt success.";
    public static final String PROCESS_ERR = "Send message failed, please send message in the main process!";
    public static final String TEMPLATE_ERR = "SDK template loading exception.";

}
