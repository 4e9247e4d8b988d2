package host.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One request to the video-teller server as the SDK sends it (FHParams): a form POST signed with
 * sign = sha1("token" + stime + nonce); for the encrypted forms (postSafe, postSafeNew) the form's
 * "data" field is the JSON request, AES-CBC encrypted with the nonce header as key (its first 16
 * bytes the IV) and Base64 encoded, and the reply goes back encrypted the same way.
 */
final class VcExchange {
    final HttpExchange http;
    final Map<String, String> form = new LinkedHashMap<>();
    final Map<String, String> query = new LinkedHashMap<>();
    final byte[] body;
    /** The decrypted request of postSafe/postSafeNew, else null. */
    final JsonObject safe;
    private final String key;

    VcExchange(HttpExchange http) throws IOException {
        this.http = http;
        body = readAll(http.getRequestBody());
        parse(http.getRequestURI().getRawQuery(), query);
        String type = http.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), form);
        }
        key = http.getRequestHeaders().getFirst("nonce");
        JsonObject decrypted = null;
        if (form.containsKey("data") && key != null) {
            String json = decrypt(key, form.get("data"));
            if (json != null) {
                decrypted = JsonParser.parseString(json).getAsJsonObject();
            }
        }
        safe = decrypted;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parse(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(name, value);
        }
    }

    /**
     * Whether the request carries the SDK's signature.
     */
    boolean signed() {
        String sign = http.getRequestHeaders().getFirst("sign");
        String stime = http.getRequestHeaders().getFirst("stime");
        String nonce = http.getRequestHeaders().getFirst("nonce");
        return sign != null && sign.equals(VideoTellerState.sha1("token" + stime + nonce));
    }

    /**
     * A request field: from the decrypted JSON when there is one, else from the form, else from
     * the query; "" when absent.
     */
    String get(String name) {
        if (safe != null && safe.has(name) && !safe.get(name).isJsonNull()) {
            JsonElement value = safe.get(name);
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }
        if (form.containsKey(name)) {
            return form.get(name);
        }
        return query.containsKey(name) ? query.get(name) : "";
    }

    JsonObject json(String name) {
        String text = get(name);
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    void ok(JsonObject reply) throws IOException {
        reply.addProperty("errcode", "0");
        if (!reply.has("errMsg")) {
            reply.addProperty("errMsg", "成功");
        }
        send(reply);
    }

    void ok() throws IOException {
        ok(new JsonObject());
    }

    void ok(String name, String value) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty(name, value);
        ok(reply);
    }

    void ok(String name, JsonElement value) throws IOException {
        JsonObject reply = new JsonObject();
        reply.add(name, value);
        ok(reply);
    }

    void error(String code, String message) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", code);
        reply.addProperty("errMsg", message);
        send(reply);
    }

    /**
     * Plain JSON to a plain request; the encrypted forms get their reply encrypted.
     */
    private void send(JsonObject reply) throws IOException {
        String text = reply.toString();
        if (safe != null || (form.containsKey("data") && key != null)) {
            text = encrypt(key, text);
        }
        LocalServer.send(http, 200, "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static String encrypt(String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decrypt(String key, String base64) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static JsonArray array(Iterable<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }
}
