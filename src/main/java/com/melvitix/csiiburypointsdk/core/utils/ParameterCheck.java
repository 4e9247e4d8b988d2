package com.melvitix.csiiburypointsdk.core.utils;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Checks of event names, property keys and values; a failed check is left in CSIILogBean (code
 * and details) for the caller to report.
 */
public class ParameterCheck {

    private static final int CODE_INVALID = 400;
    private static final int MAX_NAME_LENGTH = 99;
    private static final int MAX_VALUE_LENGTH = 255;

    /**
     * A name is a text of 1 to 99 letters, digits, '_' or '$', not starting with a digit.
     */
    public static void checkEventName(Object name) {
        // One leading character plus {0,98} more allows 1 to 99 characters: "_a1" passes, "1a"
        // fails, and a name that is not a String fails.
        if (!(name instanceof String) || !((String) name).matches("[$a-zA-Z_][$a-zA-Z0-9_]{0," + (MAX_NAME_LENGTH - 1) + "}")) {
            CSIILogBean.setDetails(CODE_INVALID, "event name is invalid: " + name);
        }
    }

    /**
     * A key follows the rules of event names.
     */
    public static void checkKey(Object key) {
        // Null or "" gets the empty-key message; any other key, one that is not a String included,
        // goes to the name rules.
        if (key == null || "".equals(key)) {
            CSIILogBean.setDetails(CODE_INVALID, CSIIAnalysisLogUtils.KEY_EMPTY);
            return;
        }
        checkEventName(key);
    }

    /**
     * A value is a number, boolean, text of at most 255 characters, or a collection, array or map of
     * such values.
     */
    public static void checkValue(Object value) {
        if (value instanceof Number || value instanceof Boolean) {
            return;
        }
        if (value instanceof CharSequence) {
            if (((CharSequence) value).length() > MAX_VALUE_LENGTH) {
                CSIILogBean.setDetails(CODE_INVALID, "value is longer than " + MAX_VALUE_LENGTH + ": " + value);
            }
            return;
        }
        if (value instanceof Collection) {
            // Each bad item is reported by its own setDetails call.
            for (Object item : (Collection<?>) value) {
                checkValue(item);
            }
            return;
        }
        if (value instanceof Map) {
            // Only the map's values are checked, not its keys.
            for (Object item : ((Map<?, ?>) value).values()) {
                checkValue(item);
            }
            return;
        }
        // JSON arrays and objects pass without their contents being checked.
        if (value instanceof JSONArray || value instanceof JSONObject) {
            return;
        }
        // Null ends here as well and fails as unsupported.
        CSIILogBean.setDetails(CODE_INVALID, "value type is not supported: " + value);
    }
}
