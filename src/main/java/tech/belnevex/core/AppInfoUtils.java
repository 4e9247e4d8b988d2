/*
 * Utility lookups for the current app: the name of a process by pid, and the version name and
 * version code of this package. The version lookups read PackageInfo for the app's own package and
 * fall back to "" or "0" when the package is not found. The process name comes from the proc file
 * system, with a platform fallback for the calling process only.
 */
package tech.belnevex.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import tech.belnevex.core.utils.MADPLogger;

public class AppInfoUtils {

    /**
     * Reads the first line of /proc/<pid>/cmdline. If the file can't be read or is empty and pid is
     * this process, the name comes from Application.getProcessName() (API 28+); otherwise null.
     */
    public static String getProcessName(int pid) {
        String processName = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/" + "cmdline"));
            processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // String.trim drops characters up to U+0020, which includes the NUL separators
                // that cmdline places after each argument.
                processName = processName.trim();
            }
        } catch (Exception exception) {
            MADPLogger.e("getProcessName read is fail. exception=" + exception);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException exception) {
                    MADPLogger.e("getProcessName close is fail. exception=" + exception);
                }
            }
        }
        // The fallback needs API 28 and only answers for the calling process, so for any other pid
        // an unreadable or empty file yields null.
        if (TextUtils.isEmpty(processName) && pid == Process.myPid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        }
        return processName;
    }

    /**
     * 获取App版本名称
     */
    public static String getVersionName(Context context) {
        // Stays "" only when the lookup throws; a package without a versionName still returns
        // null.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取App版本号
     */
    public static String getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the lookup fails, the result is the string "0", never null.
        return String.valueOf(versionCode);
    }

}
