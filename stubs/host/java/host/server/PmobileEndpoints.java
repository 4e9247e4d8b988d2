package host.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import host.powerenter.ServerKey;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * Stands in for the app server's business APIs under /pmobile/ (the app reaches them through
 * Engine.getMappedUrl), answering JSON in the shapes the app reads:
 * <ul>
 * <li>done: {"RespCode": "000000", "RespMessage": ..., fields of the answer};</li>
 * <li>declined, a business answer the screens show: {"RespCode": code, "RespMessage": message};</li>
 * <li>refused: {"_RejCode": code, "_RejMsg": message};</li>
 * <li>request not valid: {"jsonError": [{"_exceptionMessageCode": code, "_exceptionMessage": message}]};</li>
 * <li>no session (no JSESSIONID cookie, or one the server does not know): {"RespCode": "role.invalid_user",
 * "RespMessage": ...}.</li>
 * </ul>
 * The users are data/pmobile/users.json, read once per JVM; what the endpoints change (passwords,
 * gestures, fingerprint keys, bound devices, sign-ups) is kept in memory. A user is a JSON object of
 * the fields a login answers with (LoginId, MobilePhone, CustomerId, Name, RealNameFlg, WeightNum,
 * ActivationFlg) and the server's own: Password, IdNumber, Dormant (90 days without a login: the next
 * login must be verified), Devices (the device ids bound to the user; a login from another device must
 * be verified), Gesture {Pattern, DeviceId, On} and FingerKeys {device id: device key}. Sessions,
 * issued time stamps, form tokens, SMS and image codes and the devices' agreement flags
 * live in memory.
 * <p>
 * Login (LoginV4, after genTokenJson gave the _tokenName it uses up): LoginMode 1 opens Password (the
 * secure keyboard's value: the password followed by an issued time stamp, encrypted for
 * host.powerenter.ServerKey) and checks it; after a wrong one the same session must also send the
 * code of the last picture genTokenImg gave it (_vTokenName). LoginMode 5 checks LoginSMSMessage, the
 * code getSMS sent (Scene MESSAGE_LOGIN) to LoginId; an unknown number signs up, and a user without a
 * password gets NoPassword "1" and a StepSign with which LoginMode 5 then sets LoginPassword
 * (= ConfLoginPassword). LoginMode 2 checks the gesture pattern LoginExtInfo, LoginMode 3 the device
 * key LoginFingerPwd (RSA for the key pair of the app's RsaUtils keys, data/pmobile/device_keys.json);
 * when the user has no gesture switched on, or no device key, for DeviceId, the answer is done with
 * NoHandPwd "1". A login starts a session (Set-Cookie JSESSIONID) and answers with the user's fields,
 * DeviceUUID, NinetyDaysNotLoggedIn and DeviceBindingFlag ("N" for a device not bound).
 * <p>
 * In a session: GetSms sends the user a code (Scene MESSAGE_ENHANCE_AUTH); UnfreezeAccount and
 * SetDeviceBinding check that code, or with ValidateType stringPwd the password, then bind
 * EquipmentId (UnfreezeAccount also ends Dormant); VerifyLastSixDigitsID answers Consistent and, when
 * "true", does both; VerifyGesturePwd checks a pattern, setGesturePwd stores one (DevicePwd =
 * ConfirmDevicePwd), switchGesturePwd switches it on (OperateType 1) or off; NewSwitchGesturePwd
 * (DevicePwdType 1) stores or drops the device key, which must open to MobilePhone + DeviceId;
 * VerifyLoginPwd checks the password and gives a stepSign with which SetLoginPwd sets a new one
 * (NewPassword = ConfirmPassword, 8-16 letters and digits with upper case, lower case and a digit)
 * and ends the session; logout ends the session. ForgetLoginPwd sets Mobile's password with a step
 * sign of the forgotten-password pages (forgetStepSign). QryAgreementFlag, UpdateAgreementFlag and
 * UpdatePrivacyPolicyStatus (ViewFlag "1" withdraws) read and write a device's agreement flag.
 * <p>
 * What the user sees outside the app is kept for tests in a map shared by every Robolectric sandbox:
 * smsCode(mobile) is the last code sent to a number, lastImageCode() the code of the last picture.
 */
public final class PmobileEndpoints {
    public static final String TIME_STAMP = "/pmobile/mobile-pcommon.GetTimeStamp.do";
    public static final String LOGIN = "/pmobile/mobile-pcommon.LoginV4.do";
    public static final String LOGOUT = "/pmobile/mobile-pcommon.logout.do";
    public static final String FORM_TOKEN = "/pmobile/mobile-pcommon.genTokenJson.do";
    public static final String IMAGE_CODE = "/pmobile/mobile-pcommon.genTokenImg.do";
    public static final String LOGIN_SMS = "/pmobile/mobile-pcommon.getSMS.do";
    public static final String VERIFY_SMS = "/pmobile/mobile-ploan.GetSms.do";
    public static final String UNFREEZE = "/pmobile/mobile-ploan.UnfreezeAccount.do";
    public static final String BIND_DEVICE = "/pmobile/mobile-pcommon.SetDeviceBinding.do";
    public static final String VERIFY_ID = "/pmobile/mobile-pcif.VerifyLastSixDigitsID.do";
    public static final String VERIFY_GESTURE = "/pmobile/mobile-ploan.VerifyGesturePwd.do";
    public static final String SET_GESTURE = "/pmobile/mobile-ploan.setGesturePwd.do";
    public static final String SWITCH_GESTURE = "/pmobile/mobile-ploan.switchGesturePwd.do";
    public static final String SWITCH_FINGER = "/pmobile/mobile-ploan.NewSwitchGesturePwd.do";
    public static final String VERIFY_PASSWORD = "/pmobile/mobile-pcif.VerifyLoginPwd.do";
    public static final String SET_PASSWORD = "/pmobile/mobile-pcif.SetLoginPwd.do";
    public static final String FORGET_PASSWORD = "/pmobile/mobile-pcif.ForgetLoginPwd.do";
    public static final String QUERY_AGREEMENT = "/pmobile/mobile-pcif.QryAgreementFlag.do";
    public static final String UPDATE_AGREEMENT = "/pmobile/mobile-pcif.UpdateAgreementFlag.do";
    public static final String UPDATE_PRIVACY = "/pmobile/mobile-pcif.UpdatePrivacyPolicyStatus.do";

    /** The answer code of a request done. */
    public static final String OK = "000000";
    /** The answer code of a request made without a valid session. */
    public static final String NO_SESSION = "role.invalid_user";

    private static final long LIFE_MS = 5 * 60 * 1000;
    private static final String LOGIN_SCENE = "MESSAGE_LOGIN";
    private static final String VERIFY_SCENE = "MESSAGE_ENHANCE_AUTH";
    private static final String PASSWORD_RULE = "^(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])[A-Za-z0-9]{8,16}$";
    /** The user's fields a login does not answer with. */
    private static final List<String> SECRET = Arrays.asList("Password", "IdNumber", "Dormant", "Devices", "Gesture", "FingerKeys");
    private static final String SHARED_KEY = "madp.server.pmobile";

    private static final SecureRandom RANDOM = new SecureRandom();

    /** What one session holds. */
    private static final class Session {
        /** The user logged in, null before a login. */
        String loginId;
        /** Wrong passwords since the session began. */
        int failures;
        /** The code of the last picture given, until a login uses it. */
        String imageCode;
    }

    /** JSESSIONID -> session. */
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** Issued time stamp -> when it was issued. */
    private final Map<String, Long> timeStamps = new ConcurrentHashMap<>();
    /** Issued form token -> when it was issued. */
    private final Map<String, Long> formTokens = new ConcurrentHashMap<>();
    /** mobile + "/" + scene -> {code, issued}. */
    private final Map<String, String[]> smsCodes = new ConcurrentHashMap<>();
    /** Device id -> its agreement flag. */
    private final Map<String, String> agreements = new ConcurrentHashMap<>();
    /** LoginId -> user, loaded on first use. */
    private Map<String, JSONObject> users;
    private List<PrivateKey> deviceKeys;

    /** The endpoints registered with the server, whose sessions the app server's other endpoints share. */
    private static PmobileEndpoints registered;

    private PmobileEndpoints() {
    }

    /**
     * Puts the endpoints into the server's path -> handler map.
     */
    static void register(Map<String, HttpHandler> endpoints) {
        PmobileEndpoints server = new PmobileEndpoints();
        registered = server;
        endpoints.put(TIME_STAMP, server::timeStamp);
        endpoints.put(LOGIN, server::login);
        endpoints.put(LOGOUT, server::logout);
        endpoints.put(FORM_TOKEN, server::formToken);
        endpoints.put(IMAGE_CODE, server::imageCode);
        endpoints.put(LOGIN_SMS, server::loginSms);
        endpoints.put(VERIFY_SMS, exchange -> forUser(exchange, server::verifySms));
        endpoints.put(UNFREEZE, exchange -> forUser(exchange, (ex, request, user) -> server.verifyDevice(ex, request, user, true)));
        endpoints.put(BIND_DEVICE, exchange -> forUser(exchange, (ex, request, user) -> server.verifyDevice(ex, request, user, false)));
        endpoints.put(VERIFY_ID, exchange -> forUser(exchange, server::verifyId));
        endpoints.put(VERIFY_GESTURE, exchange -> forUser(exchange, server::verifyGesture));
        endpoints.put(SET_GESTURE, exchange -> forUser(exchange, server::setGesture));
        endpoints.put(SWITCH_GESTURE, exchange -> forUser(exchange, server::switchGesture));
        endpoints.put(SWITCH_FINGER, exchange -> forUser(exchange, server::switchFinger));
        endpoints.put(VERIFY_PASSWORD, exchange -> forUser(exchange, server::verifyPassword));
        endpoints.put(SET_PASSWORD, exchange -> forUser(exchange, server::setPassword));
        endpoints.put(FORGET_PASSWORD, server::forgetPassword);
        endpoints.put(QUERY_AGREEMENT, server::queryAgreement);
        endpoints.put(UPDATE_AGREEMENT, server::updateAgreement);
        endpoints.put(UPDATE_PRIVACY, server::updatePrivacy);
    }

    /**
     * The user logged in with the caller's session, or null: for the app server's other endpoints
     * (CustomerEndpoints), which answer for the session's user.
     */
    static JSONObject loggedInUser(HttpExchange exchange) throws IOException {
        return registered.sessionUser(exchange);
    }

    /** The work of an endpoint for the request and the session's user. */
    interface UserWork {
        void answer(HttpExchange exchange, JSONObject request, JSONObject user) throws IOException;
    }

    /**
     * Reads the request and hands it to work with the user logged in with the caller's session
     * (loggedInUser); without one, answers "no session".
     */
    static void forUser(HttpExchange exchange, UserWork work) throws IOException {
        JSONObject request = request(exchange);
        JSONObject user = loggedInUser(exchange);
        if (user == null) {
            reply(exchange, noSession());
            return;
        }
        work.answer(exchange, request, user);
    }

    /**
     * Uses up a form token genTokenJson gave within five minutes; false when it gave none such.
     */
    static boolean useFormToken(String token) {
        Long issued = token == null ? null : registered.formTokens.remove(token);
        return issued != null && System.currentTimeMillis() - issued <= LIFE_MS;
    }

    /**
     * The last SMS code the server sent to mobile, as the phone received it; null when none.
     */
    public static String smsCode(String mobile) {
        return shared().get("sms:" + mobile);
    }

    /**
     * The code shown by the last picture genTokenImg gave; null when none.
     */
    public static String lastImageCode() {
        return shared().get("image");
    }

    /**
     * A step sign for setting mobile's forgotten password, as the forgotten-password pages (H5 stage
     * 30000002) get one after checking the user.
     */
    public static String forgetStepSign(String mobile) {
        return issueStepSign(mobile, "forget");
    }

    /**
     * The map of what tests read and write, one for the JVM (each Robolectric sandbox has its own copy
     * of this class).
     */
    private static Map<String, String> shared() {
        return LocalServer.shared(SHARED_KEY);
    }

    private static String issueStepSign(String mobile, String purpose) {
        String stepSign = UUID.randomUUID().toString().replace("-", "");
        shared().put("step:" + stepSign, mobile + " " + purpose + " " + System.currentTimeMillis());
        return stepSign;
    }

    /**
     * Whether stepSign was issued for mobile and purpose within five minutes (and not used yet).
     */
    private static boolean validStepSign(String stepSign, String mobile, String purpose) {
        String issued = stepSign == null || mobile == null ? null : shared().get("step:" + stepSign);
        if (issued == null) {
            return false;
        }
        String[] parts = issued.split(" ");
        return parts[0].equals(mobile) && parts[1].equals(purpose) && System.currentTimeMillis() - Long.parseLong(parts[2]) <= LIFE_MS;
    }

    private void timeStamp(HttpExchange exchange) throws IOException {
        long now = System.currentTimeMillis();
        timeStamps.values().removeIf(issued -> now - issued > LIFE_MS);
        long stamp = now;
        while (timeStamps.putIfAbsent(String.valueOf(stamp), now) != null) {
            stamp++;
        }
        reply(exchange, done("交易成功", "timeStamp", String.valueOf(stamp)));
    }

    private void formToken(HttpExchange exchange) throws IOException {
        request(exchange);
        long now = System.currentTimeMillis();
        formTokens.values().removeIf(issued -> now - issued > LIFE_MS);
        String token = UUID.randomUUID().toString().replace("-", "");
        formTokens.put(token, now);
        reply(exchange, done("交易成功", "_tokenName", token));
    }

    /**
     * A picture of a new 4-digit code for the caller's session (started when it has none), as a
     * Base64 JPEG.
     */
    private void imageCode(HttpExchange exchange) throws IOException {
        request(exchange);
        Session session = session(exchange, true);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(RANDOM.nextInt(10));
        }
        session.imageCode = code.toString();
        shared().put("image", session.imageCode);
        reply(exchange, done("交易成功", "_vTokenName", Base64.getEncoder().encodeToString(picture(session.imageCode))));
    }

    private void login(HttpExchange exchange) throws IOException {
        JSONObject request = request(exchange);
        String loginId = request.getString("LoginId");
        if (loginId == null || loginId.isEmpty()) {
            reply(exchange, invalid("validation.required", "登录账号不能为空"));
            return;
        }
        String mode = request.getString("LoginMode");
        if (!"1".equals(mode) && !"2".equals(mode) && !"3".equals(mode) && !"5".equals(mode)) {
            reply(exchange, refused("PCOM0002", "不支持的登录方式"));
            return;
        }
        if (formTokens.remove(String.valueOf(request.getString("_tokenName"))) == null) {
            reply(exchange, declined("PCOM0003", "页面已失效，请重新登录"));
            return;
        }
        switch (mode) {
            case "1":
                passwordLogin(exchange, request, loginId);
                break;
            case "2":
                gestureLogin(exchange, request, loginId);
                break;
            case "3":
                fingerLogin(exchange, request, loginId);
                break;
            default:
                if (request.containsKey("LoginPassword")) {
                    register(exchange, request, loginId);
                } else {
                    smsLogin(exchange, request, loginId);
                }
                break;
        }
    }

    private void passwordLogin(HttpExchange exchange, JSONObject request, String loginId) throws IOException {
        Session session = session(exchange, false);
        if (session != null && session.failures > 0) {
            String shown = session.imageCode;
            session.imageCode = null;
            if (shown == null || !shown.equalsIgnoreCase(request.getString("_vTokenName"))) {
                reply(exchange, declined("PCOM0004", "图形验证码错误"));
                return;
            }
        }
        JSONObject user = user(loginId);
        if (!isPassword(user, request.getString("Password"))) {
            session(exchange, true).failures++;
            reply(exchange, declined("PCOM0001", "手机号或密码错误"));
            return;
        }
        loggedIn(exchange, user, request, done("登录成功"));
    }

    private void gestureLogin(HttpExchange exchange, JSONObject request, String loginId) throws IOException {
        JSONObject user = user(loginId);
        JSONObject gesture = user == null ? null : user.getJSONObject("Gesture");
        if (gesture == null || !gesture.getBooleanValue("On") || !gesture.getString("DeviceId").equals(request.getString("DeviceId"))) {
            reply(exchange, done("手势密码已失效，请使用其他方式登录", "NoHandPwd", "1"));
            return;
        }
        if (!gesture.getString("Pattern").equals(request.getString("LoginExtInfo"))) {
            reply(exchange, declined("PCOM0005", "手势密码错误，请重新绘制"));
            return;
        }
        loggedIn(exchange, user, request, done("登录成功"));
    }

    private void fingerLogin(HttpExchange exchange, JSONObject request, String loginId) throws IOException {
        JSONObject user = user(loginId);
        JSONObject keys = user == null ? null : user.getJSONObject("FingerKeys");
        String key = keys == null ? null : keys.getString(request.getString("DeviceId"));
        if (key == null) {
            reply(exchange, done("指纹信息已失效，请使用其他方式登录", "NoHandPwd", "1"));
            return;
        }
        if (!key.equals(openDeviceKey(request.getString("LoginFingerPwd")))) {
            reply(exchange, declined("PCOM0009", "指纹登录失败，请使用其他方式登录"));
            return;
        }
        loggedIn(exchange, user, request, done("登录成功"));
    }

    /**
     * LoginMode 5 with the SMS code: logs the user in, signs an unknown number up, and gives a user
     * without a password the step sign to set one.
     */
    private void smsLogin(HttpExchange exchange, JSONObject request, String loginId) throws IOException {
        if (!useSmsCode(loginId, LOGIN_SCENE, request.getString("LoginSMSMessage"))) {
            reply(exchange, declined("PCOM0006", "短信验证码错误或已失效"));
            return;
        }
        JSONObject user = user(loginId);
        if (user == null) {
            user = signUp(loginId, request.getString("DeviceId"));
        }
        JSONObject answer = done("登录成功");
        if (user.getString("Password") == null) {
            answer.put("NoPassword", "1");
            answer.put("StepSign", issueStepSign(loginId, "register"));
        }
        loggedIn(exchange, user, request, answer);
    }

    /**
     * LoginMode 5 with the step sign of a sign-up: sets the password and logs the user in.
     */
    private void register(HttpExchange exchange, JSONObject request, String loginId) throws IOException {
        JSONObject user = user(loginId);
        if (user == null || !validStepSign(request.getString("StepSign"), loginId, "register")) {
            reply(exchange, declined("PCOM0008", "操作已失效，请重新获取短信验证码"));
            return;
        }
        String problem = newPassword(user, request, "LoginPassword", "ConfLoginPassword");
        if (problem != null) {
            reply(exchange, declined("PCOM0007", problem));
            return;
        }
        loggedIn(exchange, user, request, done("注册成功", "RegistType", "1"));
    }

    private synchronized JSONObject signUp(String loginId, String deviceId) throws IOException {
        Map<String, JSONObject> all = users();
        JSONObject user = new JSONObject();
        user.put("LoginId", loginId);
        user.put("MobilePhone", loginId);
        user.put("CustomerId", String.valueOf(2000000000L + all.size()));
        user.put("Name", "");
        user.put("RealNameFlg", "0");
        user.put("WeightNum", "0");
        user.put("ActivationFlg", "1");
        JSONArray devices = new JSONArray();
        devices.add(deviceId);
        user.put("Devices", devices);
        all.put(loginId, user);
        return user;
    }

    /**
     * Starts a session for user and answers with answer plus the user's fields and the device's
     * risk flags.
     */
    private void loggedIn(HttpExchange exchange, JSONObject user, JSONObject request, JSONObject answer) throws IOException {
        String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        Session session = new Session();
        session.loginId = user.getString("LoginId");
        sessions.put(id, session);
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/pmobile; HttpOnly");
        for (Map.Entry<String, Object> field : user.entrySet()) {
            if (!SECRET.contains(field.getKey())) {
                answer.put(field.getKey(), field.getValue());
            }
        }
        String device = request.getString("DeviceId");
        JSONArray devices = user.getJSONArray("Devices");
        answer.put("DeviceUUID", UUID.nameUUIDFromBytes((session.loginId + "/" + device).getBytes(StandardCharsets.UTF_8)).toString());
        answer.put("NinetyDaysNotLoggedIn", user.getBooleanValue("Dormant") ? "true" : "false");
        answer.put("DeviceBindingFlag", devices != null && device != null && devices.contains(device) ? "Y" : "N");
        reply(exchange, answer);
    }

    private void logout(HttpExchange exchange) throws IOException {
        request(exchange);
        String id = sessionId(exchange);
        if (id == null || sessions.get(id).loginId == null) {
            reply(exchange, noSession());
            return;
        }
        sessions.remove(id);
        reply(exchange, done("退出成功"));
    }

    private void loginSms(HttpExchange exchange) throws IOException {
        JSONObject request = request(exchange);
        String mobile = request.getString("MobilePhone");
        if (mobile == null || !mobile.matches("^1[3-9]\\d{9}$")) {
            reply(exchange, declined("PCOM0010", "手机号码格式不正确"));
            return;
        }
        sendSmsCode(mobile, String.valueOf(request.getString("Scene")));
        reply(exchange, done("短信验证码已发送"));
    }

    private void verifySms(HttpExchange exchange, JSONObject request, JSONObject user) throws IOException {
        if (!user.getString("MobilePhone").equals(request.getString("Mobile"))) {
            reply(exchange, declined("PLON0001", "手机号与当前用户不符"));
            return;
        }
        sendSmsCode(user.getString("MobilePhone"), String.valueOf(request.getString("Scene")));
        reply(exchange, done("短信验证码已发送"));
    }

    private void sendSmsCode(String mobile, String scene) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(mobile + "/" + scene, new String[] {code, String.valueOf(System.currentTimeMillis())});
        shared().put("sms:" + mobile, code);
    }

    /**
     * Uses up the code sent to mobile for scene when code is it and was sent within five minutes.
     */
    private boolean useSmsCode(String mobile, String scene, String code) {
        String[] sent = smsCodes.get(mobile + "/" + scene);
        if (sent == null || code == null || !sent[0].equals(code) || System.currentTimeMillis() - Long.parseLong(sent[1]) > LIFE_MS) {
            return false;
        }
        return smsCodes.remove(mobile + "/" + scene, sent);
    }

    /**
     * UnfreezeAccount (unfreeze) and SetDeviceBinding: OTPPassword is the SMS code, or with
     * ValidateType stringPwd the password; then EquipmentId is bound.
     */
    private void verifyDevice(HttpExchange exchange, JSONObject request, JSONObject user, boolean unfreeze) throws IOException {
        if ("stringPwd".equals(request.getString("ValidateType"))) {
            if (!isPassword(user, request.getString("OTPPassword"))) {
                reply(exchange, declined("PLON0002", "登录密码错误"));
                return;
            }
        } else if (!useSmsCode(user.getString("MobilePhone"), VERIFY_SCENE, request.getString("OTPPassword"))) {
            reply(exchange, declined("PLON0002", "短信验证码错误或已失效"));
            return;
        }
        verified(user, request.getString("EquipmentId"), unfreeze);
        reply(exchange, done(unfreeze ? "账户解冻成功" : "设备绑定成功"));
    }

    private void verifyId(HttpExchange exchange, JSONObject request, JSONObject user) throws IOException {
        String idNumber = user.getString("IdNumber");
        String digits = request.getString("LastSixDigits");
        boolean consistent = idNumber != null && digits != null && digits.length() == 6 && idNumber.toUpperCase().endsWith(digits.toUpperCase());
        if (consistent) {
            verified(user, request.getString("EquipmentId"), true);
        }
        reply(exchange, done("交易成功", "Consistent", consistent ? "true" : "false"));
    }

    private synchronized void verified(JSONObject user, String equipmentId, boolean unfreeze) {
        if (unfreeze) {
            user.put("Dormant", false);
        }
        JSONArray devices = user.getJSONArray("Devices");
        if (devices == null) {
            devices = new JSONArray();
            user.put("Devices", devices);
        }
        if (equipmentId != null && !devices.contains(equipmentId)) {
            devices.add(equipmentId);
        }
    }

    private void verifyGesture(HttpExchange exchange, JSONObject request, JSONObject user) throws IOException {
        JSONObject gesture = user.getJSONObject("Gesture");
        if (gesture == null || !gesture.getString("DeviceId").equals(request.getString("DeviceId"))
                || !gesture.getString("Pattern").equals(request.getString("DevicePwd"))) {
            reply(exchange, declined("PLON0003", "手势密码错误，请重新绘制"));
            return;
        }
        reply(exchange, done("交易成功"));
    }

    private void setGesture(HttpExchange exchange, JSONObject request, JSONObject user) throws IOException {
        String pattern = request.getString("DevicePwd");
        if (pattern == null || !pattern.matches("[0-8]{4,9}") || !pattern.equals(request.getString("ConfirmDevicePwd"))) {
            reply(exchange, declined("PLON0004", "两次绘制的手势密码不一致"));
            return;
        }
        JSONObject old = user.getJSONObject("Gesture");
        JSONObject gesture = new JSONObject();
        gesture.put("Pattern", pattern);
        gesture.put("DeviceId", request.getString("DeviceId"));
        gesture.put("On", old != null && old.getBooleanValue("On"));
        user.put("Gesture", gesture);
        reply(exchange, done("手势密码设置成功"));
    }

    private void switchGesture(HttpExchange exchange, JSONObject request, JSONObject user) throws IOException {
        JSONObject gesture = user.getJSONObject("Gesture");
        boolean on = "1".equals(request.getString("OperateType"));
        if (gesture == null || !gesture.getString("DeviceId").equals(request.getString("DeviceId"))) {
            if (on) {
                reply(exchange, declined("PLON0005", "请先设置手势密码"));
                return;
            }
        } else {
            gesture.put("On", on);
        }
        reply(exchange, done(on ? "手势密码已开启" : "手势密码已关闭"));
    }

    /**
     * DevicePwdType 1 (fingerprint): OperateType 1 stores the device key, 0 drops it; DevicePwd must
     * open to MobilePhone + DeviceId of the session's user.
     */
    private void switchFinger(HttpExchange exchange, JSONObject request, JSONObject user) throws IOException {
        String device = request.getString("DeviceId");
        String key = openDeviceKey(request.getString("DevicePwd"));
        if (!"1".equals(request.getString("DevicePwdType")) || device == null || key == null
                || !key.equals(user.getString("MobilePhone") + device) || !user.getString("MobilePhone").equals(request.getString("MobilePhone"))) {
            reply(exchange, declined("PLON0006", "指纹信息校验失败"));
            return;
        }
        JSONObject keys = user.getJSONObject("FingerKeys");
        if (keys == null) {
            keys = new JSONObject();
            user.put("FingerKeys", keys);
        }
        if ("1".equals(request.getString("OperateType"))) {
            keys.put(device, key);
        } else {
            keys.remove(device);
        }
        reply(exchange, done("交易成功", "RespDataMap", new JSONObject()));
    }

    private void verifyPassword(HttpExchange exchange, JSONObject request, JSONObject user) throws IOException {
        if (!isPassword(user, request.getString("Password"))) {
            reply(exchange, declined("PCIF0001", "原登录密码错误"));
            return;
        }
        JSONObject data = new JSONObject();
        data.put("stepSign", issueStepSign(user.getString("MobilePhone"), "change"));
        reply(exchange, done("交易成功", "RespDataMap", data));
    }

    private void setPassword(HttpExchange exchange, JSONObject request, JSONObject user) throws IOException {
        String id = sessionId(exchange);
        if (!validStepSign(request.getString("StepSign"), user.getString("MobilePhone"), "change")) {
            reply(exchange, declined("PCIF0002", "操作已失效，请重新验证原登录密码"));
            return;
        }
        String problem = newPassword(user, request, "NewPassword", "ConfirmPassword");
        if (problem != null) {
            reply(exchange, declined("PCIF0003", problem));
            return;
        }
        sessions.remove(id);
        reply(exchange, done("登录密码修改成功，请重新登录"));
    }

    private void forgetPassword(HttpExchange exchange) throws IOException {
        JSONObject request = request(exchange);
        String mobile = request.getString("Mobile");
        JSONObject user = mobile == null ? null : user(mobile);
        if (user == null || !validStepSign(request.getString("StepSign"), mobile, "forget")) {
            reply(exchange, declined("PCIF0002", "操作已失效，请重新验证身份"));
            return;
        }
        String problem = newPassword(user, request, "NewPassword", "ConfirmPassword");
        if (problem != null) {
            reply(exchange, declined("PCIF0003", problem));
            return;
        }
        reply(exchange, done("登录密码重置成功"));
    }

    /**
     * Sets user's password to the one the request's two fields hold (made with one issued time
     * stamp) and uses up the request's StepSign; the reason it can't, or null.
     */
    private synchronized String newPassword(JSONObject user, JSONObject request, String field, String confirmationField) {
        List<String> passwords = openPasswords(request.getString(field), request.getString(confirmationField));
        if (passwords == null) {
            return "密码已失效，请重新输入";
        }
        if (!passwords.get(0).equals(passwords.get(1))) {
            return "两次输入的密码不一致";
        }
        if (!passwords.get(0).matches(PASSWORD_RULE)) {
            return "登录密码为8-16位大写字母+小写字母+数字的组合";
        }
        user.put("Password", passwords.get(0));
        shared().remove("step:" + request.getString("StepSign"));
        return null;
    }

    /**
     * The passwords in secure keyboard values all made for one time stamp this server issued and no
     * request has used yet (it is used up here); null when there is none.
     */
    private List<String> openPasswords(String... values) {
        for (String value : values) {
            if (value == null || value.isEmpty()) {
                return null;
            }
        }
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Long> stamp : new ArrayList<>(timeStamps.entrySet())) {
            if (now - stamp.getValue() > LIFE_MS) {
                continue;
            }
            List<String> passwords = new ArrayList<>();
            for (String value : values) {
                String password = ServerKey.open(value, stamp.getKey());
                if (password == null) {
                    break;
                }
                passwords.add(password);
            }
            if (passwords.size() == values.length && timeStamps.remove(stamp.getKey()) != null) {
                return passwords;
            }
        }
        return null;
    }

    /**
     * Whether the secure keyboard value opens (openPasswords, which uses it up) to user's password.
     */
    private boolean isPassword(JSONObject user, String value) {
        List<String> password = openPasswords(value);
        return user != null && password != null && password.get(0).equals(user.getString("Password"));
    }

    /**
     * A device key (RSA/ECB/PKCS1Padding, Base64) opened with one of the server's device key pairs;
     * null when it opens with none.
     */
    private String openDeviceKey(String value) throws IOException {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (PrivateKey key : deviceKeys()) {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, key);
                return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
            } catch (Exception e) {
                // not this key
            }
        }
        return null;
    }

    private synchronized List<PrivateKey> deviceKeys() throws IOException {
        if (deviceKeys == null) {
            File file = new File(LocalServer.dataDir(), "pmobile/device_keys.json");
            JSONObject pairs = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            List<PrivateKey> keys = new ArrayList<>();
            for (String name : pairs.keySet()) {
                try {
                    keys.add(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pairs.getString(name)))));
                } catch (Exception e) {
                    throw new IOException("device key " + name + " in " + file + ": " + e, e);
                }
            }
            deviceKeys = Collections.unmodifiableList(keys);
        }
        return deviceKeys;
    }

    private void queryAgreement(HttpExchange exchange) throws IOException {
        JSONObject request = request(exchange);
        reply(exchange, done("交易成功", "AgreementFlag", agreements.getOrDefault(String.valueOf(request.getString("DeviceId")), "0")));
    }

    private void updateAgreement(HttpExchange exchange) throws IOException {
        JSONObject request = request(exchange);
        agreements.put(String.valueOf(request.getString("DeviceId")), "1".equals(request.getString("AgreementFlag")) ? "1" : "0");
        reply(exchange, done("交易成功"));
    }

    private void updatePrivacy(HttpExchange exchange) throws IOException {
        JSONObject request = request(exchange);
        agreements.put(String.valueOf(request.getString("DeviceId")), "1".equals(request.getString("ViewFlag")) ? "0" : "1");
        reply(exchange, done("交易成功"));
    }

    /**
     * The caller's session id when the server knows it, else null.
     */
    private String sessionId(HttpExchange exchange) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String header : cookies) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && "JSESSIONID".equals(pair[0]) && sessions.containsKey(pair[1])) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    /**
     * The caller's session; with create, one started (and sent with Set-Cookie) when it has none.
     */
    private Session session(HttpExchange exchange, boolean create) {
        String id = sessionId(exchange);
        if (id != null) {
            return sessions.get(id);
        }
        if (!create) {
            return null;
        }
        id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        Session session = new Session();
        sessions.put(id, session);
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/pmobile; HttpOnly");
        return session;
    }

    /**
     * The user logged in with the caller's session, or null.
     */
    private JSONObject sessionUser(HttpExchange exchange) throws IOException {
        Session session = session(exchange, false);
        return session == null || session.loginId == null ? null : user(session.loginId);
    }

    /**
     * The user of loginId, or null.
     */
    private JSONObject user(String loginId) throws IOException {
        return users().get(loginId);
    }

    private synchronized Map<String, JSONObject> users() throws IOException {
        if (users == null) {
            File file = new File(LocalServer.dataDir(), "pmobile/users.json");
            JSONArray list = JSON.parseArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            Map<String, JSONObject> loaded = new ConcurrentHashMap<>();
            for (int i = 0; i < list.size(); i++) {
                JSONObject user = list.getJSONObject(i);
                loaded.put(user.getString("LoginId"), user);
            }
            users = loaded;
        }
        return users;
    }

    /**
     * A JPEG of code's digits, drawn as seven-segment figures (no fonts needed) over a light noise.
     */
    private static byte[] picture(String code) throws IOException {
        int[][] segments = {{1, 1, 1, 1, 1, 1, 0}, {0, 1, 1, 0, 0, 0, 0}, {1, 1, 0, 1, 1, 0, 1}, {1, 1, 1, 1, 0, 0, 1},
                {0, 1, 1, 0, 0, 1, 1}, {1, 0, 1, 1, 0, 1, 1}, {1, 0, 1, 1, 1, 1, 1}, {1, 1, 1, 0, 0, 0, 0},
                {1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 0, 1, 1}};
        BufferedImage image = new BufferedImage(96, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 96, 40);
        for (int i = 0; i < 60; i++) {
            g.setColor(new Color(0xC0C0C0 + RANDOM.nextInt(0x202020)));
            g.fillRect(RANDOM.nextInt(96), RANDOM.nextInt(40), 2, 2);
        }
        g.setColor(new Color(0x333333));
        for (int i = 0; i < code.length(); i++) {
            int[] on = segments[code.charAt(i) - '0'];
            int x = 8 + i * 22;
            int y = 6;
            int w = 14;
            int h = 14;
            int t = 3;
            int[][] rects = {{x, y, w, t}, {x + w - t, y, t, h}, {x + w - t, y + h, t, h}, {x, y + 2 * h - t, w, t},
                    {x, y + h, t, h}, {x, y, t, h}, {x, y + h - t / 2, w, t}};
            for (int s = 0; s < 7; s++) {
                if (on[s] == 1) {
                    g.fillRect(rects[s][0], rects[s][1], rects[s][2], rects[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /**
     * The request's JSON body; an empty object when there is none.
     */
    static JSONObject request(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        String body = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
        JSONObject request = body.isEmpty() ? null : JSON.parseObject(body);
        return request == null ? new JSONObject() : request;
    }

    static JSONObject done(String message) {
        JSONObject answer = new JSONObject();
        answer.put("RespCode", OK);
        answer.put("RespMessage", message);
        return answer;
    }

    /** Done, with one field of the answer. */
    static JSONObject done(String message, String key, Object value) {
        JSONObject answer = done(message);
        answer.put(key, value);
        return answer;
    }

    static JSONObject declined(String code, String message) {
        JSONObject answer = new JSONObject();
        answer.put("RespCode", code);
        answer.put("RespMessage", message);
        return answer;
    }

    static JSONObject refused(String code, String message) {
        JSONObject answer = new JSONObject();
        answer.put("_RejCode", code);
        answer.put("_RejMsg", message);
        return answer;
    }

    static JSONObject invalid(String code, String message) {
        JSONObject error = new JSONObject();
        error.put("_exceptionMessageCode", code);
        error.put("_exceptionMessage", message);
        JSONArray errors = new JSONArray();
        errors.add(error);
        JSONObject answer = new JSONObject();
        answer.put("jsonError", errors);
        return answer;
    }

    static JSONObject noSession() {
        JSONObject answer = new JSONObject();
        answer.put("RespCode", NO_SESSION);
        answer.put("RespMessage", "登录已失效，请重新登录");
        return answer;
    }

    static void reply(HttpExchange exchange, JSONObject answer) throws IOException {
        LocalServer.send(exchange, 200, "application/json; charset=UTF-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }
}
