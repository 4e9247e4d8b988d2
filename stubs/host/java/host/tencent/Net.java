package host.tencent;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.json.JSONObject;

import host.server.LocalServer;

/**
 * How the IM and RTC stand-ins reach their servers: a form POST to the local server (its
 * /vc/im/... and /vc/rtc/... endpoints) answered with JSON, and the main thread, where the SDKs
 * deliver their callbacks.
 */
final class Net {
    private Net() {
    }

    /**
     * The JSON reply, or {"errcode":"-1","errMsg":...} when the server cannot be reached.
     */
    static JSONObject post(String path, Map<String, String> form, int readTimeoutMs) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> field : form.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(LocalServer.origin() + path).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(readTimeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            try {
                return new JSONObject().put("errcode", "-1").put("errMsg", String.valueOf(e));
            } catch (Exception impossible) {
                throw new IllegalStateException(impossible);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static boolean ok(JSONObject reply) {
        return "0".equals(reply.optString("errcode"));
    }

    static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Tells callback (if any) on the main thread how the request went: onSuccess(value) when the
     * reply is ok, else onError(code, the reply's errMsg).
     */
    static <T> void answer(final V2TIMValueCallback<T> callback, final JSONObject reply, final T value, final int code) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (ok(reply)) {
                    callback.onSuccess(value);
                } else {
                    callback.onError(code, reply.optString("errMsg"));
                }
            }
        });
    }

    /**
     * The same for a callback without a value.
     */
    static void answer(final V2TIMCallback callback, JSONObject reply, int code) {
        answer(callback == null ? null : new V2TIMValueCallback<Void>() {
            @Override
            public void onError(int errorCode, String desc) {
                callback.onError(errorCode, desc);
            }

            @Override
            public void onSuccess(Void none) {
                callback.onSuccess();
            }
        }, reply, null, code);
    }
}
