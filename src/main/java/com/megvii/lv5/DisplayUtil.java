/*
 * Converts dp to pixels by the display density; for example, 10 dp at density 2.0 gives 20 px.
 */
package com.megvii.lv5;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public class DisplayUtil {
    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
