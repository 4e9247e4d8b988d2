package com.altevan.adviser.tool;

import java.util.Locale;

/**
 * The device language as the SDK names it: "zh-Hans", "zh-Hant" (Taiwan, Hong Kong, Macao or the
 * Hant script) or the language code, e.g. "en".
 */
public class LanguageUtil {

    public static String getSysLanguage() {
        Locale locale = Locale.getDefault();
        // Non-Chinese locales give the bare language code with no region, e.g. "en" for en-US.
        if (!"zh".equals(locale.getLanguage())) {
            return locale.getLanguage();
        }
        String country = locale.getCountry();
        // The script is checked first: zh-Hant-CN gives "zh-Hant", and a plain "zh" gives
        // "zh-Hans".
        if ("Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
            return "zh-Hant";
        }
        return "zh-Hans";
    }
}
