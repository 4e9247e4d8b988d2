/*
 * Static helpers for building and reshaping org.json values: inserting values while skipping blank
 * ones, merging JSON objects and maps, pretty-printing JSON text with tab indentation, and turning
 * a JSON array of rule objects into NameValuePair lists. The methods are independent except that
 * filterForNollValues delegates to checkMapValue and formatJson uses addIndentBlank for
 * indentation. No state is shared apart from the log tag.
 */
package com.melvitix.csiiburypointsdk.core.utils;

import android.text.TextUtils;

import com.melvitix.csiiburypointsdk.config.NameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSIIJSONUtils {
    private static final String TAG = CSIIJSONUtils.class.getSimpleName();

    /**
     * Appends one tab per indent level; an indent of zero or less appends nothing.
     */
    private static void addIndentBlank(StringBuilder sb, int indent) {
        try {
            for (int i = 0; i < indent; i++) {
                sb.append('\t');
            }
        } catch (Exception e) {
            CSIIAnalysisLogUtils.printStackTrace(e);
        }
    }

    /**
     * A String value that is empty or "unknown" in any letter case is dropped, and a String never
     * overwrites a key that already exists. Any non-String value always reaches put and replaces
     * the old entry; a null value is not a String, so it also reaches put, which in org.json
     * removes the key.
     */
    public static void checkMapValue(JSONObject map, String key, Object value) throws JSONException {
        if (value instanceof String) {
            String val = String.valueOf(value);
            if (TextUtils.isEmpty(val) || "unknown".equalsIgnoreCase(val)) {
                return;
            }

            if (map.has(key)) {
                return;
            }
        }
        map.put(key, value);
    }

    /**
     * Mutates and returns result, with values from tag overwriting equal keys. If only one
     * argument is non-null that one is returned unchanged, and both null gives null.
     */
    public static JSONObject combineJson(JSONObject result, JSONObject tag) throws JSONException {
        if (result != null && tag != null) {
            Iterator<String> keys = tag.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = tag.opt(key);
                // Entries whose key or value CSIICommonUtils.isEmpty judges empty are not copied.
                if (!CSIICommonUtils.isEmpty(key) && !CSIICommonUtils.isEmpty(value)) {
                    result.put(key, value);
                }
            }

            return result;
        } else if (result != null) {
            return result;
        } else {
            return tag;
        }
    }

    /**
     * Values judged empty are skipped before checkMapValue applies its own String rules; a
     * JSONException from put is logged and swallowed, so the caller never sees it.
     */
    public static void filterForNollValues(JSONObject dataJson, String key, Object value) {
        if (CSIICommonUtils.isEmpty(value)) {
            return;
        } else {
            try {
                checkMapValue(dataJson, key, value);
            } catch (JSONException e) {
                CSIIAnalysisLogUtils.e(TAG, "filter for noll values error : " + e.getMessage());
            }
        }
    }

    /**
     * Single pass that adds a newline and indentation after each opening bracket and comma, and
     * before each closing bracket, but only outside string literals. Example: {"a":1,"b":[2]}
     * becomes {, then tab "a":1, and tab "b":[, then two tabs 2, then tab ], then }, one per line.
     * Null, empty or failing input returns "".
     */
    public static String formatJson(String s) {
        try {
            if (s != null && !"".equals(s)) {
                int indent = 0;
                // Holds the previous character so that a quote or comma preceded by a backslash
                // does not toggle or break the quote state.
                char letter = 0;
                StringBuilder sb = new StringBuilder();
                boolean isInQuote = false;
                for (int i = 0; i < s.length(); i++) {
                    char c = s.charAt(i);
                    switch (c) {
                        case '{':
                        case '[':
                            sb.append(c);
                            if (!isInQuote) {
                                sb.append('\n');
                                indent++;
                                addIndentBlank(sb, indent);
                            }
                            break;
                        case '}':
                        case ']':
                            if (!isInQuote) {
                                sb.append('\n');
                                indent--;
                                addIndentBlank(sb, indent);
                            }
                            sb.append(c);
                            break;
                        case ',':
                            sb.append(c);
                            if (letter != '\\' && !isInQuote) {
                                sb.append('\n');
                                addIndentBlank(sb, indent);
                            }
                            break;
                        case '"':
                            if (letter != '\\') {
                                isInQuote = !isInQuote;
                            }
                            sb.append(c);
                            break;
                        case '\\':
                            // backslashes are left out of the formatted output
                            break;
                        default:
                            sb.append(c);
                            break;
                    }
                    // Set even for dropped backslashes, so in a \" pair the quote is still seen as
                    // escaped and isInQuote keeps its value.
                    letter = c;
                }

                return sb.toString();
            }
        } catch (Exception e) {
            CSIIAnalysisLogUtils.printStackTrace(e);
        }
        return "";
    }

    /**
     * Copies every entry of dataMap into dataJson, overwriting equal keys. Nothing is copied when
     * either map is empty, so an empty dataJson stays empty.
     */
    public static void mergeMap(HashMap<String, Object> dataJson, Map<String, Object> dataMap) {
        if (!dataJson.isEmpty() && !dataMap.isEmpty()) {
            Set<String> keys = dataMap.keySet();

            for (String key : keys) {
                dataJson.put(key, dataMap.get(key));
            }
        }
    }

    /**
     * Returns null, not an empty object, for a null or empty map; entries with an empty key or
     * null value are skipped. Nested maps and collections become JSON objects and arrays.
     */
    public static JSONObject mergeMapFormJson(Map<String, Object> mergeJson) throws JSONException {
        JSONObject jsonObject = null;
        if (mergeJson == null || mergeJson.size() <= 0) {
            CSIIAnalysisLogUtils.i(TAG, "collect json data is empty");
            return jsonObject;
        }
        jsonObject = new JSONObject();
        Iterator<Map.Entry<String, Object>> iterator = mergeJson.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            Object val = entry.getValue();
            if (!TextUtils.isEmpty(key) && val != null) {
                jsonObject.put(key, JSONObject.wrap(val));
            }
        }

        return jsonObject;
    }

    /**
     * Returns null both when the key is missing and when it holds JSON null; otherwise optString
     * turns numbers and booleans into their text.
     */
    public static String optionalStringKey(JSONObject data, String key) {
        if (data.has(key) && !data.isNull(key)) {
            return data.optString(key);
        }
        return null;
    }

    /**
     * Removes the key in place and returns the same object; a null input yields a new empty object
     * instead of null.
     */
    public static JSONObject removeKey(JSONObject data, String key) {
        JSONObject removeObj = new JSONObject();
        if (data != null) {
            if (data.has(key)) {
                data.remove(key);
            }

            return data;
        }
        return removeObj;
    }

    /**
     * Null and empty arrays both give null, so callers cannot tell them apart.
     */
    public static String toJSONString(JSONArray array) {
        if (array != null && array.length() != 0) {
            return array.toString();
        }
        return null;
    }

    /**
     * Always returns a new HashMap, either empty or a shallow copy of the entries.
     */
    public static Map<String, Object> transformMap(Map<String, Number> map) {
        return map.isEmpty() ? new HashMap<>() : new HashMap<>(map);
    }

    /**
     * Each array element becomes one NameValuePair built from its rulePass, requestUrl and
     * filterRule fields, and a missing field reads as "". Empty input or an empty array returns
     * null. A JSONException is caught outside the loop, so it returns null if it happens while
     * parsing, or the entries built before the failing element if it happens later.
     */
    public static List<NameValuePair> transformStringToJson(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        List<NameValuePair> nameValuePairList = null;
        try {
            JSONArray array = new JSONArray(data);
            if (array.length() > 0) {
                nameValuePairList = new ArrayList<>();

                for (int i = 0; i < array.length(); ++i) {
                    JSONObject object = array.getJSONObject(i);
                    if (object != null) {
                        NameValuePair nameValuePair = new NameValuePair();
                        nameValuePair.setValue(object.optString("rulePass"));
                        nameValuePair.setName(object.optString("requestUrl"));
                        nameValuePair.resetName(object.optString("filterRule"));
                        nameValuePairList.add(nameValuePair);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return nameValuePairList;
    }

    /**
     * Wraps enc as {"encData": enc}; a null enc makes put remove the key, which leaves "{}".
     */
    public static String uploadEncryptValue(String enc) {
        JSONObject object = new JSONObject();

        try {
            object.put("encData", enc);
        } catch (JSONException e) {
            return null;
        }

        return object.toString();
    }
}
