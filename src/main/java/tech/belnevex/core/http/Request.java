package tech.belnevex.core.http;

import java.util.HashMap;
import java.util.Map;

/**
 * http请求参数; returnType is the class name of the wanted result (String, Bitmap or Byte).
 */
public class Request {
    public String url;
    public String method;
    public String returnType;
    /**
     * Starts empty rather than null, so callers can put headers directly.
     */
    public Map<String, String> headers = new HashMap<>();
}
