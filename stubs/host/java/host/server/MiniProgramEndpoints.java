package host.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the mini-program server: its portal (the SDK's ClientManager posts JSON to
 * {@code <server url>/portal/app/client/...}), its resource server (the resourcePath the
 * authentication answers with) and a small business API the mini programs' JS calls reach.
 * <p>
 * Portal answers are {"code": "000000" (done) or an error code, "message": ..., "data": {...}}.
 * The data is data/miniprogram/portal.json: clients {sdkKey, bundleId, appSeq}; programs {appSeq,
 * procSeq, procName, briefInfo, loginFlag ("1" open, "0" needs login), procKey (Base64 AES key),
 * versions [{procVersionSeq, versionNo, online, trial, gray {grayKey: grayValue}}]}; qrCodes
 * (qrCode -> {codeType, procVersionSeq} or {expired: true}); certs (host -> {cert, encryptFlag}).
 * A refused authentication is an HTTP 401 (the SDK reads only the status of that answer). The
 * details of a program are those of its version whose gray pairs are all in the request's
 * clientGrayDataList, else of its online version. Error codes: 300001 no such program, 300002
 * version offline (detail/procversion), 300010 domain not configured (detail/cert), 300023 unknown
 * and 300024 expired QR code (sweepCode).
 * <p>
 * Resources: version V of program P is the folder data/miniprogram/files/P/V. It is served under
 * {@value #RESOURCES}/P/V/: its file list at filelist_V.dat ({path: {file, crc, hash, size}},
 * hash the lower-case SHA-256 hex and size the length of the plain file, crc its CRC32 hex) and
 * each file at {@code <file>_<crc>.dat}, both encrypted as the SDK decrypts them (AESEncryptor):
 * AES/CFB/NoPadding with the program's procKey, the IV (the first 16 bytes of the plain text's
 * SHA-256) ahead of the cipher text.
 * <p>
 * API under {@value #API}: echo (answers {method, contentType, body, cookie} and sets the cookie
 * "visits", counting the calls), upload (multipart: answers {fields, files [{field, filename,
 * size}]}), download (answers "report:" and the request body as a text file), fail (500).
 */
public final class MiniProgramEndpoints {
    public static final String PORTAL = "/portal/app/client";
    public static final String RESOURCES = "/miniprogram/res";
    public static final String API = "/miniprogram/api";
    public static final String OK = "000000";

    private final JSONObject portal;
    private final AtomicInteger visits = new AtomicInteger();

    private MiniProgramEndpoints(JSONObject portal) {
        this.portal = portal;
    }

    /**
     * Puts the endpoints into the server's path -> handler map: the portal's, the API's, and one
     * per file list and program file.
     */
    static void register(Map<String, HttpHandler> endpoints) {
        File root = new File(LocalServer.dataDir(), "miniprogram");
        JSONObject portal;
        try {
            portal = JSON.parseObject(new String(Files.readAllBytes(new File(root, "portal.json").toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        MiniProgramEndpoints server = new MiniProgramEndpoints(portal);
        endpoints.put(PORTAL + "/authentication", server::authentication);
        endpoints.put(PORTAL + "/getProcForMenu", server::procForMenu);
        endpoints.put(PORTAL + "/list/proc", server::list);
        endpoints.put(PORTAL + "/detail/proc", server::detail);
        endpoints.put(PORTAL + "/detail/procversion", server::versionDetail);
        endpoints.put(PORTAL + "/detail/cert", server::cert);
        endpoints.put(PORTAL + "/sweepCode", server::sweepCode);
        endpoints.put(API + "/echo", server::echo);
        endpoints.put(API + "/upload", MiniProgramEndpoints::upload);
        endpoints.put(API + "/download", MiniProgramEndpoints::download);
        endpoints.put(API + "/fail", exchange -> LocalServer.send(exchange, 500, "application/json",
                "{\"error\":\"internal\"}".getBytes(StandardCharsets.UTF_8)));
        for (Object p : portal.getJSONArray("programs")) {
            JSONObject program = (JSONObject) p;
            for (Object v : program.getJSONArray("versions")) {
                server.registerVersion(endpoints, root, program, (JSONObject) v);
            }
        }
    }

    private void registerVersion(Map<String, HttpHandler> endpoints, File root, JSONObject program, JSONObject version) {
        String dir = program.getString("procSeq") + "/" + version.getString("versionNo");
        File folder = new File(root, "files/" + dir);
        byte[] key = Base64.getDecoder().decode(program.getString("procKey"));
        JSONObject list = new JSONObject(true);
        File[] files = folder.listFiles();
        if (files == null) {
            throw new IllegalStateException("no program files in " + folder);
        }
        Arrays.sort(files);
        for (File file : files) {
            byte[] plain = read(file);
            CRC32 crc32 = new CRC32();
            crc32.update(plain);
            String crc = Long.toHexString(crc32.getValue());
            JSONObject entry = new JSONObject(true);
            entry.put("file", file.getName());
            entry.put("crc", crc);
            entry.put("hash", sha256Hex(plain));
            entry.put("size", plain.length);
            list.put(file.getName(), entry);
            byte[] encrypted = encrypt(key, plain);
            endpoints.put(RESOURCES + "/" + dir + "/" + file.getName() + "_" + crc + ".dat",
                    exchange -> LocalServer.send(exchange, 200, "application/octet-stream", encrypted));
        }
        byte[] encryptedList = encrypt(key, list.toJSONString().getBytes(StandardCharsets.UTF_8));
        endpoints.put(RESOURCES + "/" + dir + "/" + fileList(version),
                exchange -> LocalServer.send(exchange, 200, "application/octet-stream", encryptedList));
    }

    private void authentication(HttpExchange exchange) throws IOException {
        JSONObject request = requestJson(exchange);
        for (Object c : portal.getJSONArray("clients")) {
            JSONObject client = (JSONObject) c;
            if (client.getString("sdkKey").equals(request.getString("sdkKey"))
                    && client.getString("bundleId").equals(request.getString("bundleId"))) {
                JSONObject data = new JSONObject();
                data.put("appSeq", client.getString("appSeq"));
                data.put("resourcePath", "http://" + LocalServer.HOST + ":" + exchange.getLocalAddress().getPort() + RESOURCES);
                answer(exchange, OK, "success", data);
                return;
            }
        }
        // a refused client gets an HTTP error: the SDK reads only the status of this answer
        answer(exchange, 401, "100001", "SDK认证失败", null);
    }

    private void procForMenu(HttpExchange exchange) throws IOException {
        JSONObject request = requestJson(exchange);
        JSONObject program = program(request.getString("appSeq"), request.getString("procSeq"));
        if (program == null) {
            answer(exchange, "300001", "小程序不存在", null);
            return;
        }
        JSONObject data = new JSONObject();
        data.put("icon", "");
        data.put("loginFlag", program.getString("loginFlag"));
        data.put("procName", program.getString("procName"));
        data.put("procSeq", program.getString("procSeq"));
        answer(exchange, OK, "success", data);
    }

    private void list(HttpExchange exchange) throws IOException {
        JSONObject request = requestJson(exchange);
        String hotKey = request.getString("hotKey");
        JSONArray list = new JSONArray();
        for (Object p : portal.getJSONArray("programs")) {
            JSONObject program = (JSONObject) p;
            if (!program.getString("appSeq").equals(request.getString("appSeq"))
                    || (hotKey != null && !program.getString("procName").contains(hotKey))) {
                continue;
            }
            JSONObject online = version(program, null);
            JSONObject item = new JSONObject();
            item.put("appSeq", program.getString("appSeq"));
            item.put("procSeq", program.getString("procSeq"));
            item.put("procName", program.getString("procName"));
            item.put("briefInfo", program.getString("briefInfo"));
            item.put("loginFlag", program.getString("loginFlag"));
            item.put("icon", "");
            item.put("versionSeq", online == null ? "" : online.getString("procVersionSeq"));
            list.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        answer(exchange, OK, "success", data);
    }

    /** The program's gray version for the client's gray data, else its online version. */
    private void detail(HttpExchange exchange) throws IOException {
        JSONObject request = requestJson(exchange);
        JSONObject program = program(request.getString("appSeq"), request.getString("procSeq"));
        JSONObject version = program == null ? null : grayVersion(program, request.getJSONArray("clientGrayDataList"));
        if (version == null && program != null) {
            version = version(program, null);
        }
        if (version == null) {
            answer(exchange, "300001", "小程序不存在", null);
            return;
        }
        answer(exchange, OK, "success", info(program, version));
    }

    /** A given version (also a trial one), as a scanned code names it. */
    private void versionDetail(HttpExchange exchange) throws IOException {
        JSONObject request = requestJson(exchange);
        JSONObject program = program(request.getString("appSeq"), request.getString("procSeq"));
        JSONObject version = program == null ? null : version(program, request.getString("procVersionSeq"));
        if (version == null || !(version.getBooleanValue("online") || version.getBooleanValue("trial"))) {
            answer(exchange, "300002", "该版本已下线", null);
            return;
        }
        answer(exchange, OK, "success", info(program, version));
    }

    private void cert(HttpExchange exchange) throws IOException {
        JSONObject request = requestJson(exchange);
        String host;
        try {
            host = new URI(request.getString("dns")).getHost();
        } catch (Exception e) {
            host = null;
        }
        JSONObject cert = host == null ? null : portal.getJSONObject("certs").getJSONObject(host);
        if (cert == null) {
            answer(exchange, "300010", "域名未配置", null);
            return;
        }
        answer(exchange, OK, "success", cert);
    }

    private void sweepCode(HttpExchange exchange) throws IOException {
        JSONObject request = requestJson(exchange);
        JSONObject code = portal.getJSONObject("qrCodes").getJSONObject(request.getString("qrCode"));
        if (code == null) {
            answer(exchange, "300023", "二维码无效", null);
            return;
        }
        if (code.getBooleanValue("expired")) {
            answer(exchange, "300024", "二维码已失效", null);
            return;
        }
        for (Object p : portal.getJSONArray("programs")) {
            JSONObject program = (JSONObject) p;
            JSONObject version = version(program, code.getString("procVersionSeq"));
            if (version != null && program.getString("appSeq").equals(request.getString("appSeq"))) {
                JSONObject data = new JSONObject();
                data.put("qrCode", request.getString("qrCode"));
                data.put("codeType", code.getString("codeType"));
                data.put("procSeq", program.getString("procSeq"));
                data.put("procName", program.getString("procName"));
                data.put("loginFlag", program.getString("loginFlag"));
                data.put("procVersionSeq", version.getString("procVersionSeq"));
                data.put("appStatus", version.getBooleanValue("online") ? "1" : "0");
                answer(exchange, OK, "success", data);
                return;
            }
        }
        answer(exchange, "300023", "二维码无效", null);
    }

    private JSONObject program(String appSeq, String procSeq) {
        for (Object p : portal.getJSONArray("programs")) {
            JSONObject program = (JSONObject) p;
            if (program.getString("appSeq").equals(appSeq) && program.getString("procSeq").equals(procSeq)) {
                return program;
            }
        }
        return null;
    }

    /** The first version with gray pairs that are all in grayData ([{grayKey, grayValue}]). */
    private static JSONObject grayVersion(JSONObject program, JSONArray grayData) {
        Map<String, String> client = new HashMap<>();
        if (grayData != null) {
            for (Object g : grayData) {
                client.put(((JSONObject) g).getString("grayKey"), ((JSONObject) g).getString("grayValue"));
            }
        }
        for (Object v : program.getJSONArray("versions")) {
            JSONObject gray = ((JSONObject) v).getJSONObject("gray");
            if (gray == null || gray.isEmpty()) {
                continue;
            }
            boolean matches = true;
            for (String key : gray.keySet()) {
                matches &= gray.getString(key).equals(client.get(key));
            }
            if (matches) {
                return (JSONObject) v;
            }
        }
        return null;
    }

    /** The version of procVersionSeq, or the online one when procVersionSeq is null. */
    private static JSONObject version(JSONObject program, String procVersionSeq) {
        for (Object v : program.getJSONArray("versions")) {
            JSONObject version = (JSONObject) v;
            if (procVersionSeq == null ? version.getBooleanValue("online") : procVersionSeq.equals(version.getString("procVersionSeq"))) {
                return version;
            }
        }
        return null;
    }

    /** The file list's name, one per version: the SDK caches lists by program and name. */
    private static String fileList(JSONObject version) {
        return "filelist_" + version.getString("versionNo") + ".dat";
    }

    private static JSONObject info(JSONObject program, JSONObject version) {
        JSONObject info = new JSONObject();
        info.put("procSeq", program.getString("procSeq"));
        info.put("procName", program.getString("procName"));
        info.put("procKey", program.getString("procKey"));
        info.put("icon", "");
        info.put("description", program.getString("briefInfo"));
        info.put("versionSeq", version.getString("procVersionSeq"));
        info.put("versionNo", version.getString("versionNo"));
        info.put("packagePath", program.getString("procSeq") + "/" + version.getString("versionNo") + "/" + fileList(version));
        info.put("publishStatus", version.getBooleanValue("online") ? "1" : "0");
        return info;
    }

    private void echo(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        JSONObject answer = new JSONObject(true);
        answer.put("method", exchange.getRequestMethod());
        answer.put("contentType", exchange.getRequestHeaders().getFirst("Content-Type"));
        answer.put("body", body);
        answer.put("cookie", exchange.getRequestHeaders().getFirst("Cookie"));
        exchange.getResponseHeaders().add("Set-Cookie", "visits=" + visits.incrementAndGet() + "; Max-Age=3600; Path=/");
        LocalServer.send(exchange, 200, "application/json; charset=UTF-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** Reads a multipart/form-data body: text fields by name, files by field, name and size. */
    private static void upload(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || at < 0) {
            LocalServer.send(exchange, 400, "text/plain", "multipart/form-data expected".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String boundary = "--" + type.substring(at + "boundary=".length());
        // ISO-8859-1 maps each byte to one char, so lengths stay byte counts
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        JSONObject fields = new JSONObject(true);
        JSONArray files = new JSONArray();
        for (String part : body.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (filename != null) {
                JSONObject file = new JSONObject(true);
                file.put("field", name);
                file.put("filename", filename);
                file.put("size", content.length());
                files.add(file);
            } else if (name != null) {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        JSONObject answer = new JSONObject(true);
        answer.put("fields", fields);
        answer.put("files", files);
        LocalServer.send(exchange, 200, "application/json; charset=UTF-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void download(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        ByteArrayOutputStream report = new ByteArrayOutputStream();
        report.write("report:".getBytes(StandardCharsets.UTF_8));
        report.write(body);
        exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"report.txt\"");
        LocalServer.send(exchange, 200, "text/plain; charset=UTF-8", report.toByteArray());
    }

    private static String attribute(String headers, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static JSONObject requestJson(HttpExchange exchange) throws IOException {
        JSONObject request = JSON.parseObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        return request == null ? new JSONObject() : request;
    }

    private static void answer(HttpExchange exchange, String code, String message, Object data) throws IOException {
        answer(exchange, 200, code, message, data);
    }

    private static void answer(HttpExchange exchange, int status, String code, String message, Object data) throws IOException {
        JSONObject answer = new JSONObject(true);
        answer.put("code", code);
        answer.put("message", message);
        answer.put("data", data);
        LocalServer.send(exchange, status, "application/json; charset=UTF-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** IV (the first 16 bytes of the plain text's SHA-256), then the AES/CFB cipher text. */
    private static byte[] encrypt(byte[] key, byte[] plain) {
        try {
            byte[] iv = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(plain), 16);
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] out = Arrays.copyOf(iv, 16 + plain.length);
            cipher.doFinal(plain, 0, plain.length, out, 16);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256Hex(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
