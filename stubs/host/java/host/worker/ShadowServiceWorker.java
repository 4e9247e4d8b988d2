package host.worker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import host.server.LocalServer;
import worker.ApiResponse;
import worker.AppApiResponse;
import worker.Context;
import worker.EnvOption;
import worker.Environ;
import worker.Event;
import worker.ServiceWorker;
import worker.Worker;

/**
 * Stands in for the native Go service worker behind worker.ServiceWorker, doing its work in Java:
 * <ul>
 * <li>it fronts the local server (host.server.LocalServer) as the real worker fronts its local
 * proxy: getMappedUrl gives "http://127.0.0.1:&lt;port&gt;" + path, resourceApi/appResourceApi fetch
 * for real;</li>
 * <li>it loads its remote data from that server when made: /worker/central.json (central
 * configuration: getCentralString), /worker/apps.json (appID -> versions: getAppsString) and
 * /worker/repo/main.json (repository "main": getRepoString, and under "stages" the stage
 * definitions). A failed load is an UpdateError event (retry through updateChoice), unreadable
 * data a FatalError; with launchModel "sync" a repository load is framed by GetChangeList
 * Start/Finish events;</li>
 * <li>stage calls become events on ShadowWorker's queue: launchStage("main.x?k=v") looks up
 * stage "x" of repository "main" and posts LaunchStage with its module, mapped path, tag "main.x"
 * and a Context holding its params; "ext:&lt;url&gt;" opens &lt;url&gt; outside (module openext),
 * "http(s)://..." in the web container. It keeps the stage stack for finish/finishTo;</li>
 * <li>session store (memory), secure store (kept in DataDir/worker/secure.json), user token and
 * server time of the stage contexts, gray release (central "gray" offers a version; yes
 * downloads it, reporting worker_downloadpers), sleep/wakeup (central "apptimeout", seconds, asks
 * for a restart after a longer sleep).</li>
 * </ul>
 * The formats are in stubs/README.md.
 */
@Implements(ServiceWorker.class)
public class ShadowServiceWorker {
    private static final String CENTRAL = "/worker/central.json";
    private static final String APPS = "/worker/apps.json";
    private static final String REPO = "/worker/repo/";
    private static final Pattern SCHEME = Pattern.compile("^[A-Za-z][A-Za-z0-9+.-]*:.*");
    private static final ThreadLocal<Boolean> askingOption = new ThreadLocal<>();

    private volatile ServiceWorker self;
    private volatile Environ environ;
    private final String authToken = UUID.randomUUID().toString();
    private final Map<String, String> session = new ConcurrentHashMap<>();
    private final Map<String, String> secure = new ConcurrentHashMap<>();
    private final Map<String, String> secureSm4 = new ConcurrentHashMap<>();
    private volatile JSONObject central = new JSONObject();
    private volatile JSONObject apps = new JSONObject();
    private final Map<String, JSONObject> repos = new ConcurrentHashMap<>();
    /** Tags of the open stages, top first. */
    private final Deque<String> navigation = new ArrayDeque<>();
    private volatile String userToken = "";
    private volatile long timeOffset;
    private volatile long sleptAt;
    private volatile String grayInstalled = "";
    private JSONObject grayOffer;
    private boolean grayDownloading;
    private volatile File tempCache;

    /**
     * A failed load: code for the event's ID, message for its Name.
     */
    private static final class Failure {
        final String code;
        final String message;
        final boolean fatal;

        Failure(String code, String message, boolean fatal) {
            this.code = code;
            this.message = message;
            this.fatal = fatal;
        }
    }

    void start(ServiceWorker self, Environ environ) {
        this.self = self;
        this.environ = environ;
        loadSecure();
        File installed = dataFile("worker/gray/version");
        if (installed != null && installed.isFile()) {
            try {
                grayInstalled = new String(Files.readAllBytes(installed.toPath()), StandardCharsets.UTF_8).trim();
            } catch (IOException e) {
                grayInstalled = "";
            }
        }
        boot();
    }

    private void boot() {
        Failure failure = loadCentral();
        if (failure == null) {
            failure = indexRepo("main");
        }
        if (failure != null) {
            report(failure, this::boot);
            return;
        }
        offerGray();
    }

    private static Event event(String command) {
        Event event = new Event();
        event.setCommand(command);
        return event;
    }

    /**
     * UpdateError (retry runs again on Worker.UpdateRetry) or, for unreadable data, FatalError.
     */
    private void report(Failure failure, Runnable retry) {
        Event event = event(failure.fatal ? "FatalError" : "UpdateError");
        event.setID(failure.code);
        event.setName(failure.message);
        if (!failure.fatal) {
            Shadow.<ShadowEvent>extract(event).onChoice(flags -> {
                if (flags == Worker.UpdateRetry) {
                    new Thread(retry, "worker-retry").start();
                }
            });
        }
        ShadowWorker.post(event);
    }

    private Failure load(String path, Consumer<JSONObject> into, boolean optional) {
        String url = LocalServer.origin() + path;
        Fetch fetch = Fetch.get(url);
        ShadowWorker.point(LocalServer.HOST, url, "GET", fetch);
        if (!fetch.ok()) {
            if (optional && fetch.code == 404) {
                into.accept(new JSONObject());
                return null;
            }
            return new Failure(String.valueOf(fetch.code), "资源更新失败: " + path + " (" + fetch.code + ")", false);
        }
        try {
            JSONObject data = JSON.parseObject(fetch.text(), Feature.OrderedField);
            if (data == null) {
                throw new IllegalArgumentException("empty");
            }
            into.accept(data);
            return null;
        } catch (RuntimeException e) {
            return new Failure("500", "资源数据有误: " + path, true);
        }
    }

    private Failure loadCentral() {
        Failure failure = load(CENTRAL, data -> central = data, false);
        if (failure == null) {
            failure = load(APPS, data -> apps = data, true);
        }
        return failure;
    }

    /**
     * Loads repository id; in the sync launch model the app is told (GetChangeList) while it
     * indexes.
     */
    private Failure indexRepo(String id) {
        boolean sync = "sync".equals(env("launchModel"));
        if (sync) {
            Event start = event("GetChangeList");
            start.setID("Start");
            ShadowWorker.post(start);
        }
        Failure failure = load(REPO + id + ".json", data -> repos.put(id, data), false);
        if (sync) {
            Event finish = event("GetChangeList");
            finish.setID("Finish");
            ShadowWorker.post(finish);
        }
        ShadowWorker.repoLoaded(failure == null);
        ShadowWorker.resourcesIndexed(failure == null ? 0 : Long.parseLong(failure.code));
        return failure;
    }

    private JSONObject repo(String id) {
        JSONObject repo = repos.get(id);
        if (repo == null && indexRepo(id) == null) {
            repo = repos.get(id);
        }
        return repo;
    }

    private static String text(Object value) {
        if (value == null) {
            return "";
        }
        return value instanceof String ? (String) value : JSON.toJSONString(value);
    }

    @Implementation
    protected String getCentralString(String key) {
        return text(central.get(key));
    }

    @Implementation
    protected String getRepoString(String repo, String key) {
        JSONObject data = repo(repo == null || repo.isEmpty() ? "main" : repo);
        return data == null ? "" : text(data.get(key));
    }

    @Implementation
    protected String getAppsString(String appID) {
        return text(apps.get(appID));
    }

    /**
     * 0 when central configuration and apps list were loaded again, 1 when not.
     */
    @Implementation
    protected long refreshCentral() {
        if (loadCentral() != null) {
            return 1;
        }
        offerGray();
        return 0;
    }

    /**
     * Loads repository id again ("" = every loaded one); 0 when all loaded, 1 when not.
     */
    @Implementation
    protected long refreshRepo(String id) {
        List<String> ids = new ArrayList<>();
        if (id == null || id.isEmpty()) {
            ids.addAll(repos.keySet());
            if (ids.isEmpty()) {
                ids.add("main");
            }
        } else {
            ids.add(id);
        }
        long result = 0;
        for (String repo : ids) {
            if (indexRepo(repo) != null) {
                result = 1;
            }
        }
        return result;
    }

    @Implementation
    protected void startup() {
        refreshCentral();
    }

    private String env(String key) {
        Environ e = environ;
        return e == null ? "" : e.getEnv(key);
    }

    /**
     * The value set in the Environ, else what the app's EnvOption answers (DeviceID, ...).
     */
    @Implementation
    protected String envGet(String key) {
        String value = env(key);
        Environ e = environ;
        if (value.isEmpty() && e != null && !Boolean.TRUE.equals(askingOption.get())) {
            EnvOption option = Shadow.<ShadowEnviron>extract(e).option;
            if (option != null) {
                // The option may ask the worker back (DeviceInfoUtils); that call reads only the
                // Environ.
                askingOption.set(true);
                try {
                    value = option.get(key);
                } finally {
                    askingOption.set(false);
                }
            }
        }
        return value == null ? "" : value;
    }

    @Implementation
    protected String getAuthToken() {
        return authToken;
    }

    @Implementation
    protected String proxyGetHost() {
        return LocalServer.HOST;
    }

    @Implementation
    protected long proxyGetPort() {
        return LocalServer.port();
    }

    @Implementation
    protected String proxyGetAddress() {
        return LocalServer.HOST + ":" + LocalServer.port();
    }

    @Implementation
    protected String getDNS(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * A path ("/a", "./a", "a") -> "http://127.0.0.1:port/a"; a URL with a scheme stays as it is.
     */
    static String mapUrl(String url) {
        String path = url == null ? "" : url.trim();
        if (SCHEME.matcher(path).matches()) {
            return path;
        }
        if (path.startsWith("./")) {
            path = path.substring(1);
        }
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        return LocalServer.origin() + path;
    }

    @Implementation
    protected String getMappedUrl(String url) {
        return mapUrl(url);
    }

    private Fetch forward(String url, String method, String body, String header, boolean needRedirect) {
        String target = mapUrl(url);
        Map<String, String> headers = new LinkedHashMap<>();
        if (header != null && !header.trim().isEmpty()) {
            try {
                JSONObject parsed = JSON.parseObject(header);
                if (parsed != null) {
                    for (Map.Entry<String, Object> entry : parsed.entrySet()) {
                        headers.put(entry.getKey(), text(entry.getValue()));
                    }
                }
            } catch (RuntimeException e) {
                System.err.println("worker: request header is not a JSON object: " + header);
            }
        }
        // The local token authenticates the app to the proxy; it is not sent on.
        headers.keySet().removeIf(name -> name.equalsIgnoreCase("X-AuthToken-Local"));
        Fetch fetch = Fetch.request(target, method, body, headers, needRedirect);
        String host;
        try {
            host = new URL(target).getHost();
        } catch (IOException e) {
            host = "";
        }
        ShadowWorker.point(host, target, method, fetch);
        return fetch;
    }

    /**
     * Sends the request (header: JSON object of name -> value) and answers with status, headers
     * and body; 523 when no HTTP answer came.
     */
    @Implementation
    protected ApiResponse resourceApi(String url, String method, String body, String header, boolean needRedirect) {
        Fetch fetch = forward(url, method, body, header, needRedirect);
        ApiResponse response = new ApiResponse();
        Shadow.<ShadowApiResponse>extract(response).fill(fetch);
        return response;
    }

    /**
     * As resourceApi, for the WebView: the url comes prefixed with "mad".
     */
    @Implementation
    protected AppApiResponse appResourceApi(String url, String method, String body, String header, boolean needRedirect) {
        String target = url != null && url.startsWith("mad") ? url.substring(3) : url;
        Fetch fetch = forward(target, method, body, header, needRedirect);
        AppApiResponse response = new AppApiResponse();
        Shadow.<ShadowAppApiResponse>extract(response).fill(fetch);
        return response;
    }

    /**
     * Fetches url into the cache and gives the file's URL; "" when it could not be fetched.
     */
    String mappedFileUrl(String url) {
        String target = mapUrl(url);
        Fetch fetch = Fetch.get(target);
        if (!fetch.ok()) {
            return "";
        }
        try {
            String path = new URL(target).getPath();
            File file = new File(cacheDir(), "worker/files" + (path.isEmpty() ? "/index" : path));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), fetch.body);
            return "file://" + file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The tag of stage id "repo.name?query": "repo.name".
     */
    private static String tagOf(String stageId) {
        int q = stageId.indexOf('?');
        return q < 0 ? stageId : stageId.substring(0, q);
    }

    /**
     * The query's parameters, taken as written (no decoding). A value that starts with '{' or '['
     * runs to its closing bracket, so the raw JSON of Params may hold '&' and '='.
     */
    private static Map<String, String> queryOf(String stageId) {
        Map<String, String> params = new LinkedHashMap<>();
        int q = stageId.indexOf('?');
        if (q < 0) {
            return params;
        }
        String query = stageId.substring(q + 1);
        int i = 0;
        while (i < query.length()) {
            int eq = query.indexOf('=', i);
            int amp = query.indexOf('&', i);
            if (eq < 0 || (amp >= 0 && amp < eq)) {
                int end = amp < 0 ? query.length() : amp;
                if (end > i) {
                    params.put(query.substring(i, end), "");
                }
                i = end + 1;
                continue;
            }
            int end = valueEnd(query, eq + 1);
            params.put(query.substring(i, eq), query.substring(eq + 1, end));
            i = end + 1;
        }
        return params;
    }

    /**
     * Where the value starting at from ends: the next '&', or for JSON the end of its bracket.
     */
    private static int valueEnd(String query, int from) {
        if (from < query.length() && (query.charAt(from) == '{' || query.charAt(from) == '[')) {
            int depth = 0;
            boolean quoted = false;
            for (int i = from; i < query.length(); i++) {
                char c = query.charAt(i);
                if (quoted) {
                    if (c == '\\') {
                        i++;
                    } else if (c == '"') {
                        quoted = false;
                    }
                } else if (c == '"') {
                    quoted = true;
                } else if (c == '{' || c == '[') {
                    depth++;
                } else if ((c == '}' || c == ']') && --depth == 0) {
                    int amp = query.indexOf('&', i);
                    return amp < 0 ? query.length() : amp;
                }
            }
        }
        int amp = query.indexOf('&', from);
        return amp < 0 ? query.length() : amp;
    }

    private void openStage(String command, String stageId) {
        if (stageId == null || stageId.trim().isEmpty()) {
            return;
        }
        String id = stageId.trim();
        String module;
        String path;
        String name;
        String tag;
        String next = "";
        Map<String, String> params = new LinkedHashMap<>();
        if (id.startsWith("ext:")) {
            module = "openext";
            path = id.substring(4);
            name = path;
            tag = "";
        } else if (id.startsWith("http://") || id.startsWith("https://")) {
            module = "web";
            path = id;
            name = id;
            tag = "";
        } else {
            tag = tagOf(id);
            int dot = tag.indexOf('.');
            String repoId = dot < 0 ? "main" : tag.substring(0, dot);
            name = dot < 0 ? tag : tag.substring(dot + 1);
            JSONObject repo = repo(repoId);
            JSONObject stages = repo == null ? null : repo.getJSONObject("stages");
            JSONObject def = stages == null ? null : stages.getJSONObject(name);
            if (def == null) {
                System.err.println("worker: no stage " + tag + " in repository " + repoId);
                return;
            }
            module = def.getString("module");
            String defPath = def.getString("path");
            path = defPath == null || defPath.isEmpty() ? "" : mapUrl(defPath);
            next = def.getString("next");
            JSONObject defParams = def.getJSONObject("params");
            if (defParams != null) {
                for (Map.Entry<String, Object> entry : defParams.entrySet()) {
                    params.put(entry.getKey(), text(entry.getValue()));
                }
            }
            params.putAll(queryOf(id));
        }
        Context context = new Context();
        context.setWorker(self);
        Shadow.<ShadowContext>extract(context).bind(tag, params, next);
        Event event = event(command);
        event.setID(UUID.randomUUID().toString());
        event.setName(name);
        event.setModule(module == null ? "" : module);
        event.setPath(path);
        event.setTag(tag);
        Shadow.<ShadowEvent>extract(event).setContext(context);
        if (!"openext".equals(module)) {
            synchronized (navigation) {
                if ("ReplaceStage".equals(command) && !navigation.isEmpty()) {
                    navigation.pop();
                }
                if (!tag.isEmpty()) {
                    navigation.push(tag);
                }
            }
        }
        ShadowWorker.post(event);
    }

    @Implementation
    protected void launchStage(String stageId) {
        openStage("LaunchStage", stageId);
    }

    @Implementation
    protected void replaceStage(String stageId) {
        openStage("ReplaceStage", stageId);
    }

    private void postFinish(String tag, boolean delete) {
        Event event = event("FinishStage");
        event.setTag(tag);
        event.setIsStageDelete(delete);
        ShadowWorker.post(event);
    }

    /**
     * Closes the current stage.
     */
    @Implementation
    protected void finish() {
        synchronized (navigation) {
            if (!navigation.isEmpty()) {
                navigation.pop();
            }
        }
        postFinish("", false);
    }

    /**
     * Closes the stages above stageId, which stays open.
     */
    @Implementation
    protected void finishTo(String stageId) {
        String tag = tagOf(stageId == null ? "" : stageId.trim());
        synchronized (navigation) {
            if (navigation.contains(tag)) {
                while (!tag.equals(navigation.peek())) {
                    navigation.pop();
                }
            }
        }
        postFinish(tag, false);
    }

    /**
     * Closes stage tag: the current page when it is on top (or no stage), else everything down to
     * and with it.
     */
    void finishStage(String tag) {
        boolean below;
        synchronized (navigation) {
            below = !tag.isEmpty() && navigation.contains(tag) && !tag.equals(navigation.peek());
            if (below) {
                while (!tag.equals(navigation.pop())) {
                    // closes the stages above it
                }
            } else if (!tag.isEmpty() && tag.equals(navigation.peek())) {
                navigation.pop();
            }
        }
        postFinish(below ? tag : "", below);
    }

    /**
     * Goes from stage tag on to its definition's "next" stage, replacing it; closes it when there
     * is none.
     */
    void next(String tag, String next) {
        if (next != null && !next.isEmpty()) {
            openStage("ReplaceStage", next);
        } else {
            finishStage(tag);
        }
    }

    String currentStage() {
        synchronized (navigation) {
            String top = navigation.peek();
            return top == null ? "" : top;
        }
    }

    /**
     * Closes every page and ends the app (StageHandler kills the process).
     */
    @Implementation
    protected void shutdown() {
        Event event = event("LaunchStage");
        event.setModule("Shutdown");
        ShadowWorker.post(event);
    }

    @Implementation
    protected String sessionGetString(String key) {
        String value = key == null ? null : session.get(key);
        return value == null ? "" : value;
    }

    @Implementation
    protected void sessionSetString(String key, String value) {
        if (key != null) {
            session.put(key, value == null ? "" : value);
        }
    }

    @Implementation
    protected String secureGetString(String key) {
        String value = key == null ? null : secure.get(key);
        return value == null ? "" : value;
    }

    @Implementation
    protected void secureSetString(String key, String value) {
        if (key != null) {
            secure.put(key, value == null ? "" : value);
            saveSecure();
        }
    }

    @Implementation
    protected String secureGetSm4(String key) {
        String value = key == null ? null : secureSm4.get(key);
        return value == null ? "" : value;
    }

    @Implementation
    protected void secureSetSm4(String key, String value) {
        if (key != null) {
            secureSm4.put(key, value == null ? "" : value);
            saveSecure();
        }
    }

    private File dataFile(String name) {
        String dir = env("DataDir");
        return dir.isEmpty() ? null : new File(dir, name);
    }

    private synchronized File cacheDir() throws IOException {
        String dir = env("CacheDir");
        if (!dir.isEmpty()) {
            return new File(dir);
        }
        if (tempCache == null) {
            tempCache = Files.createTempDirectory("worker-cache").toFile();
        }
        return tempCache;
    }

    private void loadSecure() {
        File file = dataFile("worker/secure.json");
        if (file == null || !file.isFile()) {
            return;
        }
        try {
            JSONObject stored = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            if (stored == null) {
                return;
            }
            copy(stored.getJSONObject("string"), secure);
            copy(stored.getJSONObject("sm4"), secureSm4);
        } catch (IOException | RuntimeException e) {
            System.err.println("worker: unreadable secure store " + file + ": " + e);
        }
    }

    private static void copy(JSONObject from, Map<String, String> to) {
        if (from != null) {
            for (Map.Entry<String, Object> entry : from.entrySet()) {
                to.put(entry.getKey(), text(entry.getValue()));
            }
        }
    }

    private synchronized void saveSecure() {
        File file = dataFile("worker/secure.json");
        if (file == null) {
            return;
        }
        JSONObject stored = new JSONObject();
        stored.put("string", new LinkedHashMap<>(secure));
        stored.put("sm4", new LinkedHashMap<>(secureSm4));
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), stored.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.err.println("worker: cannot write secure store " + file + ": " + e);
        }
    }

    /**
     * Forgets the user's data: session and secure stores and the user token.
     */
    @Implementation
    protected void clearData() {
        session.clear();
        secure.clear();
        secureSm4.clear();
        userToken = "";
        saveSecure();
    }

    /**
     * Deletes the files the worker cached (CacheDir/worker); true when none is left.
     */
    @Implementation
    protected boolean clearCache() {
        try {
            File dir = new File(cacheDir(), "worker");
            if (!dir.exists()) {
                return true;
            }
            try (Stream<java.nio.file.Path> walk = Files.walk(dir.toPath())) {
                walk.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
            return !dir.exists();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 0 when token t is now the user's token, 1 when t is empty.
     */
    long setToken(String t) {
        if (t == null || t.isEmpty()) {
            return 1;
        }
        userToken = t;
        return 0;
    }

    /**
     * 0 while a user token is set, 1 without one.
     */
    long checkToken() {
        return userToken.isEmpty() ? 1 : 0;
    }

    void clearToken() {
        userToken = "";
    }

    /**
     * Server time in ms: the local clock moved by the last setTimestamp.
     */
    String timestamp() {
        return String.valueOf(System.currentTimeMillis() + timeOffset);
    }

    void setTimestamp(String serverTime) {
        try {
            timeOffset = Long.parseLong(serverTime.trim()) - System.currentTimeMillis();
        } catch (RuntimeException e) {
            System.err.println("worker: timestamp is not a number: " + serverTime);
        }
    }

    @Implementation
    protected void willSleep() {
        sleptAt = System.currentTimeMillis();
    }

    /**
     * After a sleep longer than central "apptimeout" seconds the app is asked to restart.
     */
    @Implementation
    protected void willWakeup() {
        long slept = sleptAt;
        sleptAt = 0;
        long timeout = central.getLongValue("apptimeout");
        if (slept > 0 && timeout > 0 && System.currentTimeMillis() - slept > timeout * 1000) {
            ShadowWorker.post(event("RestartApp"));
        }
    }

    /**
     * Offers central "gray" when its version is not the installed one: a GrayRelease event whose
     * Name holds {"GrayRelease": gray.GrayRelease}.
     */
    private void offerGray() {
        JSONObject gray = central.getJSONObject("gray");
        if (gray == null || gray.getString("version") == null || gray.getString("version").equals(grayInstalled)) {
            return;
        }
        synchronized (this) {
            if (grayOffer != null) {
                return;
            }
            grayOffer = gray;
        }
        Event event = event("GrayRelease");
        event.setID(gray.getString("version"));
        event.setName(named("GrayRelease", gray));
        ShadowWorker.post(event);
    }

    private static String named(String key, JSONObject gray) {
        JSONObject name = new JSONObject();
        JSONObject config = gray.getJSONObject(key);
        name.put(key, config == null ? new JSONObject() : config);
        return name.toJSONString();
    }

    /**
     * "yes" downloads the offered version, "no" declines it until the next start.
     */
    @Implementation
    protected void grayChoice(String choice) {
        JSONObject offer;
        synchronized (this) {
            if ("no".equals(choice)) {
                grayOffer = null;
                return;
            }
            if (!"yes".equals(choice) || grayOffer == null || grayDownloading) {
                return;
            }
            offer = grayOffer;
            grayDownloading = true;
        }
        new Thread(() -> downloadGray(offer), "worker-gray").start();
    }

    /**
     * Downloads gray "url" into DataDir/worker/gray, reporting percent in worker_downloadpers, then
     * posts GrayDownloadFinish or GrayDownloadError (Name from gray's entry of that name).
     */
    private void downloadGray(JSONObject offer) {
        String version = offer.getString("version");
        setPercent(0);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mapUrl(offer.getString("url"))).openConnection();
            if (connection.getResponseCode() != 200) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLengthLong();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    if (total > 0) {
                        setPercent((int) Math.min(99, out.size() * 100L / total));
                    }
                }
            }
            File file = dataFile("worker/gray/" + version + ".zip");
            if (file != null) {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), out.toByteArray());
                Files.write(new File(file.getParentFile(), "version").toPath(), version.getBytes(StandardCharsets.UTF_8));
            }
            synchronized (this) {
                grayInstalled = version;
                grayOffer = null;
                grayDownloading = false;
            }
            setPercent(100);
            Event event = event("GrayDownloadFinish");
            event.setID(version);
            event.setName(named("GrayDownloadFinish", offer));
            ShadowWorker.post(event);
        } catch (IOException | RuntimeException e) {
            synchronized (this) {
                grayDownloading = false;
            }
            // The app's progress task ends only at 100; the error event follows.
            setPercent(100);
            Event event = event("GrayDownloadError");
            event.setID(version);
            event.setName(named("GrayDownloadError", offer));
            ShadowWorker.post(event);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void setPercent(int percent) {
        Environ e = environ;
        if (e != null) {
            e.setEnv("worker_downloadpers", String.valueOf(percent));
        }
    }
}
