/*
 * Static logging helpers that write nothing unless the global isDebug flag is on. The Class and
 * Context overloads use the simple class name as the tag. dMax and eMax split long messages into
 * pieces so each one fits a single logcat entry.
 */
package tech.belnevex.core.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class LogUtils {

    public static boolean isDebug;
    /**
     * Maximum number of characters written per logcat entry by dMax and eMax.
     */
    private static int LOG_MAX_LENGTH = 2000;
    private static final String TAG = "Mini_Program";

    //支持超长日志的打印
    public static void dMax(String tag, String msg) {
        if (!isDebug) return;
        tag = TextUtils.isEmpty(tag) ? TAG : tag;
        int strLength = msg.length();
        int start = 0;
        int end = LOG_MAX_LENGTH;
        int i = 0;
        while (strLength > end) {
            Log.d(tag + "_" + i, msg.substring(start, end));
            i++;
            start = end;
            end = end + LOG_MAX_LENGTH;
        } //剩下的文字还是大于规定长度则继续重复截取并输出
        Log.d(tag, msg.substring(start, strLength));
    }

    /**
     * Chunks the same way as dMax, but an empty tag is passed through unchanged rather than
     * replaced by the default tag.
     */
    public static void eMax(String tag, String msg) {
        if (!isDebug) return;
        int strLength = msg.length();
        int start = 0;
        int end = LOG_MAX_LENGTH;
        int i = 0;
        while (strLength > end) {
            Log.e(tag + "_" + i, msg.substring(start, end));
            i++;
            start = end;
            end = end + LOG_MAX_LENGTH;
        } //剩下的文字还是大于规定长度则继续重复截取并输出
        Log.e(tag, msg.substring(start, strLength));
    }

    public static void d(Class cls, String msg) {
        d(cls.getSimpleName(), msg);
    }

    public static void e(Class cls, String msg) {
        e(cls.getSimpleName(), msg);
    }

    public static void i(Class cls, String msg) {
        i(cls.getSimpleName(), msg);
    }

    public static void v(Class cls, String msg) {
        v(cls.getSimpleName(), msg);
    }

    public static void w(Class cls, String msg) {
        w(cls.getSimpleName(), msg);
    }

    /**
     * A null or empty tag falls back to the default TAG.
     */
    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.e(TextUtils.isEmpty(tag) ? TAG : tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug)
            Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (isDebug)
            Log.v(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (isDebug)
            Log.w(tag, msg);
    }

    public static void e(Context context, String msg) {
        e(context.getClass().getSimpleName(), msg);
    }

    public static void i(Context context, String msg) {
        i(context.getClass().getSimpleName(), msg);
    }

    public static void v(Context context, String msg) {
        v(context.getClass().getSimpleName(), msg);
    }

    public static void w(Context context, String msg) {
        w(context.getClass().getSimpleName(), msg);
    }

    /**
     * Always logs under the default TAG.
     */
    public static void d(String msg) {
        if (isDebug)
            Log.e(TAG, msg);
    }

    public static void d(Context context, String msg) {
        d(context.getClass().getSimpleName(), msg);
    }
}
