package com.dianping.logan;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for Meituan-Dianping's Logan log library (com.dianping.android.sdk:logan with its
 * native liblogan, served by no registry here), with only the members the analytics SDK calls.
 * The library keeps the log in a native cache, compressed and AES-encrypted; here w() appends one
 * plain JSON line per entry, {"c": log, "f": type, "l": time ms, "n": thread name, "i": thread id,
 * "m": whether on the main thread}, to the day file &lt;path&gt;/&lt;yyyy-MM-dd&gt; of the config, and the
 * s() calls hand those day files to a sender or POST them to a URL, on a thread of their own.
 */
public final class Logan {

    private static final String TAG = "Logan";
    private static final String CMD_WRITE = "clogan_write";
    private static final int CODE_WRITE_FAIL = -1;

    private static volatile LoganConfig config;
    private static volatile boolean debug;
    private static volatile OnLoganProtocolStatus statusListener;

    private Logan() {
    }

    public static void init(LoganConfig loganConfig) {
        config = loganConfig;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setOnLoganProtocolStatus(OnLoganProtocolStatus listener) {
        statusListener = listener;
    }

    /**
     * Throws when Logan has not been initialised, as the library does.
     */
    public static void w(String log, int type) {
        LoganConfig current = config;
        if (current == null) {
            throw new IllegalStateException("Please initialize Logan first");
        }
        String line;
        try {
            Thread thread = Thread.currentThread();
            line = new JSONObject()
                    .put("c", log)
                    .put("f", type)
                    .put("l", System.currentTimeMillis())
                    .put("n", thread.getName())
                    .put("i", thread.getId())
                    .put("m", android.os.Looper.getMainLooper() != null
                            && android.os.Looper.getMainLooper().getThread() == thread)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // Written synchronously on the caller's thread, file I/O included, where the library only
        // queues the entry for its own worker thread.
        synchronized (Logan.class) {
            File file = dayFile(current, today());
            file.getParentFile().mkdirs();
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
                writer.write(line);
                writer.write('\n');
            } catch (IOException e) {
                OnLoganProtocolStatus listener = statusListener;
                if (listener != null) {
                    listener.loganProtocolStatus(CMD_WRITE, CODE_WRITE_FAIL);
                }
                return;
            }
        }
        if (debug) {
            Log.d(TAG, line);
        }
    }

    /**
     * Uploads the log of date (yyyy-MM-dd) to url with the library's headers.
     */
    public static void s(String url, String date, String appId, String unionId, String deviceId,
                         String buildVersion, String appVersion, SendLogCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("fileDate", date);
        headers.put("appId", appId);
        headers.put("unionId", unionId);
        headers.put("deviceId", deviceId);
        headers.put("buildVersion", buildVersion);
        headers.put("appVersion", appVersion);
        headers.put("platform", "1");
        s(url, date, headers, callback);
    }

    /**
     * POSTs the log of date (yyyy-MM-dd) to url with the given headers.
     */
    public static void s(final String url, final String date, final Map<String, String> headers,
                         final SendLogCallback callback) {
        final LoganConfig current = config;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                byte[] reply = null;
                try {
                    File file = current == null ? null : dayFile(current, date);
                    byte[] body = file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "binary/octet-stream");
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            if (header.getValue() != null) {
                                connection.setRequestProperty(header.getKey(), header.getValue());
                            }
                        }
                    }
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                    status = connection.getResponseCode();
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    reply = in == null ? null : readAll(in);
                } catch (IOException e) {
                    Log.w(TAG, "log upload failed: " + e);
                }
                if (callback != null) {
                    callback.onLogUpload(status, reply);
                }
            }
        }, "logan-send").start();
    }

    /**
     * Hands the day file of each date (yyyy-MM-dd) that has one to the sender.
     */
    public static void s(final String[] dates, final SendLogRunnable runnable) {
        final LoganConfig current = config;
        if (current == null || dates == null || runnable == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String date : dates) {
                    File file = dayFile(current, date);
                    if (file.isFile()) {
                        runnable.sendLog(file);
                    }
                }
            }
        }, "logan-send").start();
    }

    private static File dayFile(LoganConfig current, String date) {
        return new File(current.path, date);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
