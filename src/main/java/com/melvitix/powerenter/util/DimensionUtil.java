/*
 * Gives screen size in pixels, converts between dp and px using the display density, and estimates
 * keyboard height as a share of screen height based on a keyboard type number.
 */
package com.melvitix.powerenter.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DimensionUtil {
    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // The size comes from the default display's metrics.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context,float dpValue){
        // Adding 0.5 before the int cast rounds to the nearest pixel. At density 2.75, 10 dp gives
        // 27.5 + 0.5 = 28 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int  px2dp(Context context,float pxValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        // This is the inverse with the same rounding. At density 2.75, 28 px gives 10.18 + 0.5,
        // which truncates to 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取键盘高度
     */
    public static int getKbdHeight(Context context, int keyboardType) {
        // On a 1920 px tall screen, types 0, 4 and 5 give (int) 639.36 = 639. Type 1 gives (int)
        // 652.8 = 652. Any other type gives 0.
        if (keyboardType == 0 || keyboardType == 4 || keyboardType == 5) {
            return (int) (DimensionUtil.getScreenHeight(context) * 0.333);
        } else if (keyboardType == 1) {
            return (int) (DimensionUtil.getScreenHeight(context) * 0.34);
        }
        return 0;
    }
}
