/*
 * Resolves base folders for app files and cache, preferring app-specific external storage, and
 * builds named subfolder paths under the files folder; subfolders are only named here, not
 * created.
 */
package com.altevan.fhcommon.bean;

import android.content.Context;
import android.os.Environment;

import java.io.Serializable;

public class FHFileDirUtil implements Serializable {

    /**
     * Returns a fixed path under the external storage root when context is null or any step
     * throws, for example when getExternalFilesDir yields null and getAbsolutePath then fails.
     */
    public static String getFilesDir(Context context){
        try {
            if (context == null) {
                return Environment.getExternalStorageDirectory() + "/com.fhlog/altevan";
            }
            String path = "";
            // External storage is used when it is mounted or non-removable; only removable,
            // unmounted storage falls back to internal files.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                path = context.getExternalFilesDir(null).getAbsolutePath();
            } else {
                path = context.getFilesDir().getAbsolutePath();
            }
            return path;
        }catch (Exception e){
            return Environment.getExternalStorageDirectory() + "/com.fhlog/altevan";
        }
    }

    /**
     * Makes the same choice as getFilesDir but for cache folders; its fallback adds a "/catch"
     * segment to the files fallback path.
     */
    public static String getCacheDir(Context context){
        try {
            if (context == null) {
                return Environment.getExternalStorageDirectory() + "/com.fhlog/altevan/catch";
            }
            String path = "";
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                path = context.getExternalCacheDir().getAbsolutePath();
            } else {
                path = context.getCacheDir().getAbsolutePath();
            }
            return path;
        }catch (Exception e){
            return Environment.getExternalStorageDirectory() + "/com.fhlog/altevan/catch";
        }
    }

    /**
     * Each helper appends one folder name to getFilesDir, so getLog with a valid context gives
     * "<external files dir>/log", the folder FHLog writes to.
     */
    public static String getImg(Context context) {
        return getFilesDir(context) + "/Pictures";
    }

    public static String getLog(Context context) {
        return getFilesDir(context) + "/log";
    }

    public static String getTmp(Context context) {
        return getFilesDir(context) + "/tmp";
    }

    public static String getMovies(Context context) {
        return getFilesDir(context) + "/Movies";
    }

    public static String getMusic(Context context) {
        return getFilesDir(context) + "/Music";
    }

    public static String getDownload(Context context) {
        return getFilesDir(context) + "/Download";
    }

    public static String getDCIM(Context context) {
        return getFilesDir(context) + "/DCIM";
    }

    public static String getDocuments(Context context) {
        return getFilesDir(context) + "/Documents";
    }
}
