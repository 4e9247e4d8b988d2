package host.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the Megvii FaceID server the liveness SDK reaches at its host (MegLiveDetectConfig's
 * host, pointed here by the host's setting): the licence request and the delta upload. Requests are
 * forms; their data comes as the SDK's codec stand-in (com.megvii.lv5.lib.jni.MegDelta) sends it,
 * Base64 of plain JSON, and the answer's result goes back the same way.
 * <p>
 * The licence stand-in always refuses: it issues no licence. Its answer to a well-formed request
 * carries the config (empty) and an empty licence, which the SDK's licence check (the MegAuth
 * stand-in) refuses, so the SDK ends in its authentication failure. A request without biz_token
 * or with unreadable data is answered 400 {"error": "BAD_ARGUMENTS: ..."} as the real server does.
 */
public final class MegviiEndpoints {
    public static final String LICENSE = "/faceid/v5/sdk/internal/get_license_and_config";
    public static final String UPLOAD = "/faceid/v5/sdk/internal/upload_delta";

    private MegviiEndpoints() {
    }

    /**
     * Puts the endpoints into the server's path -> handler map.
     */
    static void register(Map<String, HttpHandler> endpoints) {
        endpoints.put(LICENSE, MegviiEndpoints::licence);
        endpoints.put(UPLOAD, MegviiEndpoints::upload);
    }

    private static void licence(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        if (isEmpty(form.get("biz_token"))) {
            badArguments(exchange, "biz_token");
            return;
        }
        JSONObject request;
        try {
            request = JSON.parseObject(new String(Base64.getDecoder().decode(form.get("data")), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            request = null;
        }
        if (request == null) {
            badArguments(exchange, "data");
            return;
        }
        JSONObject answer = new JSONObject();
        answer.put("license", "");
        answer.put("is_update_license", 1);
        answer.put("bundle_id", request.getString("bundle_id"));
        answer.put("api_key", "");
        answer.put("liveness_config", new JSONObject());
        JSONObject body = new JSONObject();
        body.put("result", Base64.getEncoder().encodeToString(answer.toJSONString().getBytes(StandardCharsets.UTF_8)));
        LocalServer.send(exchange, 200, "application/json; charset=UTF-8", body.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** Takes a delta package (a detection's result or a session's log) and keeps nothing of it. */
    private static void upload(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        if (isEmpty(form.get("biz_token"))) {
            badArguments(exchange, "biz_token");
            return;
        }
        if (isEmpty(form.get("delta"))) {
            badArguments(exchange, "delta");
            return;
        }
        LocalServer.send(exchange, 200, "application/json; charset=UTF-8", "{}".getBytes(StandardCharsets.UTF_8));
    }

    private static void badArguments(HttpExchange exchange, String name) throws IOException {
        JSONObject error = new JSONObject();
        error.put("error", "BAD_ARGUMENTS: " + name);
        LocalServer.send(exchange, 400, "application/json; charset=UTF-8", error.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = read(exchange.getRequestBody());
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
