package host.worker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import worker.Worker;

/**
 * One HTTP exchange of the worker stand-in (its proxy forwarding a request): status, response
 * headers and body. A request that gets no HTTP answer has code Worker.StatusNetErr (523) and an
 * empty body, as the Go worker reports it. Like the Go worker's HTTP client, the proxy keeps the
 * cookies servers set (a session's JSESSIONID) and sends them back with later requests: one
 * cookie jar per app process (the running test's Application), so each test starts with none.
 */
final class Fetch {
    private static volatile Jar jar;

    /**
     * The cookies of one app process.
     */
    private static final class Jar {
        final Object owner;
        final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

        Jar(Object owner) {
            this.owner = owner;
        }
    }

    static CookieManager cookies() {
        Object owner = RuntimeEnvironment.getApplication();
        Jar current = jar;
        if (current == null || current.owner != owner) {
            synchronized (Fetch.class) {
                current = jar;
                if (current == null || current.owner != owner) {
                    current = new Jar(owner);
                    jar = current;
                }
            }
        }
        return current.cookies;
    }
    final int code;
    final Map<String, List<String>> headers;
    final byte[] body;
    final String error;
    final long start;
    final long end;

    private Fetch(int code, Map<String, List<String>> headers, byte[] body, String error, long start, long end) {
        this.code = code;
        this.headers = headers;
        this.body = body;
        this.error = error;
        this.start = start;
        this.end = end;
    }

    static Fetch get(String url) {
        return request(url, "GET", null, Collections.<String, String>emptyMap(), true);
    }

    /**
     * Sends method to url with body (written only when not empty) and headers; redirects are
     * followed only when followRedirects is set.
     */
    static Fetch request(String url, String method, String body, Map<String, String> headers, boolean followRedirects) {
        long start = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(followRedirects);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(30000);
            connection.setUseCaches(false);
            connection.setRequestMethod(method == null || method.isEmpty() ? "GET" : method.toUpperCase(Locale.ROOT));
            String cookie = null;
            for (Map.Entry<String, String> header : headers.entrySet()) {
                String name = header.getKey();
                // Length and connection headers belong to this hop and are set by the connection.
                if (name == null || name.isEmpty() || name.equalsIgnoreCase("Content-Length") || name.equalsIgnoreCase("Connection") || name.equalsIgnoreCase("Host")) {
                    continue;
                }
                if (name.equalsIgnoreCase("Cookie")) {
                    cookie = header.getValue();
                    continue;
                }
                connection.setRequestProperty(name, header.getValue() == null ? "" : header.getValue());
            }
            URI uri = URI.create(url);
            // The jar's cookies for this URL follow those the request carries itself.
            for (List<String> kept : cookies().get(uri, Collections.<String, List<String>>emptyMap()).values()) {
                for (String value : kept) {
                    cookie = cookie == null || cookie.isEmpty() ? value : cookie + "; " + value;
                }
            }
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }
            if (body != null && !body.isEmpty()) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] bytes = read(in);
            cookies().put(uri, connection.getHeaderFields());
            Map<String, List<String>> responseHeaders = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The null key is the status line.
                if (header.getKey() != null) {
                    // Go's http.Header keys are canonical ("Set-Cookie"), whatever case the server sent.
                    responseHeaders.computeIfAbsent(canonical(header.getKey()), k -> new ArrayList<>()).addAll(header.getValue());
                }
            }
            return new Fetch(code, responseHeaders, bytes, null, start, System.currentTimeMillis());
        } catch (IOException | RuntimeException e) {
            return new Fetch((int) Worker.StatusNetErr, new LinkedHashMap<String, List<String>>(), new byte[0], String.valueOf(e), start, System.currentTimeMillis());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A header name as Go's textproto.CanonicalMIMEHeaderKey writes it: each word capitalised.
     */
    static String canonical(String name) {
        StringBuilder canonical = new StringBuilder(name.length());
        boolean upper = true;
        for (char c : name.toCharArray()) {
            canonical.append(upper ? Character.toUpperCase(c) : Character.toLowerCase(c));
            upper = c == '-';
        }
        return canonical.toString();
    }

    boolean ok() {
        return code / 100 == 2;
    }

    String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    static byte[] read(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
