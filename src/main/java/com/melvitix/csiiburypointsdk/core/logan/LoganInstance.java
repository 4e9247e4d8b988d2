/*
 * Wraps the Logan logging library behind a lazily created, thread-safe singleton. init configures
 * Logan's cache and log paths from the Context and installs a status listener that logs each
 * protocol status. The write and send methods then forward their arguments straight to Logan's
 * static calls. Logan is configured only when init finds an external files directory; otherwise
 * init logs an error and does not call Logan.init.
 */
package com.melvitix.csiiburypointsdk.core.logan;

import android.content.Context;

import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisLogUtils;
import com.dianping.logan.Logan;
import com.dianping.logan.LoganConfig;
import com.dianping.logan.OnLoganProtocolStatus;
import com.dianping.logan.SendLogCallback;
import com.dianping.logan.SendLogRunnable;

import java.io.File;
import java.util.Map;

public class LoganInstance {

    /**
     * volatile is what makes the double-checked locking in getInstance work: other threads never
     * see a reference to a partly constructed instance.
     */
    private static volatile LoganInstance singleton;
    private static final String TAG = "LoganInstance";

    private LoganInstance() {
    }

    public static LoganInstance getInstance() {

        if (singleton == null) {
            synchronized (LoganInstance.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (singleton == null) {
                    singleton = new LoganInstance();
                }
            }
        }

        return singleton;
    }

    public void init(Context context, boolean isDebug) {
        // Android returns null here when shared storage is unavailable, which sends init to the
        // error branch.
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir != null) {
            // The cache goes in internal app storage, and log files go in a "cs_ii_bury_point"
            // folder under the external files directory.
            LoganConfig config = new LoganConfig.Builder()
                    .setCachePath(context.getFilesDir().getAbsolutePath())
                    .setPath(externalFilesDir.getAbsolutePath() + File.separator + "cs_ii_bury_point")
                    .setEncryptKey16("0123456789012345".getBytes())
                    .setEncryptIV16("0123456789012345".getBytes())
                    .build();
            Logan.init(config);
            Logan.setDebug(isDebug);
            // The listener only logs each command and code that Logan reports.
            Logan.setOnLoganProtocolStatus(new OnLoganProtocolStatus() {
                @Override
                public void loganProtocolStatus(String cmd, int code) {
                    CSIIAnalysisLogUtils.i(TAG, String.format("msg : %s  , code : %s", cmd, code));
                }
            });
        } else {
            CSIIAnalysisLogUtils.e(TAG, "init logan filed, file path not found");
        }
    }

    public void sendLogData(String src, String logs, String yyyyMMddMM, String yyyyMMdd, String npc_id_second, String dispId, String privateKey, SendLogCallback sendLogCallback) {
        Logan.s(src, logs, yyyyMMddMM, yyyyMMdd, npc_id_second, dispId, privateKey, sendLogCallback);
    }

    public void sendLogData(String src, String logs, Map<String, String> extra, SendLogCallback sendLogCallback) {
        Logan.s(src, logs, extra, sendLogCallback);
    }

    public void sendLogData(String[] dates, SendLogRunnable sendLogRunnable) {
        Logan.s(dates, sendLogRunnable);
    }

    /**
     * The message and type are passed to Logan unchanged.
     */
    public void wirteLogData(String msg, int type) {
        Logan.w(msg, type);
    }
}
