/*
 * Provides a Handler bound to the main looper, created once at class load, and a zero-padding
 * helper used to format time zone offsets.
 */
package com.tencent.turingfd.sdk.pri;

import android.os.Handler;
import android.os.Looper;

public class White {

    public static final Handler mainHandler;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    // Appends the number left-padded with zeros to the given width
    public static void appendPadded(StringBuilder sb, int width, int value) {
        // With width 2, a value of 5 appends "05". When the text is already as long as width or
        // longer, for example 123 or -5, the loop runs zero times and the number is appended
        // unchanged.
        String intStr = Integer.toString(value);
        for(int len = 0; len < width - intStr.length(); len++) {
            sb.append('0');
        }
        sb.append(intStr);
    }
}
