package host.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the video-teller server and its IM/RTC cloud know while the local server runs: users
 * logged in (with their IM/RTC account and signature), tellers' states, calls, sessions with
 * their rooms, the messages waiting for each IM account, and who is in each RTC room. Accounts
 * come from data/vc/accounts.json: tellers with passwords ("auto" ones answer by themselves, as a
 * teller at a desk would), and customers that answer a teller's call by themselves or whose media
 * is encrypted ("encrypt"); any customer id with an access token may log in.
 */
final class VideoTellerState {
    static final VideoTellerState INSTANCE = new VideoTellerState();

    final JsonObject accounts;
    final JsonObject waterStain;
    final String sdkAppId;
    private final String secret;
    /** The key pair whose public half clients wrap their media-key token with (RSA). */
    final java.security.KeyPair mediaKeys;

    /** uid -> user logged in. */
    final Map<String, User> users = new ConcurrentHashMap<>();
    /** IM/RTC account -> uid. */
    final Map<String, String> byAccount = new ConcurrentHashMap<>();
    /** teller uid -> state: offline, ready, leave, busy. */
    final Map<String, String> tellerStates = new ConcurrentHashMap<>();
    final Map<String, Call> calls = new ConcurrentHashMap<>();
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** IM account -> messages waiting. */
    final Map<String, LinkedBlockingQueue<JsonObject>> inboxes = new ConcurrentHashMap<>();
    /** IM group -> member accounts. */
    final Map<String, Set<String>> groups = new ConcurrentHashMap<>();
    /** RTC room -> accounts in it. */
    final Map<String, Set<String>> rooms = new ConcurrentHashMap<>();
    /** invite code -> session id. */
    final Map<String, String> inviteCodes = new ConcurrentHashMap<>();
    /** uploaded files (logs, images): name -> bytes. */
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "VideoTeller-timer");
        t.setDaemon(true);
        return t;
    });
    private final AtomicInteger counter = new AtomicInteger(1);

    private VideoTellerState() {
        File dir = new File(LocalServer.dataDir(), "vc");
        accounts = read(new File(dir, "accounts.json"));
        waterStain = read(new File(dir, "waterstain.json"));
        sdkAppId = accounts.get("sdkappid").getAsString();
        secret = accounts.get("secret").getAsString();
        try {
            java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            mediaKeys = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject read(File file) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    /** A user logged in: type 0 customer, 2 teller. */
    static final class User {
        final String uid;
        final int utype;
        final String refreshtoken;
        final String accid;
        final String sig;

        User(String uid, int utype, String refreshtoken, String accid, String sig) {
            this.uid = uid;
            this.utype = utype;
            this.refreshtoken = refreshtoken;
            this.accid = accid;
            this.sig = sig;
        }
    }

    /** A call from a customer to a teller, or from a teller to a customer (valet). */
    static final class Call {
        final String callid;
        final String customer;
        String teller;
        final int chatmode;
        final boolean valet;
        /** queue, ring, answered, cancelled, refused */
        volatile String state;
        volatile String sessionid;

        Call(String callid, String customer, String teller, int chatmode, boolean valet, String state) {
            this.callid = callid;
            this.customer = customer;
            this.teller = teller;
            this.chatmode = chatmode;
            this.valet = valet;
            this.state = state;
        }
    }

    /** A video session: its customer and teller, others invited, and its RTC room and IM chat room. */
    static final class Session {
        final String sessionid;
        final String roomid;
        final String chatroomid;
        volatile String customer;
        volatile String teller;
        final Set<String> others = new LinkedHashSet<>();
        final long created = System.currentTimeMillis();
        volatile boolean closed;
        final List<String> records = new ArrayList<>();
        /** 1 when the session's media is encrypted (with videoKey). */
        volatile int sec;
        /** The media key of the session, made when first asked for. */
        volatile String videoKey;

        Session(String sessionid, String roomid, String chatroomid) {
            this.sessionid = sessionid;
            this.roomid = roomid;
            this.chatroomid = chatroomid;
        }

        Set<String> members() {
            Set<String> members = new LinkedHashSet<>();
            if (customer != null) {
                members.add(customer);
            }
            if (teller != null) {
                members.add(teller);
            }
            members.addAll(others);
            return members;
        }
    }

    int next() {
        return counter.getAndIncrement();
    }

    /** The signature (user sig) of an IM/RTC account. */
    String sig(String accid) {
        // The signature is a SHA-1 hex of the secret and the account, so it never expires, unlike
        // the IM/RTC cloud's UserSig, which carries an expiry time.
        return sha1(secret + ":" + accid);
    }

    static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    JsonObject teller(String uid) {
        JsonObject tellers = accounts.getAsJsonObject("tellers");
        return uid != null && tellers.has(uid) ? tellers.getAsJsonObject(uid) : null;
    }

    boolean autoTeller(String uid) {
        JsonObject teller = teller(uid);
        return teller != null && teller.has("auto") && teller.get("auto").getAsBoolean();
    }

    boolean autoCustomer(String uid) {
        JsonObject customers = accounts.getAsJsonObject("customers");
        return customers.has(uid) && customers.getAsJsonObject(uid).get("auto").getAsBoolean();
    }

    /** Whether the account's media is encrypted ("encrypt" in accounts.json). */
    boolean encrypted(String uid) {
        JsonObject account = teller(uid);
        if (account == null && accounts.getAsJsonObject("customers").has(uid)) {
            account = accounts.getAsJsonObject("customers").getAsJsonObject(uid);
        }
        return account != null && account.has("encrypt") && account.get("encrypt").getAsBoolean();
    }

    /** The IM/RTC account of a user: "c_" + uid for customers, "t_" + uid for tellers. */
    static String accountOf(String uid, int utype) {
        return (utype == 2 ? "t_" : "c_") + uid;
    }

    /** The account of uid, logged in or not (tellers are known from their file). */
    String accountOf(String uid) {
        User user = users.get(uid);
        if (user != null) {
            return user.accid;
        }
        return accountOf(uid, teller(uid) != null ? 2 : 0);
    }

    Session newSession(String customer, String teller) {
        int n = next();
        Session session = new Session("vcsession" + System.currentTimeMillis() + n, String.valueOf(100000 + n), String.valueOf(200000 + n));
        session.customer = customer;
        session.teller = teller;
        sessions.put(session.sessionid, session);
        return session;
    }

    Session sessionOf(String sessionid) {
        return sessionid == null ? null : sessions.get(sessionid);
    }

    /** The open session uid is in, the newest first. */
    Session sessionWith(String uid) {
        Session found = null;
        for (Session session : sessions.values()) {
            if (!session.closed && session.members().contains(uid) && (found == null || session.created >= found.created)) {
                found = session;
            }
        }
        return found;
    }

    Session sessionByRoom(String id) {
        for (Session session : sessions.values()) {
            if (session.roomid.equals(id) || session.chatroomid.equals(id)) {
                return session;
            }
        }
        return null;
    }

    /** Puts a custom IM message {msgType, content} in the account's inbox. */
    void push(String toUid, String msgType, Object content) {
        JsonObject data = new JsonObject();
        data.addProperty("msgType", msgType);
        if (content instanceof JsonObject) {
            data.add("content", (JsonObject) content);
        } else {
            data.addProperty("content", String.valueOf(content));
        }
        JsonObject message = new JsonObject();
        message.addProperty("from", "administrator");
        message.addProperty("time", System.currentTimeMillis() / 1000);
        message.addProperty("data", java.util.Base64.getEncoder().encodeToString(data.toString().getBytes(StandardCharsets.UTF_8)));
        inbox(accountOf(toUid)).add(message);
    }

    /** Puts a text IM message from one user to another in the receiver's inbox. */
    void pushText(String fromUid, String toUid, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("from", accountOf(fromUid));
        message.addProperty("time", System.currentTimeMillis() / 1000);
        message.addProperty("text", text);
        inbox(accountOf(toUid)).add(message);
    }

    LinkedBlockingQueue<JsonObject> inbox(String accid) {
        return inboxes.computeIfAbsent(accid, k -> new LinkedBlockingQueue<>());
    }

    Set<String> room(String roomid) {
        return rooms.computeIfAbsent(roomid, k -> ConcurrentHashMap.newKeySet());
    }

    void later(long ms, Runnable task) {
        timer.schedule(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    static Map<String, String> map(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
