package tech.belnevex.core.http;

/**
 * Request whose body is a JSON string.
 */
public class JsonRequest extends Request {
    /**
     * The whole JSON body as one string, not built from fields.
     */
    public String param;
}
