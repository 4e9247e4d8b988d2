/*
 * Installs a process-wide handler for uncaught exceptions. When crash reporting is switched on, it
 * turns the throwable's text and stack trace, plus each chained cause, into an "$app_crash" event
 * and queues it on a low-priority pool. It then flushes pending uploads, waits briefly, and passes
 * the crash to the handler that was installed before, or kills the process if there was none. init
 * must run before a crash so the handler is installed and the context is set; sEnableAppCrash is
 * only read at crash time, so it can be toggled at any point.
 */
package com.melvitix.csiiburypointsdk.core.crash;

import android.content.Context;

import com.melvitix.csiiburypointsdk.core.network.UploadManager;
import com.melvitix.csiiburypointsdk.core.process.CSIIBaseProcessAPI;
import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisLogUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIIThreadPool;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class CSIICrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;

    private static boolean sEnableAppCrash = false;

    private static CSIICrashHandler instance;

    private static Context context;

    /**
     * Reads the existing default handler before replacing it, so crashes can still be chained to
     * it afterwards.
     */
    private CSIICrashHandler() {
        //获取默认的处理函数
        defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        //把我们的这个类设置为默认的处理函数
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Reached only when no earlier handler existed; System.exit runs if killProcess returns.
     */
    private void killApp() {
        try {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        } catch (Exception e) {
        }
    }

    private static void reportCrash(HashMap crashInfo) {
        CSIIBaseProcessAPI.getInstance().track("$app_crash", crashInfo);
    }

    /**
     * 开启捕获异常日志任务
     * @param enableAppCrash 是否开启
     */
    public static void enableAppCrash(boolean enableAppCrash) {
       sEnableAppCrash = enableAppCrash;
    }

    /**
     * The context is overwritten on every call, but the handler is built and installed only on the
     * first call, so it is never registered twice.
     */
    public static synchronized void init(Context context) {
        CSIICrashHandler.context = context;
        if (instance == null) {
            instance = new CSIICrashHandler();
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            if (sEnableAppCrash) {
                final HashMap<String, Object> crashInfo = new HashMap<>();
                try {
                    HashMap<String, Object> crashProperties = new HashMap<>();
                    /*报错堆栈*/
                    StringWriter stackTrace = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(stackTrace);
                    //写入Error
                    e.printStackTrace(printWriter);
                    Throwable cause = e.getCause();
                    //循环着把所有的异常信息写入
                    crashProperties.put("crash_name",e.toString());
                    while (cause != null) {
                        cause.printStackTrace(printWriter);
                        cause = cause.getCause();
                    }
                    printWriter.close();
                    crashProperties.put("crash_stack",stackTrace.toString());
                    crashInfo.put("$crash_data",crashProperties);
                } catch (Exception ex) {
                    CSIIAnalysisLogUtils.printStackTrace(ex);
                }
                //在低优先级线程中上报崩溃事件
                CSIIThreadPool.asyncLowPriorityExecutor(() -> reportCrash(crashInfo));
            }
            //立即发送缓存的数据
            UploadManager.getInstance(context).flushSendManager();
            try{
                Thread.sleep(500);
            }catch (InterruptedException interruptedException){
                CSIIAnalysisLogUtils.printStackTrace(interruptedException);
            }
            if (defaultUncaughtExceptionHandler != null) {
                defaultUncaughtExceptionHandler.uncaughtException(t, e);
            } else {
                killApp();
            }
        }catch (Exception ex){
        }

    }
}
