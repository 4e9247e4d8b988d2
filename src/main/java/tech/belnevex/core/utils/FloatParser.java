/*
 * Parses a string as a float, returning the caller's default for null, empty or unparsable text
 * instead of throwing.
 */
package tech.belnevex.core.utils;

import android.text.TextUtils;

/**
 * @desc 当Param中的参数不能被正常解析时，返回替代值defaultValue
 */
public class FloatParser {
    public static float parseFloatOrDefault(String param, float defaultValue) {
        if (TextUtils.isEmpty(param)) return defaultValue;
        try {
            return Float.parseFloat(param);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
