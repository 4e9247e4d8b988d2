/*
 * Stores string values as files under the app cache directory's "ACache" folder and reads them
 * back as bytes or text. get hands out one shared instance per folder path, so every caller locks
 * the same object. put writes the UTF-8 bytes of a value to the key's file, replacing what was
 * there, and getAsBinary or getAsString read it back.
 */
package com.galneria.loginsystem.activity.GestureLogin.util.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A small file cache of the app: each key is one file in the cache directory's "ACache"
 * folder, holding the value as written.
 */
public class ACache {

    /**
     * Keyed by the folder's absolute path; the map's own lock guards both the lookup and the
     * insert.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File dir;

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        synchronized (INSTANCES) {
            ACache cache = INSTANCES.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                INSTANCES.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    private ACache(File dir) {
        this.dir = dir;
    }

    private File file(String key) {
        // The file name is the key's hashCode in decimal, e.g. key "a" maps to a file named "97".
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        // value must not be null, since getBytes is called on it; these UTF-8 bytes are what
        // getAsString decodes.
        put(key, value.getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void put(String key, byte[] value) {
        // The folder is created on the first write; if it cannot be created, the value is dropped
        // without any report.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file(key))) {
            out.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The value of key, or null when there is none.
     */
    public synchronized byte[] getAsBinary(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized to the file's length. read may return fewer bytes than asked, so
            // the loop goes on until the buffer is full or the stream ends.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getAsString(String key) {
        byte[] bytes = getAsBinary(key);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
