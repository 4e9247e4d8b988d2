package host.worker;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import worker.ApiResponse;

/**
 * Stands in for the Go response behind worker.ApiResponse (ServiceWorker.resourceApi): status code
 * as text, body bytes, and the headers as Go's http.Header marshals them, a JSON object of name ->
 * list of values ("" while there are none).
 */
@Implements(ApiResponse.class)
public class ShadowApiResponse {
    private volatile String code = "";
    private volatile byte[] body;
    private final Map<String, List<String>> headers = new LinkedHashMap<>();

    void fill(Fetch fetch) {
        code = String.valueOf(fetch.code);
        body = fetch.body;
        synchronized (headers) {
            headers.clear();
            headers.putAll(fetch.headers);
        }
    }

    @Implementation
    protected byte[] getBody() {
        return body;
    }

    @Implementation
    protected String getCode() {
        return code;
    }

    @Implementation
    protected String getHeader() {
        synchronized (headers) {
            return headers.isEmpty() ? "" : JSON.toJSONString(headers);
        }
    }

    /**
     * The first value of the header named key, whatever its case; "" when absent.
     */
    @Implementation
    protected String headerGet(String key) {
        synchronized (headers) {
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                if (header.getKey().equalsIgnoreCase(key) && !header.getValue().isEmpty()) {
                    return header.getValue().get(0);
                }
            }
        }
        return "";
    }

    /**
     * Replaces the values of the header named key (whatever its case) with value.
     */
    @Implementation
    protected void setHeader(String key, String value) {
        String name = key == null ? "" : key;
        synchronized (headers) {
            headers.keySet().removeIf(k -> k.equalsIgnoreCase(name));
            List<String> values = new ArrayList<>();
            values.add(value == null ? "" : value);
            headers.put(name, values);
        }
    }

    @Implementation
    protected String string() {
        return "ApiResponse{Code:" + code + ",Header:" + getHeader() + ",Body:" + (body == null ? "" : new String(body, StandardCharsets.UTF_8)) + ",}";
    }
}
