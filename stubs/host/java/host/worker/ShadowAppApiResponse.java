package host.worker;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import worker.AppApiResponse;

/**
 * Stands in for the Go response behind worker.AppApiResponse (ServiceWorker.appResourceApi, the
 * WebView's requests): status code as text, body bytes, and the headers as a JSON object of name ->
 * value, several values of one name joined with ", " ("" while there are none).
 */
@Implements(AppApiResponse.class)
public class ShadowAppApiResponse {
    private volatile String code = "";
    private volatile byte[] body;
    private final Map<String, String> headers = new LinkedHashMap<>();

    void fill(Fetch fetch) {
        code = String.valueOf(fetch.code);
        body = fetch.body;
        synchronized (headers) {
            headers.clear();
            for (Map.Entry<String, List<String>> header : fetch.headers.entrySet()) {
                headers.put(header.getKey(), String.join(", ", header.getValue()));
            }
        }
    }

    @Implementation
    protected byte[] appGetBody() {
        return body;
    }

    @Implementation
    protected String appGetCode() {
        return code;
    }

    @Implementation
    protected String appGetHeader() {
        synchronized (headers) {
            return headers.isEmpty() ? "" : JSON.toJSONString(headers);
        }
    }

    /**
     * The value of the header named key, whatever its case; "" when absent.
     */
    @Implementation
    protected String appHeaderGet(String key) {
        synchronized (headers) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey().equalsIgnoreCase(key)) {
                    return header.getValue();
                }
            }
        }
        return "";
    }

    /**
     * Replaces the header named key (whatever its case) with value.
     */
    @Implementation
    protected void appSetHeader(String key, String value) {
        String name = key == null ? "" : key;
        synchronized (headers) {
            headers.keySet().removeIf(k -> k.equalsIgnoreCase(name));
            headers.put(name, value == null ? "" : value);
        }
    }

    @Implementation
    protected String string() {
        return "AppApiResponse{Code:" + code + ",Header:" + appGetHeader() + ",Body:" + (body == null ? "" : new String(body, StandardCharsets.UTF_8)) + ",}";
    }
}
