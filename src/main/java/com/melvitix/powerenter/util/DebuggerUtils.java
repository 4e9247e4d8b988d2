/*
 * Stops the app from running when it is debuggable, on an emulator, or being debugged or traced,
 * by ending the process with System.exit. antiDebuggable makes these checks once. It then starts
 * one background thread that repeats the debugger and trace checks every 300 ms while the static
 * running flag is true. stop() only clears that flag. isTraced reads the TracerPid line of the
 * process's own /proc status file.
 */
package com.melvitix.powerenter.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

public class DebuggerUtils {

    private static Thread guardThread;
    private static boolean running = false;

    /**
     * 检查App是否可以调试
     */
    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            // FLAG_DEBUGGABLE is set when the manifest marks the app debuggable. A failure to read
            // the flags leaves the result false.
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            // ignore
        }
        return debuggable;
    }
    /**
     * 反调试
     */
    public static void antiDebuggable(Context context) {
        Log.e("main","是否模拟器 = " + SimulatorUtils.isEmulator(context));
        // Both checks happen before the guard thread starts, so a debuggable build or an emulator
        // exits at once.
        if (isDebuggable(context)) {
            System.exit(0);
        }
        if (SimulatorUtils.isEmulator(context)) {
            System.exit(0);
        }

        // The flag is set before the thread starts so its loop runs. Calling this again while an
        // old thread is still alive also keeps that thread looping.
        running = true;

        // 开启守护线程,一旦发现调试器连接或被跟踪,即退出
        if (guardThread != null && guardThread.isAlive()) {
            Log.e("main", "DebuggerUtils, start: thread is alive");
        } else {
            guardThread = new Thread(new Runnable() {

                @Override
                public void run() {

                    // The loop checks running only after each 300 ms sleep, so after stop() the
                    // thread can still run one more set of checks before it ends.
                    while (running) {
                        try {
                            Thread.sleep(300L);

                            if (Debug.isDebuggerConnected()) {
                                System.exit(0);
                            }

                            if (isTraced()) {
                                System.exit(0);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, "SafeGuardThread");
            guardThread.start();
        }

        // This check runs once at once, so tracing is caught without waiting for the thread's
        // first 300 ms sleep.
        if (isTraced()) {
            System.exit(0);
        }


    }
    /**
     * 停止守护线程
     */

    public static void stop() {
        // Only the flag is cleared. The thread reference stays set until the next antiDebuggable
        // call finds it is no longer alive.
        if (running) {
            running = false;
        }
    }

    private static boolean isTraced() {
        int pid = android.os.Process.myPid();

        // Locale.US keeps the pid in ASCII digits whatever the default locale is.
        String fileName = String.format(Locale.US, "/proc/%d/status", pid);

        File source = new File(fileName);

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(source));

            String line = null;

            while ((line = reader.readLine()) != null) {
                if (line.contains("TracerPid")) {
                    String[] parts = line.split(":");
                    // A line such as "TracerPid:\t0" splits into "TracerPid" and "\t0". Trimming
                    // gives 0, which means not traced. Any nonzero pid returns true.
                    if (parts.length == 2) {
                        int tracerPid = Integer.parseInt(parts[1].trim());
                        if (tracerPid != 0) {
                            return true;
                        }
                    }
                }
            }

            reader.close();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any read or parse failure counts as not traced.
        return false;
    }

}
