package tech.belnevex.core.http;

import java.util.Map;

/**
 * Request whose body is form fields, sent as key=value pairs joined by '&'.
 */
public class FormRequest extends Request {
    /**
     * Field name to value, so each field name appears at most once.
     */
    public Map<String, String> param;
}
