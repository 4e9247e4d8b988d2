package com.altevan.fhcommon.utils;

/**
 * String checks shared by the SDK.
 */
public class StringUtil {

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String str) {
        // A string of spaces is not empty.
        return str == null || str.length() == 0;
    }
}
