package com.megvii.lv5;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's requests to the Megvii host: form posts (licence, grant_access) and the delta package
 * upload. Answers reach their callback on the main thread.
 */
public class DeltaUploader {
    /** Path of the delta package upload under the host. */
    public static final String UPLOAD_PATH = "/faceid/v5/sdk/internal/upload_delta";

    /**
     * The only instance, so every answer goes through the one main-thread handler below.
     */
    private static final DeltaUploader INSTANCE = new DeltaUploader();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DeltaUploader getInstance() {
        return INSTANCE;
    }

    /** Runs a callback on the main thread. */
    public void deliver(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** POSTs params as a form to url; a 200 goes to onSuccess, anything else to onFailure. */
    public void post(Context context, String url, int timeoutMs, final Map<String, String> params,
            Map<String, String> headers, final HttpCallback callback) {
        HttpQueue.Request request = new HttpQueue.Request(url, headers) {
            @Override
            protected String contentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected byte[] body() {
                return form(params);
            }

            @Override
            protected void onResponse(final int code, final byte[] answer) {
                // With no callback the answer is dropped and nothing is posted to the main thread.
                if (callback == null) {
                    return;
                }
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        // Only exactly 200 counts as success; any other code, 2xx included, goes
                        // to onFailure with the raw body.
                        if (code == 200) {
                            callback.onSuccess(new String(answer, StandardCharsets.UTF_8));
                        } else {
                            callback.onFailure(code, answer);
                        }
                    }
                });
            }
        };
        // Set before the request is queued; upload() passes 10000 here whatever the config's
        // time-out.
        request.timeoutMs = timeoutMs;
        HttpQueue.getInstance(context).add(request);
    }

    /**
     * Uploads a delta package for bizToken; type 1 is a detection result, 2 the log of a session
     * that ended before one.
     */
    public void upload(Context context, String host, String bizToken, int type, byte[] delta, HttpCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("biz_token", bizToken);
        params.put("type", String.valueOf(type));
        // NO_WRAP keeps the Base64 on one line; the '+', '/' and '=' it may hold are
        // percent-encoded by form().
        params.put("delta", Base64.encodeToString(delta, Base64.NO_WRAP));
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", new RequestHeaders(context).getUserAgent());
        post(context, host + UPLOAD_PATH, 10000, params, headers, callback);
    }

    private static byte[] form(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // A null value is sent as "key=". Pairs follow the HashMap's order, not insertion:
                // {a=1, b="x y"} gives "a=1&b=x+y" or "b=x+y&a=1".
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this is not expected to be thrown.
            throw new IllegalStateException(e);
        }
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }
}
