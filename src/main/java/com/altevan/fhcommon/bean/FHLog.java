/*
 * Appends timestamped lines to one UTF-8 text file per day under the log folder set by
 * setmContext, pruning older files. All state is static: until setmContext gets a non-null
 * context, addLog does nothing, and setVersion changes the header line written into each new file
 * and before crash entries.
 */
package com.altevan.fhcommon.bean;

import android.content.Context;
import android.util.Log;

import com.altevan.fhcommon.params.FHCommonParams;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class FHLog implements Serializable {
    /**
     * True only for the addLog call that finds the day's file missing, so the version header goes
     * first in that file.
     */
    private static boolean isfirst = false;
    private static String PATH;

    private static Context mContext;
    private static String versionName = "2.8.40601";

    public static Context getmContext() {
        return mContext;
    }

    public static void setmContext(Context mContext) {
        FHLog.mContext = mContext;
        if(mContext!=null) {
            PATH = FHFileDirUtil.getLog(mContext);
        }
    }

    public static void setVersion(String version) {
        FHLog.versionName = version;
    }



    /**
     * 记录日志
     */

    public static void addLog(String info) {
        if (PATH == null || PATH.equals("")) {
            return;
        }
        if(FHCommonParams.isIsDebug()) {
            Log.e("新log", info);
        }
        File file = new File(PATH, getName(new Date().getTime()));
        if (!file.exists()) {
            isfirst = true;
            // Pruning runs only when the folder already existed; a freshly made folder has nothing
            // to prune.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            } else {
                File[] files = file.getParentFile().listFiles();
                if (files != null && files.length > 6) {
                    //按文件名（日期）从旧到新排序，只保留最新的6个
                    Arrays.sort(files);
                    // Names follow yyyy-MM-dd.txt, so name order is date order; with 9 files the
                    // first 3 are deleted, and with exactly 6 nothing is.
                    for (int i = 0; i < files.length; i++) {
                        if (i < files.length - 6) {
                            files[i].delete();
                        }
                    }
                }
            }
        } else {
            isfirst = false;
        }

        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            // Seeking to the current length appends instead of overwriting earlier entries.
            raf.seek(file.length());
            if (isfirst || info.contains("[崩溃日志]")) {
                String msg = "SDK版本号： " + FHLog.versionName + "\n";
                raf.write(getMsg(msg).getBytes("UTF-8"));
            }
            raf.write(getMsg(info).getBytes("UTF-8"));
            // Ends each entry; the header already carries its own line break.
            raf.write("\n".getBytes());
        } catch (Exception e) {
        } finally {
            try {
                if (raf != null) raf.close();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Formats the given epoch millis as year-month-day, giving the daily file name.
     */
    private static String getName(long time) {
        long now = time;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(now) + ".txt";
    }


    /**
     * Prefixes the text with the current time as hours, minutes, seconds and milliseconds.
     */
    private static String getMsg(String msg) {
        long now = new Date().getTime();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss:SSS");
        return format.format(now) + " " + msg;
    }

}
