/*
 * Static wrapper over android.util.Log that writes nothing until debug output is turned on with
 * setIsDebug. The one-argument methods log under the fixed MADPLogger tag, and the others take a
 * caller tag. getStackTrace turns a Throwable into text for the d overload that takes one.
 */
package tech.belnevex.core.utils;

import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class MADPLogger {

  private static final String TAG = "MADPLogger";

  /**
   * Off by default, so every logging call does nothing until setIsDebug(true).
   */
  private static boolean isDebug = false;

  private MADPLogger() {
  }

  /**
   * 打印到错误
   */
  public static void e(String text) {
    e(TAG, text);
  }

  /**
   * 打印到消息
   */
  public static void d(String text) {
    d(TAG, text);
  }

  public static void e(String tag, String text) {
    if (isDebug) {
      Log.e(tag, text);
    }
  }

  public static void d(String tag, String text) {
    if (isDebug) {
      Log.d(tag, text);
    }
  }

  /**
   * 以错误级别输出日志
   */
  public static void c(String tag, String error) {
    if (isDebug) {
      // Same output as e(tag, text): error level under the given tag.
      Log.e(tag, error);
    }
  }


  public static String getStackTrace(Throwable t) {
    // A null Throwable gives an empty string.
    if (t == null) {
      return "";
    }

    String str = "";
    StringWriter sw = null;
    PrintWriter pw = null;
    try {
      sw = new StringWriter();
      pw = new PrintWriter(sw);
      t.printStackTrace(pw);
      pw.flush();
      sw.flush();
    } finally {
      if (sw != null) {
        try {
          sw.close();
        } catch (IOException IOE) {
          IOE.printStackTrace();
        }
      }
      if (pw != null) {
        pw.close();
      }
    }
    // Reading the text after close() works because closing a StringWriter has no effect on its
    // buffer.
    str = sw.toString();

    return str;
  }


  public static void d(String tag, Throwable t) {
    if (isDebug) {
      Log.d(tag, getStackTrace(t));
    }
  }


  /**
   * 打印消息到INFO + 日志
   *
   * @param text 日志的内容
   */
  public static void i(String text) {
    i(TAG, text);
  }

  public static void i(String tag, String text) {
    if (isDebug) {
      Log.i(tag, text);
    }
  }

  /**
   * 是否打开debug日志输出
   */
  public static boolean isDebugable() {
    // isDebugable and isIsDebug both return the same flag.
    return isDebug;
  }

  public static boolean isIsDebug() {
    return isDebug;
  }

  public static void setIsDebug(boolean isDebug) {
    MADPLogger.isDebug = isDebug;
  }

  /**
   * 打印到输出
   */
  public static void v(String text) {
    v(TAG, text);
  }

  public static void v(String tag, String text) {
    if (isDebug) {
      Log.v(tag, text);
    }
  }

  /**
   * 打印消息到WARN + 日志
   *
   * @param text 日志的内容
   */
  public static void w(String text) {
    w(TAG, text);
  }

  public static void w(String tag, String text) {
    if (isDebug) {
      Log.w(tag, text);
    }
  }

  public static void w(String tag, Throwable t) {
    if (isDebug) {
      // Hands the Throwable to Log.w, which prints its stack trace, rather than building the text
      // with getStackTrace.
      Log.w(tag, t);
    }
  }
}
