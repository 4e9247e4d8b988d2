package com.altevan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;

import com.altevan.adviser.manager.FHTellerManager;
import com.altevan.adviser.tool.FHTellerLisenter;
import com.altevan.bank.FHBankCallBack;
import com.altevan.bank.FHSurfaceView;
import com.altevan.bank.operator.FHClient;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.ppt.CameraSource;
import com.altevan.fhcommon.utils.CryptoUtil;
import com.altevan.phoneui.AlteVanManager;
import com.altevan.phoneui.LiveData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.trtc.TRTCCloudDef;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import host.server.LocalServer;
import host.tencent.ShadowTRTCCloudImpl;

import tech.belnevex.core.EngineHost;

/**
 * What the video-teller tests share: running the main looper until something holds, a callback
 * that keeps its answer, an event recorder, a logged-in customer or teller, a customer's call from
 * the app's phone screens, the camera's pictures and what is sent of them, and the other side of a
 * call (a customer or a teller talking to the local server directly, as another device would).
 */
public final class VcHost {
    public static final long TIMEOUT_MS = 60000;

    private VcHost() {
    }

    /**
     * Robolectric empties the main looper between tests: a delivery EventBus had queued for the
     * main thread goes with it and leaves EventBus's main-thread poster waiting for it for good.
     * A test whose code posts from other threads to main-thread subscribers starts with the poster
     * free and empty again.
     */
    public static void freshMainThreadDelivery() {
        // These field names are EventBus internals reached by reflection; if EventBus renames
        // them, this fails at runtime.
        Object poster = ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster");
        // Holds the poster's own lock, as its enqueue does, so no post slips in between draining
        // the queue and resetting the flag.
        synchronized (poster) {
            Object queue = ReflectionHelpers.getField(poster, "queue");
            while (ReflectionHelpers.callInstanceMethod(queue, "poll") != null) {
                // dropped with the looper that was to deliver it
            }
            // With handlerActive false, the next enqueue sends a new message to the current looper
            // instead of waiting for the lost one.
            ReflectionHelpers.setField(poster, "handlerActive", false);
        }
    }

    /** Runs the main looper until condition holds, as EngineHost.until does. */
    public static void until(String what, BooleanSupplier condition) throws InterruptedException {
        EngineHost.until(what, condition);
    }

    /** A callback that keeps its one answer. */
    public static final class Result implements FHBusiCallBack {
        /**
         * Volatile because the SDK may answer on another thread; a later call overwrites an
         * earlier answer.
         */
        public volatile String success;
        public volatile String error;

        @Override
        public void onSuccess(String result) {
            success = result;
        }

        @Override
        public void onError(String message) {
            error = message;
        }

        public boolean done() {
            return success != null || error != null;
        }

        /** Waits for the answer and returns the success text (fails on an error). */
        public String await(String what) throws InterruptedException {
            until(what, this::done);
            // fail throws, so an error answer never reaches the return.
            if (error != null) {
                fail(what + " failed: " + error);
            }
            return success;
        }
    }

    /**
     * Every event an SDK listener gets, as "action|info" (a transfer's as "trans|info"): the
     * teller's listener and video callback, and the customer's video callback.
     */
    public static final class Events implements FHTellerLisenter, FHBankCallBack {
        public final List<String> all = Collections.synchronizedList(new ArrayList<String>());

        public void add(String action, String info) {
            // The "|" separator lets has and info match a whole action name.
            all.add(action + "|" + info);
        }

        @Override
        public void onEvent(String action, String info) {
            add(action, info);
        }

        @Override
        public void onCallEvent(String action, String info) {
            add(action, info);
        }

        @Override
        public void onVideoEvent(String action, String info) {
            add(action, info);
        }

        @Override
        public void onMsgEvent(String action, String info) {
            add(action, info);
        }

        @Override
        public void onTransEvent(String info) {
            add("trans", info);
        }

        public boolean has(String action) {
            // Iterating a synchronizedList needs its lock held, as listener threads may add
            // meanwhile.
            synchronized (all) {
                for (String event : all) {
                    // Matching on action plus "|" keeps "CALL_EVENT_INVITE" from matching
                    // "CALL_EVENT_INVITE_ANSWER|...".
                    if (event.startsWith(action + "|")) {
                        return true;
                    }
                }
            }
            return false;
        }

        public String info(String action) {
            synchronized (all) {
                for (String event : all) {
                    if (event.startsWith(action + "|")) {
                        // The first matching event wins; later ones with the same action are not
                        // seen.
                        return event.substring(action.length() + 1);
                    }
                }
            }
            return null;
        }
    }

    /**
     * Logs uid in through FHClient as a customer and gives it a page with its four video surfaces;
     * every event of the client's video callback goes to events.
     */
    public static Activity customer(String uid, final Events events) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        FHClient client = FHClient.getInstance();
        client.init(app, LocalServer.origin());
        Result login = new Result();
        client.login(uid, 0, "token", login);
        login.await("login");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The client gets four surfaces on a bare Activity built for this customer.
        client.setSurface(activity, new FHSurfaceView(activity), new FHSurfaceView(activity), new FHSurfaceView(activity), new FHSurfaceView(activity));
        client.setVideoCallBack(events);
        return activity;
    }

    /**
     * Logs customer in through FHClient and calls teller from a page as the app's phone screens do
     * (AlteVanManager.call); the intent of the screen the call starts.
     */
    public static Intent phoneCall(String customer, String teller) throws Exception {
        FHClient.getInstance().init(RuntimeEnvironment.getApplication(), LocalServer.origin());
        Result login = new Result();
        FHClient.getInstance().login(customer, 0, "token", login);
        login.await("login");
        LiveData data = new LiveData();
        data.setUid(customer);
        data.setChatMode(3);
        data.setToken("token");
        data.setParams("{\"tellerid\":\"" + teller + "\",\"linktype\":\"3\"}");
        data.setExtData("{}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AlteVanManager.getInstance().call(from, data);
        // null when the call started no screen.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Logs teller01 in through FHTellerManager; every event of its listener goes to events. */
    public static void teller(Events events) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        FHTellerManager.getInstance().init(app, LocalServer.origin(), events);
        Result login = new Result();
        // The credentials must match the teller account the local server knows.
        FHTellerManager.getInstance().login("teller01", "Teller01@pwd", "", login);
        login.await("teller login");
    }

    /** The open camera delivers one preview picture of a single grey level. */
    public static void cameraFrame(int grey) {
        // Reads CameraSource's private camera field; the camera must already be open.
        Camera camera = ReflectionHelpers.getField(CameraSource.instance, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is a full-size luma plane plus half as many interleaved chroma bytes: 640x480 gives
        // 307200 + 153600 = 460800.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, 0, size.width * size.height, (byte) grey);
        // Chroma 128 means no colour, so the picture is a pure grey of level grey.
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    /** The luma of the middle of the last picture sent on the main stream (-1 when none). */
    public static int sentGrey() {
        TRTCCloudDef.TRTCVideoFrame frame = ShadowTRTCCloudImpl.current().lastFrame(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        // The middle pixel of a row-major luma plane: 640x480 gives 640*240 + 320 = 153920; & 0xFF
        // reads the byte unsigned, 0..255.
        return frame == null ? -1 : frame.data[frame.width * (frame.height / 2) + frame.width / 2] & 0xFF;
    }

    /**
     * Another device on the local server: it logs in and sends the SDK's request forms itself.
     */
    public static final class Peer {
        public final String uid;
        public String refreshtoken;
        public String accid;
        private String sig;

        public Peer(String uid) {
            this.uid = uid;
        }

        /** Logs in as a teller (pwd) or, with pwd null, as a customer. */
        public Peer login(String pwd) throws Exception {
            JsonObject request = new JsonObject();
            request.addProperty("uid", uid);
            // "2" logs in a teller and "0" a customer; only tellers send pwd.
            request.addProperty("utype", pwd == null ? "0" : "2");
            request.addProperty("accesstoken", "token");
            request.addProperty("appKey", "tzb");
            if (pwd != null) {
                request.addProperty("pwd", pwd);
            }
            JsonObject reply = safe("/vc/user/login", request);
            refreshtoken = reply.get("refreshtoken").getAsString();
            accid = reply.get("accid").getAsString();
            // The reply's token is kept as sig and later sent as the RTC usersig.
            sig = reply.get("token").getAsString();
            return this;
        }

        /** A postSafe request (its JSON gets uid, refreshtoken and appKey); the decrypted reply. */
        public JsonObject safe(String path, JsonObject request) throws Exception {
            // These fields are added only after login; the login request itself goes without them.
            if (refreshtoken != null) {
                request.addProperty("uid", uid);
                request.addProperty("refreshtoken", refreshtoken);
                request.addProperty("appKey", "tzb");
            }
            // A fresh key per request encrypts the body, is sent as the nonce header and decrypts
            // the reply.
            String key = CryptoUtil.generateKey();
            String reply = send(path, "data=" + URLEncoder.encode(CryptoUtil.aesEncrypt(key, request.toString()), "UTF-8"), key);
            return JsonParser.parseString(CryptoUtil.aesDecrypt(key, reply)).getAsJsonObject();
        }

        /** A plain form post with uid and refreshtoken; the reply. */
        public JsonObject post(String path, Map<String, String> form) throws Exception {
            // Meant for after login; refreshtoken goes into the form as it is, unencoded.
            StringBuilder body = new StringBuilder("uid=" + URLEncoder.encode(uid, "UTF-8") + "&refreshtoken=" + refreshtoken);
            for (Map.Entry<String, String> field : form.entrySet()) {
                body.append('&').append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
            return JsonParser.parseString(send(path, body.toString(), CryptoUtil.generateKey())).getAsJsonObject();
        }

        /** The messages waiting in an IM account's inbox on the server (as the IM cloud holds them). */
        public static String inbox(String accid) throws Exception {
            return send("/vc/im/poll", "accid=" + URLEncoder.encode(accid, "UTF-8") + "&wait=500", CryptoUtil.generateKey());
        }

        /** Enters an RTC room with the IM/RTC credentials of the login (as its TRTC engine does). */
        public void enterRoom(String roomId) throws Exception {
            // The RTC app id comes from the logged-in user's keyinfo reply.
            String appId = post("/vc/user/keyinfo", Collections.<String, String>emptyMap()).get("appkey").getAsString();
            JsonObject reply = JsonParser.parseString(send("/vc/rtc/enter", "sdkappid=" + appId + "&roomid=" + roomId
                    + "&userid=" + URLEncoder.encode(accid, "UTF-8") + "&usersig=" + sig, CryptoUtil.generateKey())).getAsJsonObject();
            // Any errcode but "0" fails the test with the whole reply.
            if (!"0".equals(reply.get("errcode").getAsString())) {
                fail("enter room: " + reply);
            }
        }

        /** Joins an IM group (as the IM cloud's members do). */
        public void joinGroup(String group) throws Exception {
            send("/vc/im/group", "action=join&group=" + URLEncoder.encode(group, "UTF-8") + "&accid=" + URLEncoder.encode(accid, "UTF-8"), CryptoUtil.generateKey());
        }

        /** Sends custom data to an IM group. */
        public void sendGroup(String group, String data) throws Exception {
            // The data is Base64 and then URL-encoded; awaitMessage decodes the same Base64.
            send("/vc/im/send", "from=" + URLEncoder.encode(accid, "UTF-8") + "&group=" + URLEncoder.encode(group, "UTF-8")
                    + "&data=" + URLEncoder.encode(java.util.Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.UTF_8)), "UTF-8"), CryptoUtil.generateKey());
        }

        /**
         * Waits for a custom message of msgType in an IM account's inbox and returns its content as
         * JSON text (messages before it are taken from the inbox too).
         */
        public static String awaitMessage(String accid, String msgType) throws Exception {
            long end = System.currentTimeMillis() + TIMEOUT_MS;
            // Each poll takes messages out of the inbox, so a message passed over here is gone for
            // later waits; await message types in the order they arrive.
            while (System.currentTimeMillis() < end) {
                for (com.google.gson.JsonElement message : JsonParser.parseString(inbox(accid)).getAsJsonObject().getAsJsonArray("messages")) {
                    JsonObject json = message.getAsJsonObject();
                    // Messages without data, or whose data is not JSON, are skipped.
                    if (!json.has("data")) {
                        continue;
                    }
                    com.google.gson.JsonElement parsed;
                    try {
                        parsed = JsonParser.parseString(new String(java.util.Base64.getDecoder().decode(json.get("data").getAsString()), StandardCharsets.UTF_8));
                    } catch (RuntimeException notJson) {
                        continue;
                    }
                    // A non-object payload becomes an empty object, which has no msgType.
                    JsonObject data = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
                    if (data.has("msgType") && msgType.equals(data.get("msgType").getAsString())) {
                        com.google.gson.JsonElement content = data.get("content");
                        // A string content comes back unquoted; objects and arrays come back as
                        // JSON text.
                        return content.isJsonPrimitive() ? content.getAsString() : content.toString();
                    }
                }
            }
            // fail throws, so the null below is never returned.
            fail("no " + msgType + " message for " + accid);
            return null;
        }

        private static String send(String path, String body, String nonce) throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(LocalServer.origin() + path).openConnection();
            String stime = String.valueOf(System.currentTimeMillis());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("stime", stime);
            connection.setRequestProperty("nonce", nonce);
            // sign is the SHA-1 of "token" + stime + nonce, with the same stime and nonce that go
            // out as headers.
            connection.setRequestProperty("sign", CryptoUtil.sha1("token" + stime + nonce));
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // getInputStream throws for an HTTP error status, so error replies surface as
            // exceptions.
            try (InputStream in = connection.getInputStream()) {
                byte[] buf = new byte[4096];
                // read returns -1 at the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
