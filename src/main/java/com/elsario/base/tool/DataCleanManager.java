package com.elsario.base.tool;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Empties the app's cache folders.
 */
public class DataCleanManager {

    /**
     * Deletes what the app's internal cache folder holds and, when external storage is mounted, its
     * external cache folder.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes everything inside dir and keeps dir itself; false when something could not be
     * deleted.
     */
    static boolean deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return true;
        }
        boolean deleted = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleted &= deleteContents(child);
                }
                deleted &= child.delete();
            }
        }
        return deleted;
    }
}
