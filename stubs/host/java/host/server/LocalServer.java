package host.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stands in for the servers the app reaches (the worker's central/registry/repo servers, the app
 * server behind Engine.getMappedUrl, the page and image servers): one HTTP server on 127.0.0.1.
 * A request goes to the endpoint registered for its exact path if there is one, else to the file of
 * that path under the data folder (stubs/host/data), else gets 404.
 * <p>
 * The port is the system property madp.server.port (default 18090; 0 takes any free port; when the
 * default is taken by another process a free port is used instead). The data folder is the system
 * property madp.server.data, by default stubs/host/data found from user.dir upwards. The server
 * starts once per JVM, on the first start() (the worker stand-in calls it when a worker is made);
 * its state is kept in the JVM's system properties so that Robolectric sandboxes, each with its own
 * copy of this class, share one server.
 */
public final class LocalServer {
    public static final String PORT_PROPERTY = "madp.server.port";
    public static final int DEFAULT_PORT = 18090;
    public static final String DATA_PROPERTY = "madp.server.data";
    public static final String HOST = "127.0.0.1";

    /** Key of the JVM-wide state map in System.getProperties(): port, data, handlers. */
    private static final String STATE_KEY = "madp.server.state";

    private LocalServer() {
    }

    /**
     * Path -> handler of the endpoints that do work (a login checks its user file, a query answers
     * from the data folder). Parts that need an endpoint add it here; tests may add or replace one
     * for a while with handle(path, handler).
     */
    private static Map<String, HttpHandler> endpoints() {
        Map<String, HttpHandler> endpoints = new LinkedHashMap<>();
        endpoints.put(CollectorEndpoint.PATH, new CollectorEndpoint());
        PmobileEndpoints.register(endpoints);
        MiniProgramEndpoints.register(endpoints);
        MegviiEndpoints.register(endpoints);
        VideoTellerEndpoints.register(endpoints);
        TencentCloudEndpoints.register(endpoints);
        PushEndpoints.register(endpoints);
        HomeFeedEndpoints.register(endpoints);
        HomeEndpoints.register(endpoints);
        AppEndpoints.register(endpoints);
        ScreensEndpoints.register(endpoints);
        BridgeEndpoints.register(endpoints);
        return endpoints;
    }

    /**
     * Starts the server unless it runs already, and returns its port.
     */
    public static int start() {
        // The key is an interned literal, one object in the whole JVM: every sandbox's copy of this
        // class locks the same one.
        synchronized (STATE_KEY) {
            Map<String, Object> state = state();
            if (state != null) {
                return (Integer) state.get("port");
            }
            File data = dataDir();
            Map<String, HttpHandler> handlers = new ConcurrentHashMap<>(endpoints());
            HttpServer server = bind();
            server.createContext("/", new Dispatcher(data, handlers));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "LocalServer");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread inherits daemon-ness from the thread that starts the server:
            // started from a daemon thread, it does not keep the JVM alive after the run.
            Thread starter = new Thread(server::start, "LocalServer-start");
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            int port = server.getAddress().getPort();
            Map<String, Object> created = new ConcurrentHashMap<>();
            created.put("port", port);
            created.put("data", data);
            created.put("handlers", handlers);
            System.getProperties().put(STATE_KEY, created);
            // This machine stands for every server: addresses outside it (the hosts and IP
            // addresses the code names) are reached through this server as their proxy, plain
            // HTTP answered by path and HTTPS refused. pom.xml sets the same for the default port.
            for (String scheme : new String[] {"http", "https"}) {
                System.setProperty(scheme + ".proxyHost", HOST);
                System.setProperty(scheme + ".proxyPort", String.valueOf(port));
            }
            System.out.println("LocalServer: http://" + HOST + ":" + port + "/ serves " + data);
            return port;
        }
    }

    /**
     * The port, starting the server if needed.
     */
    public static int port() {
        return start();
    }

    /**
     * "http://127.0.0.1:port", starting the server if needed.
     */
    public static String origin() {
        return "http://" + HOST + ":" + port();
    }

    /**
     * Registers handler for the exact path (no query), replacing and returning the one there was.
     */
    public static HttpHandler handle(String path, HttpHandler handler) {
        start();
        return handlers().put(path, handler);
    }

    /**
     * Drops the handler of path and returns it; the path is then served from the data folder.
     */
    public static HttpHandler remove(String path) {
        start();
        return handlers().remove(path);
    }

    /**
     * The data folder: the system property madp.server.data, else stubs/host/data in user.dir or
     * the nearest parent folder that has it.
     */
    public static File dataDir() {
        Map<String, Object> state = state();
        if (state != null) {
            return (File) state.get("data");
        }
        String configured = System.getProperty(DATA_PROPERTY);
        if (configured != null && !configured.isEmpty()) {
            return new File(configured).getAbsoluteFile();
        }
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File data = new File(dir, "stubs/host/data");
            if (data.isDirectory()) {
                return data;
            }
        }
        throw new IllegalStateException("no stubs/host/data above " + System.getProperty("user.dir") + "; set -D" + DATA_PROPERTY);
    }

    /**
     * The map of what tests read and write kept under key in the JVM's system properties, one for
     * the JVM (each Robolectric sandbox has its own copy of the endpoint classes). The key is a
     * literal: one interned object that every copy locks.
     */
    @SuppressWarnings("unchecked")
    static Map<String, String> shared(String key) {
        synchronized (key) {
            Map<String, String> map = (Map<String, String>) System.getProperties().get(key);
            if (map == null) {
                map = new ConcurrentHashMap<>();
                System.getProperties().put(key, map);
            }
            return map;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> state() {
        return (Map<String, Object>) System.getProperties().get(STATE_KEY);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, HttpHandler> handlers() {
        return (Map<String, HttpHandler>) state().get("handlers");
    }

    private static HttpServer bind() {
        String configured = System.getProperty(PORT_PROPERTY);
        int port = configured == null || configured.isEmpty() ? DEFAULT_PORT : Integer.parseInt(configured.trim());
        try {
            return HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
        } catch (BindException e) {
            if (configured != null && !configured.isEmpty()) {
                throw new IllegalStateException("port " + port + " (" + PORT_PROPERTY + ") is taken", e);
            }
            System.out.println("LocalServer: default port " + port + " is taken, using a free port");
            try {
                return HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 0), 0);
            } catch (IOException again) {
                throw new IllegalStateException(again);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends body with status code and Content-Type type (none when null).
     */
    public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /**
     * The content type the data folder's files are served with, from the file name.
     */
    public static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        int dot = lower.lastIndexOf('.');
        String ext = dot < 0 ? "" : lower.substring(dot + 1);
        switch (ext) {
            case "json":
                return "application/json; charset=UTF-8";
            case "html":
            case "htm":
                return "text/html; charset=UTF-8";
            case "js":
                return "application/javascript; charset=UTF-8";
            case "css":
                return "text/css; charset=UTF-8";
            case "txt":
                return "text/plain; charset=UTF-8";
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "gif":
                return "image/gif";
            case "zip":
                return "application/zip";
            default:
                return "application/octet-stream";
        }
    }

    /**
     * Endpoint of the exact path first, then the data folder's file, then 404.
     */
    private static final class Dispatcher implements HttpHandler {
        private final Path root;
        private final Map<String, HttpHandler> handlers;

        Dispatcher(File data, Map<String, HttpHandler> handlers) {
            this.root = data.toPath().toAbsolutePath().normalize();
            this.handlers = handlers;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String path = exchange.getRequestURI().getPath();
                HttpHandler endpoint = handlers.get(path);
                if (endpoint != null) {
                    endpoint.handle(exchange);
                    return;
                }
                Path file = root.resolve(path.startsWith("/") ? path.substring(1) : path).normalize();
                if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                    send(exchange, 404, "text/plain; charset=UTF-8", ("not found: " + path).getBytes("UTF-8"));
                    return;
                }
                String method = exchange.getRequestMethod();
                if (!"GET".equals(method) && !"HEAD".equals(method)) {
                    send(exchange, 405, "text/plain; charset=UTF-8", (method + " not allowed on " + path).getBytes("UTF-8"));
                    return;
                }
                send(exchange, 200, contentType(file.getFileName().toString()), Files.readAllBytes(file));
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes("UTF-8"));
            }
        }
    }
}
