package host.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import host.server.VideoTellerState.Call;
import host.server.VideoTellerState.Session;
import host.server.VideoTellerState.User;

/**
 * Stands in for the video-teller server (the address the SDK is initialised with): the paths of
 * ApiUrls and the literal /vc/ paths, in the request forms the SDK sends (VcExchange). Users log in
 * (customers with an access token, tellers with their password) and get their IM and RTC
 * credentials; a customer's call rings a teller who is ready (or queues), and the teller's answer
 * opens a session with an RTC room and a chat room, told to both sides over IM; tellers change
 * state, invite, transfer and call customers (valet); sessions are joined, paused, recorded and
 * closed, and hand their media key to a member who asks (the login of an account marked
 * "encrypt" in accounts.json says its media is encrypted). Tellers and customers marked "auto"
 * answer by themselves after a moment.
 */
public final class VideoTellerEndpoints {
    private static final long ANSWER_DELAY_MS = 400;

    private final VideoTellerState vc = VideoTellerState.INSTANCE;
    private final Map<String, HttpHandler> endpoints;

    private VideoTellerEndpoints(Map<String, HttpHandler> endpoints) {
        this.endpoints = endpoints;
    }

    interface Endpoint {
        void handle(VcExchange ex) throws IOException;
    }

    /** An endpoint's work for the user the request is from. */
    interface UserEndpoint {
        void handle(VcExchange ex, User user) throws IOException;
    }

    /** An endpoint's work for the user the request is from and the session it names. */
    interface SessionEndpoint {
        void handle(VcExchange ex, User user, Session session) throws IOException;
    }

    /** What a desk teller does when it takes what another teller (user) asks of it. */
    interface AutoAnswer {
        void run(User user, Session session, String receiver);
    }

    /**
     * Adds the server's paths to endpoints.
     */
    public static void register(Map<String, HttpHandler> endpoints) {
        new VideoTellerEndpoints(endpoints).all();
    }

    private void on(String path, Endpoint endpoint) {
        endpoints.put(path, exchange -> {
            try {
                VcExchange ex = new VcExchange(exchange);
                // the face service and the file uploads (a file body, no form) come unsigned
                if (!ex.signed() && !path.startsWith("/vc/trtcAdapter/") && !path.equals("/vc/user/uploadlog") && !path.startsWith("/vc/teller/upload/")) {
                    ex.error("40002", "签名错误");
                    return;
                }
                endpoint.handle(ex);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                LocalServer.send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes("UTF-8"));
            }
        });
    }

    /**
     * The user the request is from (uid with its refresh token), or null after an error reply.
     */
    private User user(VcExchange ex) throws IOException {
        User user = vc.users.get(ex.get("uid"));
        if (user == null || !user.refreshtoken.equals(ex.get("refreshtoken"))) {
            ex.error("40003", "登录已失效，请重新登录");
            return null;
        }
        return user;
    }

    /**
     * The endpoint for the user the request is from (see user).
     */
    private Endpoint loggedIn(UserEndpoint endpoint) {
        return ex -> {
            User user = user(ex);
            if (user != null) {
                endpoint.handle(ex, user);
            }
        };
    }

    /**
     * The endpoint for the user the request is from and the session its field names (an open one
     * with open); without one, 40010.
     */
    private Endpoint withSession(String field, boolean open, SessionEndpoint endpoint) {
        return loggedIn((ex, user) -> {
            Session session = vc.sessionOf(ex.get(field));
            if (found(ex, session, open)) {
                endpoint.handle(ex, user, session);
            }
        });
    }

    /**
     * Whether the session is there (and not closed, with open); when not, the reply says so.
     */
    private static boolean found(VcExchange ex, Session session, boolean open) throws IOException {
        if (session == null || open && session.closed) {
            ex.error("40010", "会话不存在");
            return false;
        }
        return true;
    }

    private void all() {
        users();
        customers();
        sessions();
        records();
        tellers();
        on("/vc/trtcAdapter/getIaiSign", this::detectFace);
    }

    // ---- users

    private void users() {
        on("/vc/user/login", ex -> {
            String uid = ex.get("uid");
            boolean teller = "2".equals(ex.get("utype")) || !ex.get("pwd").isEmpty();
            if (uid.isEmpty()) {
                ex.error("40001", "用户名不能为空");
                return;
            }
            if (teller) {
                JsonObject account = vc.teller(uid);
                if (account == null || !account.get("pwd").getAsString().equals(ex.get("pwd"))) {
                    ex.error("40001", "用户名或密码错误");
                    return;
                }
            } else if (ex.get("accesstoken").isEmpty()) {
                ex.error("40001", "缺少访问令牌");
                return;
            }
            int utype = teller ? 2 : 0;
            String accid = VideoTellerState.accountOf(uid, utype);
            User user = new User(uid, utype, VideoTellerState.sha1(uid + System.nanoTime()), accid, vc.sig(accid));
            vc.users.put(uid, user);
            vc.byAccount.put(accid, uid);
            if (teller) {
                vc.tellerStates.put(uid, "leave");
            }
            JsonObject qq = new JsonObject();
            qq.addProperty("accid", accid);
            qq.addProperty("token", user.sig);
            JsonObject accids = new JsonObject();
            accids.add("qq", qq);
            JsonObject reply = new JsonObject();
            reply.addProperty("uid", uid);
            reply.addProperty("refreshtoken", user.refreshtoken);
            reply.addProperty("accid", accid);
            reply.addProperty("token", user.sig);
            reply.add("accids", accids);
            ex.ok(reply);
        });
        Endpoint keyInfo = loggedIn((ex, user) -> {
            JsonObject qq = new JsonObject();
            qq.addProperty("sdkappid", vc.sdkAppId);
            qq.addProperty("accid", user.accid);
            qq.addProperty("token", user.sig);
            JsonObject ext = new JsonObject();
            ext.add("qq", qq);
            JsonObject reply = new JsonObject();
            reply.addProperty("appkey", vc.sdkAppId);
            reply.addProperty("publicKey", java.util.Base64.getEncoder().encodeToString(vc.mediaKeys.getPublic().getEncoded()));
            reply.addProperty("encryptVideoType", vc.encrypted(user.uid) ? "1" : "0");
            reply.addProperty("custJoinTimeout", 10000);
            reply.addProperty("symmetricEncryption", 0);
            reply.addProperty("asymmetricEncryption", 0);
            reply.add("imExt", ext);
            reply.add("rtcExt", ext.deepCopy());
            ex.ok(reply);
        });
        on("/vc/user/keyinfo", keyInfo);
        on("/vc/user/getkey", keyInfo);
        on("/vc/user/logout", loggedIn((ex, user) -> {
            vc.users.remove(user.uid);
            vc.tellerStates.remove(user.uid);
            ex.ok();
        }));
        on("/vc/user/uploadlog", ex -> {
            if (vc.users.get(ex.get("uid")) == null || ex.body.length == 0) {
                ex.error("40004", "日志上传失败");
                return;
            }
            vc.uploads.put("log/" + ex.get("uid") + "/" + ex.get("dirName"), ex.body);
            ex.ok();
        });
    }

    // ---- customers

    private void customers() {
        on("/vc/customer/call", loggedIn((ex, user) -> {
            JsonObject params = ex.json("params");
            String wanted = params.has("tellerid") ? params.get("tellerid").getAsString() : "";
            String teller = pickTeller(wanted);
            int chatmode = parseInt(ex.get("chatmode"), 3);
            Call call = new Call(ex.get("callid"), user.uid, teller, chatmode, false, teller == null ? "queue" : "ring");
            vc.calls.put(call.callid, call);
            if (teller == null) {
                calling(ex, call, "2", "座席繁忙，正在排队");
                return;
            }
            vc.tellerStates.put(teller, "busy");
            calling(ex, call, "1", "正在呼叫座席");
            ring(call, ex.get("imChannel"), ex.get("rtcChannel"));
        }));
        on("/vc/customer/cancelcall", loggedIn((ex, user) -> {
            for (Call call : vc.calls.values()) {
                // a customer takes its call back, or a teller its call to a customer (valet)
                boolean own = call.valet ? user.uid.equals(call.teller) : call.customer.equals(user.uid);
                if (own && ("ring".equals(call.state) || "queue".equals(call.state))) {
                    call.state = "cancelled";
                    if (call.valet) {
                        vc.push(call.customer, "leave", "");
                    } else if (call.teller != null) {
                        vc.tellerStates.put(call.teller, "ready");
                        vc.push(call.teller, "leave", "");
                    }
                }
            }
            ex.ok();
        }));
        on("/vc/customer/online", loggedIn((ex, user) -> ex.ok()));
        on("/vc/customer/onphone", withSession("sessionid", false, (ex, user, session) -> {
            JsonObject info = new JsonObject();
            info.addProperty("sessionid", session.sessionid);
            info.addProperty("isphone", ex.get("isphone"));
            vc.push(session.teller, "cusOnThePhone", info);
            ex.ok();
        }));
        on("/vc/customer/sendmsg", withSession("sessionid", true, this::sendMsg));
        on("/vc/customer/invitesession", loggedIn((ex, user) -> {
            Session session = vc.sessionOf(vc.inviteCodes.get(ex.get("inviteCode")));
            if (session == null || session.closed) {
                ex.error("40011", "邀请码无效");
                return;
            }
            session.others.add(user.uid);
            JsonObject reply = new JsonObject();
            reply.addProperty("sessionId", session.sessionid);
            reply.addProperty("roomId", session.roomid);
            reply.addProperty("chatroomId", session.chatroomid);
            reply.addProperty("tellerUid", session.teller);
            reply.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
            reply.addProperty("instId", "default");
            ex.ok(reply);
        }));
        on("/vc/customer/multijoined", loggedIn((ex, user) -> ex.ok()));
        on("/vc/customer/waterstain", loggedIn((ex, user) -> {
            String instid = ex.get("instid");
            JsonObject config = vc.waterStain.has(instid) ? vc.waterStain.getAsJsonObject(instid) : vc.waterStain.getAsJsonObject("default");
            ex.ok(config.deepCopy());
        }));
        Endpoint sessionDone = withSession("sessionId", false, (ex, user, session) -> ex.ok());
        on("/vc/customer/ai/recall", sessionDone);
        on("/vc/customer/ai/trans", sessionDone);
        on("/vc/customer/ai/leave", withSession("sessionId", false, (ex, user, session) -> {
            close(session, null);
            ex.ok();
        }));
    }

    /**
     * A text message from user to the session's other members.
     */
    private void sendMsg(VcExchange ex, User user, Session session) throws IOException {
        for (String member : session.members()) {
            if (!member.equals(user.uid)) {
                vc.pushText(user.uid, member, ex.get("msg"));
            }
        }
        ex.ok();
    }

    /**
     * The wanted teller when logged in and ready (or a desk teller, "auto", always at hand), else
     * any ready teller, else none.
     */
    private String pickTeller(String wanted) {
        if (!wanted.isEmpty() && (vc.autoTeller(wanted) || "ready".equals(vc.tellerStates.get(wanted)))) {
            return wanted;
        }
        for (Map.Entry<String, String> state : vc.tellerStates.entrySet()) {
            if ("ready".equals(state.getValue())) {
                return state.getKey();
            }
        }
        return null;
    }

    /**
     * Rings the teller over IM; a desk teller answers by itself after a moment.
     */
    private void ring(Call call, String imChannel, String rtcChannel) {
        if (vc.autoTeller(call.teller)) {
            vc.later(ANSWER_DELAY_MS, () -> answer(call));
            return;
        }
        JsonObject callin = new JsonObject();
        callin.addProperty("callid", call.callid);
        callin.addProperty("uid", call.customer);
        callin.addProperty("utype", "0");
        callin.addProperty("chatmode", call.chatmode);
        callin.addProperty("sec", 0);
        callin.addProperty("clientPlatform", "Android");
        callin.addProperty("imChannel", imChannel.isEmpty() ? "qq" : imChannel);
        callin.addProperty("rtcChannel", rtcChannel.isEmpty() ? "qq" : rtcChannel);
        callin.add("innerData", innerData());
        vc.push(call.teller, "callin", callin);
    }

    /**
     * The teller took the call: the session opens and the caller is told (confirm); a desk
     * teller is in the room at once.
     */
    private Session answer(Call call) {
        Session session = vc.newSession(call.customer, call.teller);
        call.state = "answered";
        call.sessionid = session.sessionid;
        JsonObject confirm = new JsonObject();
        confirm.addProperty("callid", call.callid);
        confirm.addProperty("sessionid", session.sessionid);
        confirm.addProperty("tellerPlatform", "Android");
        confirm.add("innerData", innerData());
        if (call.valet) {
            confirm.addProperty("uid", call.customer);
            vc.push(call.teller, "confirm", confirm);
            if (vc.autoCustomer(call.customer)) {
                vc.room(session.roomid).add(vc.accountOf(call.customer));
            }
        } else {
            confirm.addProperty("uid", call.teller);
            vc.push(call.customer, "confirm", confirm);
            if (vc.autoTeller(call.teller)) {
                vc.room(session.roomid).add(vc.accountOf(call.teller));
            }
        }
        return session;
    }

    /**
     * Ends a session: the others are told (close from the teller, leave from the customer) and
     * everyone leaves the room.
     */
    private void close(Session session, User by) {
        if (session.closed) {
            return;
        }
        session.closed = true;
        vc.rooms.remove(session.roomid);
        if (session.teller != null) {
            vc.tellerStates.computeIfPresent(session.teller, (k, v) -> "ready");
        }
        JsonObject info = new JsonObject();
        info.addProperty("sessionid", session.sessionid);
        if (by != null && by.utype == 0) {
            info.addProperty("uid", by.uid);
            if (session.teller != null) {
                vc.push(session.teller, "leave", info);
            }
        } else if (session.customer != null) {
            info.addProperty("uid", session.teller);
            vc.push(session.customer, "close", info);
        }
    }

    // ---- sessions

    private void sessions() {
        on("/vc/session/join", loggedIn((ex, user) -> {
            Session session = vc.sessionOf(ex.get("sessionid"));
            if (session == null || session.closed || !session.members().contains(user.uid)) {
                ex.error("40010", "会话不存在");
                return;
            }
            JsonObject reply = sessionInfo(session);
            ex.ok(reply);
            if (user.uid.equals(session.customer) && session.teller != null && !vc.autoTeller(session.teller)) {
                vc.push(session.teller, "custJoin", "");
            }
        }));
        on("/vc/session/channel", withSession("sessionid", false, (ex, user, session) -> ex.ok()));
        on("/vc/session/members", loggedIn((ex, user) -> {
            Session session = vc.sessionByRoom(ex.get("chatroomid"));
            JsonArray data = new JsonArray();
            if (session != null) {
                for (String member : session.members()) {
                    JsonObject info = new JsonObject();
                    info.addProperty("uid", member);
                    info.addProperty("accid", vc.accountOf(member));
                    info.addProperty("memberType", member.equals(session.customer) ? 2 : member.equals(session.teller) ? 1 : 3);
                    data.add(info);
                }
            }
            ex.ok("data", data);
        }));
        on("/vc/session/chatroom", loggedIn((ex, user) -> {
            Session session = vc.sessionByRoom(ex.get("chatroomid"));
            if (found(ex, session, true)) {
                ex.ok("chatroomid", session.chatroomid);
            }
        }));
        on("/vc/session/close", loggedIn((ex, user) -> {
            Session session = ex.get("sessionId").isEmpty() ? vc.sessionWith(user.uid) : vc.sessionOf(ex.get("sessionId"));
            if (found(ex, session, false)) {
                close(session, user);
                ex.ok();
            }
        }));
        on("/vc/session/closemulti", withSession("sessionId", false, (ex, user, session) -> {
            if ("true".equals(ex.get("isMasterCus"))) {
                close(session, user);
            } else {
                session.others.remove(user.uid);
            }
            ex.ok();
        }));
        on("/vc/session/end", withSession("sessionId", false, (ex, user, session) -> {
            close(session, user);
            ex.ok();
        }));
        on("/vc/session/sendmsg", withSession("sessionid", true, this::sendMsg));
        on("/vc/session/chatmsg", loggedIn((ex, user) -> {
            Session session = vc.sessionByRoom(ex.get("chatroomid"));
            if (!found(ex, session, true)) {
                return;
            }
            for (String member : session.members()) {
                if (!member.equals(user.uid)) {
                    vc.push(member, ex.get("msgtype"), ex.get("content"));
                }
            }
            ex.ok();
        }));
        Endpoint inSession = loggedIn((ex, user) -> {
            String id = ex.get("sessionid").isEmpty() ? ex.get("sessionId") : ex.get("sessionid");
            Session session = vc.sessionOf(id);
            if (!found(ex, session, true)) {
                return;
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("sessionid", session.sessionid);
            if (!ex.get("tranid").isEmpty()) {
                reply.addProperty("tranid", ex.get("tranid"));
            }
            ex.ok(reply);
        });
        on("/vc/session/messagetype", inSession);
        on("/vc/session/resourceconfirm", inSession);
        on("/vc/session/livingcheck", inSession);
        on("/vc/session/transaction", inSession);
        on("/vc/session/transactionstatus", inSession);
        on("/vc/session/videokey", loggedIn(this::videoKey));
        on("/vc/session/records", withSession("sessionId", false, (ex, user, session) -> {
            ex.ok("records", VcExchange.array(session.records));
        }));
    }

    private JsonObject sessionInfo(Session session) {
        JsonObject reply = new JsonObject();
        reply.addProperty("sessionid", session.sessionid);
        reply.addProperty("roomid", session.roomid);
        reply.addProperty("chatroomid", session.chatroomid);
        reply.addProperty("tellerUid", session.teller == null ? "" : session.teller);
        reply.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        reply.addProperty("sec", session.sec);
        return reply;
    }

    /**
     * The media key of a session its member asks for: the client's token comes RSA-wrapped with
     * the server's public key (cnonce); the key goes back AES-CBC encrypted with token + snonce +
     * the session id from index 8 (the snonce pads that to an AES key length, its first 16 bytes
     * the IV).
     */
    private void videoKey(VcExchange ex, User user) throws IOException {
        Session session = vc.sessionOf(ex.get("sessionId"));
        if (session == null || session.closed || !session.members().contains(user.uid)) {
            ex.error("40010", "会话不存在");
            return;
        }
        String token;
        try {
            javax.crypto.Cipher rsa = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(javax.crypto.Cipher.DECRYPT_MODE, vc.mediaKeys.getPrivate());
            token = new String(rsa.doFinal(java.util.Base64.getMimeDecoder().decode(ex.get("cnonce"))), "UTF-8");
        } catch (Exception e) {
            ex.error("40012", "密钥协商失败");
            return;
        }
        String rest = token + session.sessionid.substring(8);
        int length = rest.length() < 16 ? 16 : rest.length() < 24 ? 24 : 32;
        if (rest.length() >= length) {
            ex.error("40012", "密钥协商失败");
            return;
        }
        StringBuilder snonce = new StringBuilder();
        while (snonce.length() < length - rest.length()) {
            snonce.append(Integer.toHexString(vc.next() % 16));
        }
        synchronized (session) {
            if (session.videoKey == null) {
                session.videoKey = VideoTellerState.sha1(session.sessionid + System.nanoTime()).substring(0, 32);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("sessionkey", VcExchange.encrypt(token + snonce + session.sessionid.substring(8), session.videoKey));
        reply.addProperty("snonce", snonce.toString());
        ex.ok(reply);
    }

    // ---- single-side recording

    private void records() {
        on("/vc/record/open", loggedIn((ex, user) -> {
            Session session = user.utype == 0 ? vc.newSession(user.uid, null) : vc.newSession(null, user.uid);
            // the client asks for an encrypted session in its params ({"sec":"1"})
            session.sec = "1".equals(ex.json("params").has("sec") ? ex.json("params").get("sec").getAsString() : "") ? 1 : 0;
            ex.ok(sessionInfo(session));
        }));
        on("/vc/record/join", withSession("sessionId", true, (ex, user, session) -> ex.ok()));
        Endpoint record = withSession("sessionid", true, (ex, user, session) -> {
            session.records.add(session.sessionid + "/" + user.uid + ".mp4");
            ex.ok();
        });
        on("/vc/record/customer", record);
        on("/vc/record/teller", record);
    }

    // ---- tellers

    private void tellers() {
        stat("/vc/teller/stat/ready", "ready");
        stat("/vc/teller/stat/leave", "leave");
        stat("/vc/teller/stat/busy", "busy");
        stat("/vc/teller/stat/offline", "offline");
        on("/vc/teller/stat/answer", loggedIn((ex, user) -> {
            Call call = vc.calls.get(ex.get("callid"));
            if (call == null || !user.uid.equals(call.teller) || !"ring".equals(call.state)) {
                ex.error("40020", "接听失败，来电已结束");
                return;
            }
            ex.ok("sessionid", answer(call).sessionid);
        }));
        on("/vc/teller/stat/refuseanswer", loggedIn((ex, user) -> {
            Call call = vc.calls.get(ex.get("callid"));
            if (call != null && user.uid.equals(call.teller) && "ring".equals(call.state)) {
                call.state = "refused";
                vc.tellerStates.put(user.uid, "ready");
                vc.push(call.customer, "refused", "");
            }
            ex.ok();
        }));
        on("/vc/teller/stat/cancel", loggedIn((ex, user) -> ex.ok()));
        on("/vc/teller/session/open", loggedIn((ex, user) -> {
            Call call = vc.calls.get(ex.get("callid"));
            Session session = call == null ? null : vc.sessionOf(call.sessionid);
            if (session == null || session.closed || !user.uid.equals(session.teller)) {
                ex.error("40010", "会话不存在");
                return;
            }
            ex.ok(sessionInfo(session));
        }));
        Endpoint tellerInSession = withSession("sessionid", true, (ex, user, session) -> ex.ok());
        on("/vc/teller/session/roomcreated", tellerInSession);
        on("/vc/teller/session/roomjoined", tellerInSession);
        on("/vc/teller/session/end", withSession("sessionid", false, (ex, user, session) -> {
            if (user.uid.equals(session.teller)) {
                close(session, user);
            } else {
                // a teller who handed the session over only leaves its room
                leaveRoom(session, user);
            }
            ex.ok();
        }));
        askTeller("/vc/teller/invite", "invite", (user, session, receiver) -> {
            session.others.add(receiver);
            vc.room(session.roomid).add(vc.accountOf(receiver));
            acceptInvite(user.uid, receiver, session);
        });
        on("/vc/teller/invite/answer", withSession("sessionid", true, (ex, user, session) -> {
            session.others.add(user.uid);
            acceptInvite(session.teller, user.uid, session);
            ex.ok();
        }));
        on("/vc/teller/invite/refuse", loggedIn((ex, user) -> {
            Session session = vc.sessionOf(ex.get("sessionid"));
            if (session != null && session.teller != null) {
                vc.push(session.teller, "refuseInvite", "");
            }
            ex.ok();
        }));
        on("/vc/teller/invite/leave", withSession("sessionid", false, (ex, user, session) -> {
            session.others.remove(user.uid);
            leaveRoom(session, user);
            ex.ok();
        }));
        askTeller("/vc/teller/transfer", "transfer", (user, session, receiver) -> vc.push(user.uid, "transfersure", ""));
        on("/vc/teller/replyTransfer", loggedIn((ex, user) -> {
            String type = ex.get("msgType");
            if (!"transfersure".equals(type) && !"transfercancel".equals(type)) {
                ex.error("40022", "回复类型错误");
                return;
            }
            vc.push(ex.get("sender"), type, "");
            ex.ok();
        }));
        on("/vc/teller/transferclose", loggedIn((ex, user) -> {
            Session session = vc.sessionOf(ex.get("sessionid"));
            String receiver = ex.get("receiver");
            if (session == null || session.closed || vc.teller(receiver) == null) {
                ex.error("40023", "转接失败");
                return;
            }
            session.teller = receiver;
            Set<String> room = vc.rooms.get(session.roomid);
            if (room != null) {
                room.remove(user.accid);
                if (vc.autoTeller(receiver)) {
                    room.add(vc.accountOf(receiver));
                }
            }
            if (session.customer != null) {
                vc.push(session.customer, "transferclose", "");
            }
            ex.ok();
        }));
        on("/vc/teller/handover", loggedIn((ex, user) -> {
            if (vc.teller(ex.get("sender")) == null) {
                ex.error("40021", "该座席不存在");
                return;
            }
            ex.ok();
        }));
        on("/vc/teller/getTellers", loggedIn((ex, user) -> {
            JsonArray tellers = new JsonArray();
            for (String uid : vc.accounts.getAsJsonObject("tellers").keySet()) {
                JsonObject teller = new JsonObject();
                teller.addProperty("uid", uid);
                teller.addProperty("name", vc.teller(uid).get("name").getAsString());
                teller.addProperty("stat", vc.autoTeller(uid) ? "ready" : vc.tellerStates.getOrDefault(uid, "offline"));
                tellers.add(teller);
            }
            ex.ok("tellers", tellers);
        }));
        on("/vc/teller/summary", loggedIn((ex, user) -> {
            vc.tellerStates.put(user.uid, "1".equals(ex.get("isLeave")) ? "leave" : "ready");
            ex.ok();
        }));
        Endpoint finishLast = ex -> {
            String uid = ex.get("uid");
            Session session = vc.sessionWith(uid);
            if (session != null) {
                close(session, vc.users.get(uid));
            }
            ex.ok();
        };
        on("/vc/teller/finishlastsession", finishLast);
        on("/vc/teller/finishlatestsession", finishLast);
        on("/vc/teller/invitecode", withSession("sessionId", true, (ex, user, session) -> {
            String code = String.valueOf(100000 + vc.next());
            vc.inviteCodes.put(code, session.sessionid);
            ex.ok("inviteCode", code);
        }));
        pauseOrResume("/vc/teller/pause", "pause");
        pauseOrResume("/vc/teller/resume", "regain");
        on("/vc/teller/valetcall", loggedIn((ex, user) -> {
            // the teller (uid, uType 2) calls the customer its params name (cusuid)
            JsonObject params = ex.json("params");
            String customer = params.has("cusuid") ? params.get("cusuid").getAsString() : "";
            if (customer.isEmpty()) {
                ex.error("40024", "缺少客户信息");
                return;
            }
            Call call = new Call(ex.get("callId"), customer, user.uid, parseInt(ex.get("chatMode"), 3), true, "ring");
            vc.calls.put(call.callid, call);
            calling(ex, call, "1", "正在呼叫客户");
            if (vc.autoCustomer(customer)) {
                vc.later(ANSWER_DELAY_MS, () -> answer(call));
            } else {
                vc.push(customer, "callin", "");
            }
        }));
        upload("/vc/teller/upload/transfer");
        upload("/vc/teller/upload/session");
    }

    /**
     * Invite and transfer: the session's teller asks another teller (receiver) in, who gets msgType
     * with the invite; a desk teller ("auto") answers by itself after a moment.
     */
    private void askTeller(String path, String msgType, AutoAnswer auto) {
        on(path, withSession("sessionid", true, (ex, user, session) -> {
            String receiver = ex.get("receiver");
            if (vc.teller(receiver) == null || receiver.equals(user.uid)) {
                ex.error("40021", "该座席不存在");
                return;
            }
            if (vc.autoTeller(receiver)) {
                vc.later(ANSWER_DELAY_MS, () -> auto.run(user, session, receiver));
            } else {
                vc.push(receiver, msgType, invite(user.uid, session, ex));
            }
            ex.ok();
        }));
    }

    /** Tells teller that uid took the invite to the session. */
    private void acceptInvite(String teller, String uid, Session session) {
        JsonObject accept = new JsonObject();
        accept.addProperty("uid", uid);
        accept.addProperty("sessionid", session.sessionid);
        vc.push(teller, "acceptInvite", accept);
    }

    /** Takes user's account out of the session's room. */
    private void leaveRoom(Session session, User user) {
        Set<String> room = vc.rooms.get(session.roomid);
        if (room != null) {
            room.remove(user.accid);
        }
    }

    private JsonObject invite(String sender, Session session, VcExchange ex) {
        JsonObject invite = new JsonObject();
        invite.addProperty("sender", sender);
        invite.addProperty("account", ex.get("account"));
        invite.addProperty("sessionid", session.sessionid);
        invite.addProperty("cusuid", session.customer);
        invite.addProperty("desc", ex.get("desc"));
        invite.addProperty("chatmode", parseInt(ex.get("chatmode"), 3));
        invite.addProperty("sec", 0);
        invite.addProperty("imChannel", "qq");
        invite.addProperty("rtcChannel", "qq");
        invite.add("innerData", innerData());
        return invite;
    }

    /** The SDK's data that calls and invites carry. */
    private static JsonObject innerData() {
        JsonObject inner = new JsonObject();
        inner.addProperty("sdkVer", "2.8.40641");
        return inner;
    }

    /**
     * Answers a call placed: its id, succtype and hint.
     */
    private static void calling(VcExchange ex, Call call, String succtype, String hintmsg) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("callid", call.callid);
        reply.addProperty("succtype", succtype);
        reply.addProperty("hintmsg", hintmsg);
        ex.ok(reply);
    }

    private void stat(String path, String state) {
        on(path, loggedIn((ex, user) -> {
            if (user.utype != 2) {
                ex.error("40005", "非座席用户");
                return;
            }
            vc.tellerStates.put(user.uid, state);
            ex.ok("stat", state);
        }));
    }

    private void pauseOrResume(String path, String msgType) {
        on(path, withSession("sessionid", true, (ex, user, session) -> {
            if (session.customer != null) {
                vc.push(session.customer, msgType, "");
            }
            ex.ok();
        }));
    }

    private void upload(String path) {
        on(path, ex -> {
            if (vc.users.get(ex.get("uid")) == null || ex.body.length == 0) {
                ex.error("40004", "图片上传失败");
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1) + "/" + ex.get("sessionid") + "/" + vc.next() + ".jpg";
            vc.uploads.put(name, ex.body);
            ex.ok("path", name);
        });
    }

    /**
     * The face service (JSON {image: data URL}): a picture that decodes is taken to show one face
     * in its middle; anything else has none.
     */
    private void detectFace(VcExchange ex) throws IOException {
        String image;
        try {
            image = com.google.gson.JsonParser.parseString(new String(ex.body, "UTF-8")).getAsJsonObject().get("image").getAsString();
        } catch (Exception e) {
            ex.error("40030", "图片格式错误");
            return;
        }
        int comma = image.indexOf(',');
        java.awt.image.BufferedImage picture = null;
        try {
            picture = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(java.util.Base64.getDecoder().decode(image.substring(comma + 1))));
        } catch (Exception ignored) {
        }
        if (picture == null) {
            ex.error("40031", "未检测到人脸");
            return;
        }
        // Unlike a real face detector, which finds faces from the pixels, this stub reports
        // exactly one face for any picture that decodes: a box over the middle half. A 640x480
        // picture gives X 160, Y 120, Width 320, Height 240, and the stub never reports zero or
        // several faces.
        JsonObject face = new JsonObject();
        face.addProperty("X", picture.getWidth() / 4);
        face.addProperty("Y", picture.getHeight() / 4);
        face.addProperty("Width", picture.getWidth() / 2);
        face.addProperty("Height", picture.getHeight() / 2);
        JsonArray faces = new JsonArray();
        faces.add(face);
        JsonObject reply = new JsonObject();
        reply.add("FaceInfos", faces);
        ex.ok(reply);
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
