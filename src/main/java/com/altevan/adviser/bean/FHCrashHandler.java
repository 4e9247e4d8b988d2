/*
 * As a thread's uncaught-exception handler, it turns the throwable's full stack trace into text
 * and passes it to FHLog.addLog with a crash-log prefix; the exception is only logged here and is
 * not rethrown.
 */
package com.altevan.adviser.bean;

import android.text.TextUtils;

import com.altevan.fhcommon.bean.FHLog;

import java.io.PrintWriter;
import java.io.StringWriter;

public class FHCrashHandler implements Thread.UncaughtExceptionHandler{

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        String msg = getStackTraceInfo(e);
        saveThrowableMessage(msg);
    }

    /**
     * 获取异常信息文本
     */
    private String getStackTraceInfo(Throwable exception) {
        PrintWriter pw = null;
        StringWriter sw = new StringWriter();
        try {
            pw = new PrintWriter(sw);
            exception.printStackTrace(pw);
            return sw.toString();
        } catch (Exception e) {
            // Returns an empty string on failure, which saveThrowableMessage then drops instead of
            // logging; the finally block closes the writer on both paths.
            return "";
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }

    private void saveThrowableMessage(final String throwable) {
        if(TextUtils.isEmpty(throwable)){
            return;
        }
        FHLog.addLog("[崩溃日志] "+throwable);
    }

}
