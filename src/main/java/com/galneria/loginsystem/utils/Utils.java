package com.galneria.loginsystem.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Input checks of the login screens.
 */
public class Utils {

    /**
     * 11 digits starting with 1 and a second digit of 3-9, the form of a mainland mobile number.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNO(String mobile) {
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile).matches();
    }
}
