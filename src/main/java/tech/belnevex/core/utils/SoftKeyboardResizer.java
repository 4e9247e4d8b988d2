/*
 * Resizes an activity's content view when the soft keyboard appears or disappears, by listening
 * for global layout passes and rewriting the view's layout height. assistActivity stores a static
 * extra height and builds an instance. The instance is kept reachable only by the layout listener
 * it registers on the content view. On each layout, adjustLayout measures the visible window frame
 * and, when it has changed, either shrinks the view to that frame or restores a full height from
 * computeRealHeight.
 */
package tech.belnevex.core.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import tech.belnevex.core.ContextPool;
import tech.belnevex.core.weexsupport.utils.ScreenUtils;

/*

* 软键盘弹出或隐藏时重新调整内容区域的高度

*/

public class SoftKeyboardResizer {
    private int initialHeight;//内容区域原始高度
    private ContextPool.MADContext context;
    private int lastUsableHeight;//上一次的可用高度
    private Activity activity;

    private View contentView;
    private FrameLayout.LayoutParams frameLayoutParams;
    private boolean firstLayout=true;//是否第一次进入监听ViewTree
    private int statusBarHeight;
    /**
     * Static, so every instance reads the value from the most recent assistActivity call.
     */
    private static int extraHeight=0;

    /**
     * 辅助激活，调用此方法为Activity的内容区域注册布局监听
     * @param extraHeight:键盘弹出时额外加上的高度
     * @param activity:需要激活的activity
     */
    public static void assistActivity(Activity activity,int extraHeight) {
        SoftKeyboardResizer.extraHeight = extraHeight;
        new SoftKeyboardResizer(activity);
    }

    /**
     * Must run after setContentView, because it reads the first child of the android.R.id.content
     * FrameLayout.
     */
    private SoftKeyboardResizer(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        this.activity = activity;
        FrameLayout content = (FrameLayout)activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        context = ContextPool.sharedPool().get(activity);
        // The listener fires only on a later layout pass, by which time frameLayoutParams below
        // has been assigned.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (firstLayout) {
                    initialHeight = contentView.getHeight();
                    int contentRootHeight = contentView.getRootView().getHeight();
                    firstLayout = false;
                }
                adjustLayout();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }


    /**
     * 重新计算实际高度
     *
     * @return 不同情况下的合理高度
     */
    private int computeRealHeight() {
        if (NavigationBarUtils.hasNavigationBar(activity)) {
            //需要减去系统导航栏的高度
            int realHeight = ScreenUtils.getScreenHeight(activity) - getNavigationBarHeight(activity);
            // The "x-fullscreen" parameter from the activity's ContextPool entry decides the
            // status bar case; any value other than exactly "yes" counts as not fullscreen.
            if (!"yes".equals(context.getParam("x-fullscreen"))) {
                //非全屏,需要减去状态栏
                return realHeight - statusBarHeight;
            }
            // Example: screen 2000, navigation bar 120 and status bar 60 give 1820 when not
            // fullscreen, and 1880 when fullscreen.
            return realHeight;
        } else {
            if (!"yes".equals(context.getParam("x-fullscreen"))) {
                //非全屏,需要减去状态栏
                return ScreenUtils.getScreenHeight(activity) - statusBarHeight;
            }
            return ScreenUtils.getScreenHeight(activity);
        }
    }

    private void adjustLayout() {
        int usableHeightNow = getUsableHeight();
        MADPLogger.d("AndroidBug5497Workaround usableHeightNow = " + usableHeightNow);
        // lastUsableHeight starts at 0, so the first layout always takes this branch; later passes
        // with the same visible height do nothing, which stops requestLayout from looping.
        if (usableHeightNow != lastUsableHeight) {
            //如果两次高度不一致
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDifference =  rootViewHeight - usableHeightNow;
            // A shrink of more than a quarter of the root height is treated as the keyboard being
            // up.
            if (heightDifference > (rootViewHeight/4)) {
                if (Build.VERSION.SDK_INT >= 19) {
                    //将(rootViewHeight - heightDifference)作为键盘弹出时的可用高度
                    frameLayoutParams.height = rootViewHeight - heightDifference + statusBarHeight + extraHeight;
                    MADPLogger.d("AndroidBug5497Workaround frameLayoutParams.height = " + frameLayoutParams.height);
                } else {
                    frameLayoutParams.height = rootViewHeight - heightDifference;
                    MADPLogger.d("AndroidBug5497Workaround frameLayoutParams.height = " + frameLayoutParams.height);
                }
            } else {
                // 键盘隐藏,高度还原
                MADPLogger.d("AndroidBug5497Workaround realeheight " + computeRealHeight());
                frameLayoutParams.height = computeRealHeight();
                MADPLogger.d("AndroidBug5497Workaround frameLayoutParams.height = " + frameLayoutParams.height);
            }
            // Required for the new LayoutParams height to take effect.
            contentView.requestLayout();
            lastUsableHeight = usableHeightNow;
        }
    }

    /**
     * 获取可使用的高度
     */
    private int getUsableHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // The visible frame excludes the area covered by the keyboard, so this height shrinks
        // while the keyboard is shown.
        return (r.bottom - r.top);
    }

    /**
     * 获取底部虚拟按键的高度
     */
    private int getNavigationBarHeight(Context context) {
        //判断底部虚拟栏是否存在
        int id = context
                .getResources()
                .getIdentifier("config_showNavigationBar", "bool", "android");
        // Only checks that the config_showNavigationBar resource exists, not its boolean value, so
        // a non-zero bar height can be returned whenever that resource is defined.
        if (id != 0) {
            int resourceId = context
                    .getResources()
                    .getIdentifier("navigation_bar_height", "dimen", "android");
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
