package tech.belnevex.core.weexsupport.utils;

import android.text.TextUtils;

/**
 * Checks on stage parameter strings.
 */
public final class NumericStringUtils {

    private NumericStringUtils() {
    }

    /**
     * True for a non-empty string of ASCII digits only, e.g. "6"; false for "", "-1" or "4.5".
     */
    public static boolean isNumeric(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Only ASCII '0'..'9'; no sign, point or other scripts' digits. There is no length
            // limit, so "99999999999" passes though it does not fit an int.
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
