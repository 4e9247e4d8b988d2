/*
 * Registers an analytics plugin before boot, serves a slow JSON path, and checks that a worker
 * request to it is tracked as a message-exchange point. That point must carry the host, status,
 * method and duration. Requests are sent again on each poll until one for the URL has been
 * recorded.
 */
package tech.belnevex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import host.server.LocalServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tech.belnevex.core.plugin.CSIIBuryPointPlugin;
import tech.belnevex.core.plugin.MADPluginManager;

/** The worker's network points reach the analytics plugin the app registers before the engine starts. */
@RunWith(RobolectricTestRunner.class)
public class NetworkPointTest {

    @Test
    public void workerRequestsAreTrackedAsMessageExchanges() throws Exception {
        // Points arrive from worker threads while the test thread reads them, so the list is
        // copy-on-write.
        List<Map<String, Object>> exchanges = new CopyOnWriteArrayList<>();
        MADPluginManager.registerCsiiBuryPointPlugin(new CSIIBuryPointPlugin() {
            @Override
            public void track(Context context, String eventName, Map<String, Object> map) {
                // Only message-exchange events are kept; any other event the plugin receives is
                // dropped.
                if ("$msg_exchange".equals(eventName)) {
                    exchanges.add(map);
                }
            }
        });
        try (AutoCloseable slow = EngineHost.serve("/slow.json", exchange -> {
            try {
                // The 20 ms pause gives the request a duration that the $req_dur check can bound
                // from below.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            LocalServer.send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
        })) {
            EngineHost.boot();
            String url = Engine.getMappedUrl("/slow.json");
            // the plugin's listener is registered on a thread of its own while the engine starts
            EngineHost.until("a tracked exchange", () -> {
                // Each poll sends a fresh request, so several may be tracked; the first one for
                // this URL is checked below.
                Engine.requestApi(url, "GET", "", "{}", true);
                return exchanges.stream().anyMatch(point -> url.equals(point.get("$url")));
            });
            Map<String, Object> point = exchanges.stream().filter(p -> url.equals(p.get("$url"))).findFirst().get();
            // The mapped URL points at the local server, so the host is 127.0.0.1. The status is
            // recorded as a string.
            assertEquals("127.0.0.1", point.get("$host"));
            assertEquals("200", point.get("$status_code"));
            assertEquals("GET", point.get("$value1"));
            assertEquals("2", point.get("$value2"));
            // The duration is a Long, no smaller than the handler's 20 ms pause.
            assertTrue(((Long) point.get("$req_dur")) >= 20);
        } finally {
            // The plugin is static, so registering null afterwards stops it tracking into later
            // tests.
            MADPluginManager.registerCsiiBuryPointPlugin(null);
        }
    }
}
