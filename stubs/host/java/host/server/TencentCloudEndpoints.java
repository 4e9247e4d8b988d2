package host.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for Tencent's IM and RTC cloud, reached by the IM and TRTC stand-ins
 * (host.tencent): IM login checks the account's signature against the video-teller server's
 * users; messages wait in each account's inbox until polled (/vc/im/poll, waiting a moment for
 * one); groups collect members and spread what one sends. An RTC room is entered with the app
 * id, user and signature of a member of the room's session, and tells who else is in it.
 */
public final class TencentCloudEndpoints {
    private final VideoTellerState vc = VideoTellerState.INSTANCE;
    private final Map<String, HttpHandler> endpoints;

    private TencentCloudEndpoints(Map<String, HttpHandler> endpoints) {
        this.endpoints = endpoints;
    }

    public static void register(Map<String, HttpHandler> endpoints) {
        new TencentCloudEndpoints(endpoints).all();
    }

    private void on(String path, VideoTellerEndpoints.Endpoint endpoint) {
        endpoints.put(path, exchange -> {
            try {
                endpoint.handle(new VcExchange(exchange));
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                LocalServer.send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes("UTF-8"));
            }
        });
    }

    /**
     * A UserSig passes here only when the account is in byAccount and the signature equals vc.sig
     * for it, with no expiry; Tencent's cloud instead verifies the signature and expiry time
     * encoded in the UserSig against the app's secret key.
     */
    private boolean signed(String accid, String sig) {
        return vc.byAccount.containsKey(accid) && vc.sig(accid).equals(sig);
    }

    private void all() {
        on("/vc/im/login", ex -> {
            if (!signed(ex.get("accid"), ex.get("sig"))) {
                ex.error("70001", "UserSig 校验失败");
                return;
            }
            ex.ok();
        });
        on("/vc/im/logout", ex -> ex.ok());
        on("/vc/im/poll", ex -> {
            LinkedBlockingQueue<JsonObject> inbox = vc.inbox(ex.get("accid"));
            JsonArray messages = new JsonArray();
            try {
                JsonObject first = inbox.poll(Math.min(2000, Math.max(0, Long.parseLong(ex.get("wait")))), TimeUnit.MILLISECONDS);
                if (first != null) {
                    messages.add(first);
                    for (JsonObject next; (next = inbox.poll()) != null; ) {
                        messages.add(next);
                    }
                }
            } catch (InterruptedException | NumberFormatException ignored) {
            }
            JsonObject reply = new JsonObject();
            reply.add("messages", messages);
            ex.ok(reply);
        });
        on("/vc/im/group", ex -> {
            Set<String> members = vc.groups.computeIfAbsent(ex.get("group"), k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
            if ("join".equals(ex.get("action"))) {
                members.add(ex.get("accid"));
            }
            ex.ok();
        });
        on("/vc/im/send", ex -> {
            String from = ex.get("from");
            JsonObject message = new JsonObject();
            message.addProperty("from", from);
            message.addProperty("time", System.currentTimeMillis() / 1000);
            if (!ex.get("text").isEmpty()) {
                message.addProperty("text", ex.get("text"));
            } else {
                message.addProperty("data", ex.get("data"));
            }
            String group = ex.get("group");
            if (!group.isEmpty()) {
                Set<String> members = vc.groups.get(group);
                if (members == null || !members.contains(from)) {
                    ex.error("10007", "不在群组中");
                    return;
                }
                message.addProperty("group", group);
                for (String member : members) {
                    if (!member.equals(from)) {
                        vc.inbox(member).add(message.deepCopy());
                    }
                }
            } else {
                vc.inbox(ex.get("to")).add(message);
            }
            ex.ok();
        });
        on("/vc/rtc/enter", ex -> {
            String user = ex.get("userid");
            VideoTellerState.Session session = vc.sessionByRoom(ex.get("roomid"));
            if (!vc.sdkAppId.equals(ex.get("sdkappid")) || !signed(user, ex.get("usersig"))) {
                ex.error("-100018", "UserSig 校验失败");
                return;
            }
            // Entry is refused unless the room belongs to an open session that has this user as a
            // member; TRTC by default lets any user with a valid UserSig enter any room id,
            // creating the room if needed.
            if (session == null || session.closed || !session.members().contains(vc.byAccount.get(user))) {
                ex.error("-100013", "无权进入该房间");
                return;
            }
            vc.room(session.roomid).add(user);
            JsonObject reply = new JsonObject();
            reply.addProperty("elapsed", 120);
            ex.ok(reply);
        });
        on("/vc/rtc/exit", ex -> {
            Set<String> room = vc.rooms.get(ex.get("roomid"));
            if (room != null) {
                room.remove(ex.get("userid"));
            }
            ex.ok();
        });
        on("/vc/rtc/members", ex -> {
            Set<String> room = vc.rooms.get(ex.get("roomid"));
            if (room == null || !room.contains(ex.get("userid"))) {
                ex.error("-3301", "不在房间中");
                return;
            }
            JsonObject reply = new JsonObject();
            reply.add("members", VcExchange.array(room));
            ex.ok(reply);
        });
    }
}
