/*
 * Checks config strings against whole-string regex patterns; null or empty input always fails.
 */
package com.melvitix.iap.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 配置数据的格式校验
 */
public class RegularUtils {

    /**
     * matches() requires the whole string to fit, so "12a" and "-5" fail.
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+");
    /**
     * Allows exactly 6 or 8 hex digits after '#': "#FF0000" passes, while "#fff" fails.
     */
    private static final Pattern COLOR = Pattern.compile("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})");

    /**
     * 非负整数，如"750"
     */
    public static boolean isNumber(String value) {
        return !TextUtils.isEmpty(value) && NUMBER.matcher(value).matches();
    }

    /**
     * Color.parseColor能解析的#RRGGBB或#AARRGGBB颜色
     */
    public static boolean isColor(String value) {
        return !TextUtils.isEmpty(value) && COLOR.matcher(value).matches();
    }
}
