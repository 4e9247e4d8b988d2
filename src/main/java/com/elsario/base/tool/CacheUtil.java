package com.elsario.base.tool;

import android.os.Environment;

import java.io.File;

/**
 * Empties a package's cache folder in the device's data partition, found by package name alone.
 */
public class CacheUtil {

    private static CacheUtil instance;

    public static CacheUtil getInstance() {
        synchronized (CacheUtil.class) {
            if (instance == null) {
                instance = new CacheUtil();
            }
        }
        return instance;
    }

    private CacheUtil() {
    }

    /**
     * Deletes what /data/data/&lt;packageName&gt;/cache holds; false when something could not be
     * deleted.
     */
    public boolean DeleteCacheDir(String packageName) {
        File cache = new File(Environment.getDataDirectory(), "data/" + packageName + "/cache");
        return DataCleanManager.deleteContents(cache);
    }
}
