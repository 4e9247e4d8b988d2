/*
 * Boots the engine and checks four things. getMappedUrl must turn a path into a LocalServer URL,
 * and requestApi must return the worker's status as a string code. CSIIHttpUtils must deliver GET
 * and form POST replies to an HttpResultCallback, and failures must reach it as an int code.
 * Results cross from callback threads into AtomicReferences, which EngineHost.until polls. A
 * temporary /echo.do route records the headers and body the server received and is removed in
 * finally.
 */
package tech.belnevex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;

import host.server.LocalServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tech.belnevex.core.http.CSIIHttpUtils;
import tech.belnevex.core.http.HttpResultCallback;
import tech.belnevex.core.http.WorkerResponse;

/** URL mapping, the worker's requests and the engine's HTTP client against the local server. */
@RunWith(RobolectricTestRunner.class)
public class EngineHttpTest {

    @Test
    public void mappedUrlsAreFetchedThroughTheWorkerWithItsErrorCodes() throws Exception {
        EngineHost.boot();
        // Mapping puts the local origin in front of the path, so "/zyxf/stage.json" becomes origin
        // + "/zyxf/stage.json".
        String url = Engine.getMappedUrl("/zyxf/stage.json");
        assertEquals(LocalServer.origin() + "/zyxf/stage.json", url);

        WorkerResponse found = Engine.requestApi(url, "GET", "", "{}", true);
        // The status comes back as a string, "200", not a number.
        assertEquals("200", found.getCode());
        assertTrue(new String(found.getBody(), StandardCharsets.UTF_8).contains("\"30000002\": \"password.forget\""));

        assertEquals("404", Engine.requestApi(Engine.getMappedUrl("/no/such.json"), "GET", "", "{}", true).getCode());
        assertEquals("523", Engine.requestApi("http://127.0.0.1:1/zyxf/stage.json", "GET", "", "{}", true).getCode());
    }

    @Test
    public void httpClientGetsAndPostsFormsThroughTheWorkerAndReportsFailures() throws Exception {
        EngineHost.boot();
        // The callback may run on another thread, so it stores results in atomic references that
        // the polling checks read.
        AtomicReference<Object> answer = new AtomicReference<>();
        AtomicReference<Integer> failure = new AtomicReference<>();
        HttpResultCallback callback = new HttpResultCallback() {
            @Override
            public void onResponse(Object response) {
                answer.set(response);
            }

            @Override
            public void onException(int code, Throwable throwable) {
                failure.set(code);
            }
        };

        CSIIHttpUtils.getInstance().requestGetString(Engine.getMappedUrl("/data/version.json"), callback);
        EngineHost.until("the version file", () -> answer.get() != null);
        assertTrue(((String) answer.get()).contains("\"android\""));

        AtomicReference<String> received = new AtomicReference<>();
        AtomicReference<String> localToken = new AtomicReference<>();
        // Records the local token header and "content type + body", so one string check covers
        // both the header and the encoding.
        LocalServer.handle("/echo.do", exchange -> {
            localToken.set(exchange.getRequestHeaders().getFirst("X-AuthToken-Local"));
            received.set(exchange.getRequestHeaders().getFirst("Content-Type") + " " + body(exchange));
            LocalServer.send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        });
        try {
            // A LinkedHashMap keeps a, b, c in order so the encoded body is predictable. "x&y=z"
            // must become x%26y%3Dz, or the server would read extra fields.
            Map<String, String> form = new LinkedHashMap<>();
            form.put("a", "1");
            form.put("b", "2");
            form.put("c", "x&y=z");
            // Cleared before each call so the wait sees the new reply and not the last one.
            answer.set(null);
            CSIIHttpUtils.getInstance().requestPostString(Engine.getMappedUrl("/echo.do"), form, callback);
            EngineHost.until("the form reply", () -> answer.get() != null);
            assertEquals("ok", answer.get());
            assertEquals("application/x-www-form-urlencoded a=1&b=2&c=x%26y%3Dz", received.get());
            // an address other than 127.0.0.1 is posted over the network, with the same body
            answer.set(null);
            received.set(null);
            CSIIHttpUtils.getInstance().requestPostString("http://localhost:" + LocalServer.port() + "/echo.do", form, callback);
            EngineHost.until("the form reply over the network", () -> answer.get() != null);
            assertEquals("application/x-www-form-urlencoded a=1&b=2&c=x%26y%3Dz", received.get());
            // the worker's token, added to the requests through the worker, stays with them
            assertNull(localToken.get());
        } finally {
            LocalServer.remove("/echo.do");
        }

        // A missing file must reach onException with the HTTP status 404 as its code.
        CSIIHttpUtils.getInstance().requestGetString(Engine.getMappedUrl("/no/such.json"), callback);
        EngineHost.until("the failure", () -> failure.get() != null);
        assertEquals(404, (int) failure.get());
    }

    /**
     * Reads the whole request body into memory and decodes it as UTF-8.
     */
    private static String body(HttpExchange exchange) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(out);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
