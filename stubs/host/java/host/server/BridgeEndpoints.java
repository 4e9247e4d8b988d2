package host.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the app server's APIs under /pmobile/ that the web pages' bridge handlers call
 * (POST JSON, as NetWorkUtil.requestPost sends it), answering for the user of the caller's login
 * session (PmobileEndpoints' sessions; without one RespCode "role.invalid_user") in
 * PmobileEndpoints' shapes:
 * <ul>
 * <li>AppLivenessDetec {ProductCode, LiveCheckType, Scene}: opens a face check for the user and
 * answers its order for either liveness SDK: Tencent's (orderNo, faceId, nonce, nonceSign the
 * SHA-1 of orderNo, faceId, nonce and userId, userId = the user's CustomerId) and Megvii's
 * (bizToken, ksBizSeqNo);</li>
 * <li>AppFaceCallback {ProductCode, LiveCheckType, Scene, DeviceType, SdkVersion, RespText, Successed,
 * OrderNo or KsBizSeqNo, Domain}: takes the SDK's result of one of the user's open checks, which it
 * closes; answers faceResult ("1" passed when Successed is "true", else "0") and, for a passed
 * Megvii check, the videoKey with which the app opens the check's video for FileUpload;</li>
 * <li>FileUpload {FileType, SceneType, FileName, BaseFile (Base64), RefNo = the user's CustomerId,
 * _tokenName of genTokenJson}: keeps the file and answers its FileId, FileName and FileSize.</li>
 * </ul>
 * What tests look at is kept in a map shared by every Robolectric sandbox: upload(fileName).
 */
public final class BridgeEndpoints {
    private static final String PLOAN = "/pmobile/mobile-ploan.";
    public static final String LIVENESS = PLOAN + "AppLivenessDetec.do";
    public static final String FACE_CALLBACK = PLOAN + "AppFaceCallback.do";
    public static final String FILE_UPLOAD = PLOAN + "FileUpload.do";

    private static final String SHARED_KEY = "madp.server.bridge";

    /** Open face checks: their orderNo and their ksBizSeqNo -> the check. */
    private final Map<String, JSONObject> checks = new ConcurrentHashMap<>();

    private BridgeEndpoints() {
    }

    static void register(Map<String, HttpHandler> endpoints) {
        BridgeEndpoints server = new BridgeEndpoints();
        endpoints.put(LIVENESS, exchange -> PmobileEndpoints.forUser(exchange, server::liveness));
        endpoints.put(FACE_CALLBACK, exchange -> PmobileEndpoints.forUser(exchange, server::faceCallback));
        endpoints.put(FILE_UPLOAD, exchange -> PmobileEndpoints.forUser(exchange, BridgeEndpoints::fileUpload));
    }

    /**
     * The file FileUpload kept under fileName, as "FileType SceneType RefNo Base64", or null.
     */
    public static String upload(String fileName) {
        return shared().get("upload:" + fileName);
    }

    private static Map<String, String> shared() {
        return LocalServer.shared(SHARED_KEY);
    }

    private void liveness(HttpExchange exchange, JSONObject request, JSONObject user) throws IOException {
        for (String field : new String[] {"ProductCode", "LiveCheckType", "Scene"}) {
            if (isEmpty(request.getString(field))) {
                PmobileEndpoints.reply(exchange, PmobileEndpoints.invalid("validation.required", field + "不能为空"));
                return;
            }
        }
        JSONObject order = new JSONObject();
        order.put("orderNo", "LD" + id(18));
        order.put("faceId", id(32));
        order.put("nonce", id(32));
        order.put("userId", user.getString("CustomerId"));
        order.put("nonceSign", sha1(order.getString("orderNo") + order.getString("faceId") + order.getString("nonce")
                + order.getString("userId")));
        order.put("bizToken", id(32));
        order.put("ksBizSeqNo", "KS" + id(18));
        JSONObject check = new JSONObject();
        check.put("CustomerId", user.getString("CustomerId"));
        check.put("ProductCode", request.getString("ProductCode"));
        check.put("order", order);
        checks.put(order.getString("orderNo"), check);
        checks.put(order.getString("ksBizSeqNo"), check);
        PmobileEndpoints.reply(exchange, PmobileEndpoints.done("交易成功", "RespDataMap", order));
    }

    private void faceCallback(HttpExchange exchange, JSONObject request, JSONObject user) throws IOException {
        boolean megvii = !isEmpty(request.getString("KsBizSeqNo"));
        String key = megvii ? request.getString("KsBizSeqNo") : request.getString("OrderNo");
        JSONObject check = key == null ? null : checks.get(key);
        if (check == null || !check.getString("CustomerId").equals(user.getString("CustomerId"))
                || !check.getString("ProductCode").equals(request.getString("ProductCode"))) {
            PmobileEndpoints.reply(exchange, PmobileEndpoints.declined("PLON0801", "未找到该笔人脸识别订单"));
            return;
        }
        JSONObject order = check.getJSONObject("order");
        checks.remove(order.getString("orderNo"));
        checks.remove(order.getString("ksBizSeqNo"));
        boolean passed = "true".equals(request.getString("Successed"));
        JSONObject result = new JSONObject();
        result.put(megvii ? "ksBizSeqNo" : "orderNo", key);
        result.put("faceResult", passed ? "1" : "0");
        if (megvii && passed) {
            result.put("videoKey", id(16));
        }
        PmobileEndpoints.reply(exchange, PmobileEndpoints.done("交易成功", "RespDataMap", result));
    }

    private static void fileUpload(HttpExchange exchange, JSONObject request, JSONObject user) throws IOException {
        if (!PmobileEndpoints.useFormToken(request.getString("_tokenName"))) {
            PmobileEndpoints.reply(exchange, PmobileEndpoints.declined("PCOM0003", "页面已失效，请重新操作"));
            return;
        }
        String fileName = request.getString("FileName");
        if (isEmpty(request.getString("FileType")) || isEmpty(request.getString("SceneType")) || isEmpty(fileName)) {
            PmobileEndpoints.reply(exchange, PmobileEndpoints.invalid("validation.required", "文件信息不能为空"));
            return;
        }
        if (!user.getString("CustomerId").equals(request.getString("RefNo"))) {
            PmobileEndpoints.reply(exchange, PmobileEndpoints.declined("PLON0901", "文件关联客户有误"));
            return;
        }
        byte[] file;
        try {
            file = Base64.getMimeDecoder().decode(String.valueOf(request.getString("BaseFile")));
        } catch (IllegalArgumentException e) {
            file = new byte[0];
        }
        if (file.length == 0) {
            PmobileEndpoints.reply(exchange, PmobileEndpoints.declined("PLON0902", "文件内容为空"));
            return;
        }
        shared().put("upload:" + fileName, request.getString("FileType") + " " + request.getString("SceneType") + " "
                + request.getString("RefNo") + " " + Base64.getEncoder().encodeToString(file));
        JSONObject result = new JSONObject();
        result.put("FileId", "F" + id(18));
        result.put("FileName", fileName);
        result.put("FileSize", String.valueOf(file.length));
        PmobileEndpoints.reply(exchange, PmobileEndpoints.done("上传成功", "RespDataMap", result));
    }

    private static String id(int length) {
        StringBuilder id = new StringBuilder();
        while (id.length() < length) {
            id.append(UUID.randomUUID().toString().replace("-", ""));
        }
        return id.substring(0, length);
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
