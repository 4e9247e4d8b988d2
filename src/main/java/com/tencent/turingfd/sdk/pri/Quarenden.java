/*
 * Fetches the device token from the server set in Solar. detect builds a JSON description of the
 * app and device and POSTs it to Solar.hostUrl with five-second timeouts. It returns a Rambutan
 * holding the server's errorCode and deviceToken. An answer with code 0 is kept in a static field,
 * so later calls with useCache skip the network. I/O failures map to CODE_NETWORK; a non-200
 * status or unreadable JSON maps to CODE_SERVER.
 */
package com.tencent.turingfd.sdk.pri;

import android.content.Context;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the risk server (Solar.hostUrl) for the device's token: POSTs the device's description as
 * JSON and reads {"errorCode": 0, "deviceToken": "..."}.
 */
public class Quarenden {
    /** Code when the server could not be reached. */
    public static final int CODE_NETWORK = -20001;
    /** Code when the server answered with an error or an unreadable answer. */
    public static final int CODE_SERVER = -20002;
    private static final int TIMEOUT_MS = 5000;

    /**
     * Written only when the server answers with code 0. It is volatile so that a token stored on
     * one thread is seen by others.
     */
    private static volatile String cachedToken;

    private Quarenden() {
    }

    /** Asks the server, or with useCache returns the token an earlier detection got. */
    public static Rambutan detect(Context context, boolean useCache) {
        // Read once into a local so the null check and the returned token come from the same
        // reading.
        String cached = cachedToken;
        if (useCache && cached != null) {
            return new Rambutan(0, cached);
        }
        byte[] request;
        try {
            // Channel comes from Solar, where TuringSDK.init stores it.
            request = new JSONObject()
                    .put("channel", Solar.channel)
                    .put("package", context.getPackageName())
                    .put("fingerprint", Guava.getFingerprint())
                    .put("model", Build.MODEL)
                    .put("os_version", Build.VERSION.RELEASE)
                    .put("time", System.currentTimeMillis())
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            // A failed put is thrown as IllegalStateException instead of being returned as a code.
            throw new IllegalStateException(e);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Solar.hostUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            // Any status other than 200 yields CODE_SERVER without reading the body.
            if (connection.getResponseCode() != 200) {
                return new Rambutan(CODE_SERVER, "");
            }
            JSONObject answer = new JSONObject(read(connection.getInputStream()));
            // An answer without errorCode counts as CODE_SERVER, and a missing token becomes the
            // empty string.
            int code = answer.optInt("errorCode", CODE_SERVER);
            String token = answer.optString("deviceToken", "");
            if (code == 0) {
                // Only a zero code replaces the cache, so an error answer keeps the last good
                // token.
                cachedToken = token;
            }
            return new Rambutan(code, token);
        } catch (IOException e) {
            return new Rambutan(CODE_NETWORK, "");
        } catch (JSONException e) {
            return new Rambutan(CODE_SERVER, "");
        } finally {
            // Disconnect runs on every path out of the try, including the early returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        // Try-with-resources closes the stream even when a read fails.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
