/*
 * Converts colour strings to Android colour ints, returning a fallback when TextTool.isColorString
 * rejects the text.
 */
package tech.belnevex.core.comp.utils;

import android.graphics.Color;

/**
 * 字符传颜色转换帮助类
 *
 */
public class ColorTool {

    /**
     * 字符串颜色转化为int，无效时返回defaultColor
     */
    public static int toColorInt(String str, int defaultColor) {
        if (TextTool.isColorString(str)) {
            // The isColorString check comes first because Color.parseColor throws on text it
            // cannot parse.
            return Color.parseColor(str);
        }
        return defaultColor;
    }
    /**
     * 字符串颜色转化为int，无效时返回0
     */
    public static int toColorInt(String str) {
        if (TextTool.isColorString(str)) {
            return Color.parseColor(str);
        }
        // 0 is fully transparent black as an ARGB int.
        return 0;
    }
}
