/*
 * Converts sizes from a design ruler 750 units wide into pixels, dp and sp. It uses screen metrics
 * that init(Activity) stores in static fields. init must run before the conversions. Before init,
 * scale is 0, so ruler conversions give 0, and px2dp and px2sp divide by zero. measureView and
 * parseFloat do not depend on that state.
 */
package tech.belnevex.core.comp.utils;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

/**
 * 尺寸规范帮助类
 */
public class DimenTool {
    private static final String TAG = "DimensTool";
    /**
     * Threshold for height divided by width. For example, 1080 by 2400 gives about 2.22, so
     * isMaxRatio is true.
     */
    private static final float _MAX_REDIO = 2.0f;

    private static float dp2pxDesity;
    private static float scale;
    private static float fontScale;
    private static float ratio;
    private static int statusBarHeight;
    private static int screenWidth;
    private static int tabbarHeight;

    public static int getMeasuredWidth(View view) {
        // Each call runs a full measure pass, so asking for both width and height measures the
        // view twice.
        int[] measureView = measureView(view);
        return measureView[0];
    }

    public static int getMeasuredHeight(View view) {
        int[] measureView = measureView(view);
        return measureView[1];
    }

    public static int dp2px(float dpValue) {
        // The +0.5 rounds non-negative results to the nearest pixel. At density 2.75, 10 dp is
        // 27.5, which becomes 28.
        return (int) (dpValue * dp2pxDesity + 0.5f);
    }

    public static float getRatio() {
        return ratio;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getSize(int size) {
        //获取标尺 宽度为750
        return (int) (size * scale);
    }

    /**
     * The product is cast to int, so the float result has no fraction. With scale 1.44, 5 gives
     * 7.2, returned as 7.0.
     */
    public static float getSize(float size) {
        //获取标尺 宽度为750
        return (int) (size * scale);
    }

    public static int getStatusBarHeight() {
        return statusBarHeight;
    }

    public static int getTabbarHeight() {
        return tabbarHeight;
    }

    public static void init(Activity mainActivity) {
        Display display = mainActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // A width of 1080 gives a scale of 1.44, so 100 ruler units become 144 px.
        scale = width / 750f; //每份尺寸，标尺尺寸为750
        ratio = height / (float) width;
        dp2pxDesity = mainActivity.getResources().getDisplayMetrics().density;
        // Looks up the platform's status bar height dimension by its resource name.
        int resourceId = mainActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = mainActivity.getResources().getDimensionPixelSize(resourceId);
        screenWidth = width;
        // scaledDensity includes the user's font size setting. It is used by px2sp and sp2px.
        fontScale = mainActivity.getResources().getDisplayMetrics().scaledDensity;

    }

    public static boolean isMaxRatio() {
        return ratio > _MAX_REDIO;
    }

    /**
     * 按750宽度标尺的尺寸 获取转换后dp值
     */
    public static int mad2dp(int size) {
        // Truncates to px, then rounds to dp. With scale 1.44 and density 3, 100 gives 144 px and
        // then 48 dp.
        return px2dp(mad2px(size));
    }

    /**
     * 按750宽度标尺的尺寸 获取转换后dp值
     */
    public static int mad2dp(String size) {
        return px2dp(mad2px(size));
    }

    /**
     * 按750宽度标尺的尺寸 获取转换后px值
     */
    public static int mad2px(int size) {
        //获取标尺 宽度为750
        return (int) (size * scale);
    }

    /**
     * 按750宽度标尺的尺寸 获取转换后px值
     */
    public static int mad2px(String size) {
        int sizeInt = 0;
        // Text that TextTool.isIntString rejects gives 0.
        if (TextTool.isIntString(size)) {
            sizeInt = Integer.parseInt(size);
            //获取标尺 宽度为750
            return (int) (sizeInt * scale);
        }
        return 0;
    }

    /**
     * 按750宽度标尺的尺寸 获取转换后sp值
     */
    public static float mad2sp(int size) {
        // No int truncation in between. With scale 1.44 and fontScale 3, 30 gives 43.2 px and then
        // 14.4 sp.
        return px2sp(size * scale);
    }

    /**
     * 按750宽度标尺的尺寸 获取转换后sp值
     */
    public static float mad2sp(float size) {
        return px2sp(size * scale);
    }

    /**
     * 按750宽度标尺的尺寸 获取转换后sp值
     */
    public static float mad2sp(String size) {
        float sizeFloat = 0;
        if (TextTool.isFloatString(size)) {
            sizeFloat = Float.parseFloat(size);
            //获取标尺 宽度为750
            return px2sp(sizeFloat * scale);
        }
        return 0;
    }

    /**
     * Returns {width, height} as measured under the specs built below.
     */
    public static int[] measureView(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        // The parent spec 0 is UNSPECIFIED, so a fixed width becomes an exact spec. MATCH_PARENT
        // and WRAP_CONTENT leave the width unbounded.
        int width = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
        int height;
        int tempHeight = layoutParams.height;
        // Only a positive height is exact. MATCH_PARENT, WRAP_CONTENT and 0 let the view report
        // its natural height.
        if (tempHeight > 0) {
            height = View.MeasureSpec.makeMeasureSpec(tempHeight, View.MeasureSpec.EXACTLY);
        } else {
            height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(width, height);
        int[] sizes = {view.getMeasuredWidth(), view.getMeasuredHeight()};
        return sizes;
    }

    /**
     * Null, empty or unparsable text gives 0 instead of an exception.
     */
    public static float parseFloat(String numStr) {
        if (TextTool.isEmpty(numStr)) {
            return 0;
        } else {
            try {
                return Float.parseFloat(numStr);
            } catch (Exception e) {
                return 0;
            }
        }
    }

    public static int px2dp(float pxValue) {
        return (int) (pxValue / dp2pxDesity + 0.5f);
    }

    public static float px2sp(float pxValue) {
        // Not rounded, unlike sp2px.
        return pxValue / fontScale;
    }

    /**
     * 设置导航栏高度-根据设计稿比例来
     * @param tabbarHeight 小于等于0时使用标尺尺寸120
     */
    public static void setTabbarHeight(int tabbarHeight) {
        // A value of 0 or less falls back to 120 ruler units. At width 1080 that is 172 px, so
        // init must have run.
        if (tabbarHeight <= 0) {
            DimenTool.tabbarHeight = DimenTool.mad2px(120);
        } else {
            DimenTool.tabbarHeight = tabbarHeight;
        }
    }

    public static int sp2px(float spValue) {
        return (int) (spValue * fontScale + 0.5f);
    }
}
