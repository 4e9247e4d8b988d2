package com.altevan.adviser.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File chores for local recordings: list, move and delete.
 */
public class RecordFileUtil {
    /**
     * Created lazily; the static helpers need no instance.
     */
    private static RecordFileUtil instance;

    public static RecordFileUtil getInstance() {
        if (instance == null) {
            instance = new RecordFileUtil();
        }
        return instance;
    }

    /**
     * Names of the folders right inside dir (none when dir is missing).
     */
    public static List<String> listSubDirs(String dir) {
        List<String> names = new ArrayList<>();
        // listFiles returns null when dir is missing or not a folder; the list then comes back
        // empty.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    names.add(file.getName());
                }
            }
        }
        return names;
    }

    /**
     * Paths of the files right inside dir whose names end with suffix.
     */
    public static List<String> listFiles(String dir, String suffix) {
        List<String> paths = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                // Plain case-sensitive suffix match: ".mp4" does not match "A.MP4".
                if (file.isFile() && file.getName().endsWith(suffix)) {
                    paths.add(file.getPath());
                }
            }
        }
        return paths;
    }

    /**
     * Moves src to dst, making dst's folder first.
     */
    public static boolean moveFile(String src, String dst) {
        File target = new File(dst);
        if (!target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }
        // renameTo does not copy: across storage volumes it can return false and leave src where
        // it is.
        return new File(src).renameTo(target);
    }

    /**
     * Paths of every file under dir, in all its folders.
     */
    public List<String> getAllFiles(String dir) {
        List<String> paths = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Recurses into every folder; the result lists files only, never folder paths.
                    paths.addAll(getAllFiles(file.getPath()));
                } else {
                    paths.add(file.getPath());
                }
            }
        }
        return paths;
    }

    public List<String> getFilesBySuffix(String dir, String suffix) {
        return listFiles(dir, suffix);
    }

    /**
     * Deletes everything inside dir; dir itself stays.
     */
    public void deleteFiles(String dir) {
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // A folder is emptied before it is deleted, since File.delete removes only
                    // empty folders.
                    deleteDir(file.getPath());
                } else {
                    // Delete results are ignored; a file that can't be deleted stays silently.
                    file.delete();
                }
            }
        }
    }

    /**
     * Deletes dir with everything inside it.
     */
    public void deleteDir(String dir) {
        deleteFiles(dir);
        // dir goes last, once it is empty.
        new File(dir).delete();
    }
}
