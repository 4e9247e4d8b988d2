/*
 * Wraps the native string encryption calls. A null or empty source returns null without calling
 * native code. The keys and round count are passed through unchecked.
 */
package com.melvitix.powerenter.util;

import android.text.TextUtils;

import com.melvitix.powerenter.PEJniLib;

public class PEEncryptUtil {

    /**
     * 单密钥加密
     */
    public static String getTextOfStandardEncrypt(String sourceText, String key) {

        if (TextUtils.isEmpty(sourceText)) {
            return null;
        }

        return PEJniLib.getNativeTextOfStandardEncrypt(sourceText, key);
    }

    /**
     * 双密钥加密
     */
    public static String getTextOfDoubleEncrypt(String sourceText, String mainKey, String mixedKey, int rounds) {
        if(TextUtils.isEmpty(sourceText)) {
            return null;
        }

        return PEJniLib.getNativeTextOfDoubleEncrypt(sourceText, mainKey, mixedKey, rounds);
    }
}
