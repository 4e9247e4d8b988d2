package com.galneria.loginsystem.utils;

import android.text.TextUtils;

/**
 * Masks personal data before it is shown on screen.
 */
public class SensitiveInfoUtils {

    /**
     * A mobile number with its middle four digits hidden, e.g. "13812345678" gives
     * "138****5678". Text shorter than 7 characters is masked from the fourth character on.
     */
    public static String mobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return "";
        }
        if (mobile.length() < 7) {
            StringBuilder masked = new StringBuilder(mobile.substring(0, Math.min(3, mobile.length())));
            for (int i = masked.length(); i < mobile.length(); i++) {
                masked.append('*');
            }
            return masked.toString();
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }
}
