/*
 * Static JSON string helpers. formatJson pretty-prints by rebuilding the text character by
 * character with tab indentation from addIndentBlank, and it logs and returns an empty string on
 * failure. convertJsonString turns a map into JSON, and removeNulls drops null-valued map entries
 * in place.
 */
package com.melvitix.sdk.push.tools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class JsonConvertTools {

    private static final String TAG = "JsonConvertTools";

    /**
     * 格式化JSON字符串
     */
    public static String formatJson(String jsonStr) {

        try {
            if (null == jsonStr || "".equals(jsonStr)) return "";

            StringBuilder sb = new StringBuilder();

            char last;
            char current = '\0';

            int indent = 0;

            boolean isInQuotationMarks = false;

            // For example, {"a":[1,2]} becomes: {, newline, one tab, "a":[, newline, two tabs, 1,
            // comma, newline, two tabs, 2, newline, one tab, ], newline, }. Braces, brackets and
            // commas inside quotes are copied without a line break.
            for (int i = 0; i < jsonStr.length(); i++) {
                last = current;
                current = jsonStr.charAt(i);
                switch (current) {
                    case '{':
                    case '[':
                        sb.append(current);
                        if (!isInQuotationMarks) {
                            sb.append('\n');
                            indent++;
                            addIndentBlank(sb, indent);
                        }
                        break;
                    case '}':
                    case ']':
                        if (!isInQuotationMarks) {
                            sb.append('\n');
                            indent--;
                            addIndentBlank(sb, indent);
                        }
                        sb.append(current);
                        break;
                    case ',':
                        sb.append(current);
                        // last holds the previous input character, so a comma right after a
                        // backslash stays on the same line even outside quotes.
                        if (last != '\\' && !isInQuotationMarks) {
                            sb.append('\n');
                            addIndentBlank(sb, indent);
                        }
                        break;
                    case '"':
                        // A quote after a backslash does not toggle quote state. The backslash
                        // itself is dropped below, so the input "a\"b" prints as "a"b".
                        if (last != '\\') {
                            isInQuotationMarks = !isInQuotationMarks;
                        }
                        sb.append(current);
                        break;
                    case '\\':
                        break;
                    default:
                        sb.append(current);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            PushLogTools.e(TAG, "json convert string : " + e.getMessage());
        }
        return "";
    }

    /**
     * 添加缩进
     */
    private static void addIndentBlank(StringBuilder sb, int indent) {
        try {
            for (int i = 0; i < indent; i++) {
                sb.append('\t');
            }
        } catch (Exception e) {
            PushLogTools.e(TAG, "json convert add indent blank string : " + e.getMessage());
        }
    }

    /**
     * 转换 MAP 为 JSON 字符串
     */
    public static String convertJsonString(HashMap<String, Object> hashMap) {
        // A null map gives an empty string, not the text null.
        return hashMap != null ? new JSONObject(hashMap).toString() : "";
    }

    /**
     * 去除空字段
     */
    public static <K, V> void removeNulls(HashMap<K, V> m) {
        // Removing through the iterator avoids the ConcurrentModificationException that m.remove
        // would cause during the loop. m must not be null.
        for (Iterator<Map.Entry<K, V>> it = m.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<K, V> entry = it.next();
            if (entry.getValue() == null) {
                it.remove();
            }
        }
    }
}
