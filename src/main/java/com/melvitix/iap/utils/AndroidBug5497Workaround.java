/*
 * Resizes an activity's content view so it stays above the soft keyboard. assistActivity wraps the
 * first child of the content frame and listens for global layout changes. On each change it
 * measures the window's visible height, compares it with the screen height and sets the child's
 * layout height. The height then either shrinks to leave room for the keyboard or goes back to
 * full height. The content frame is also given a white background so that any area the child
 * leaves uncovered shows white.
 */
package com.melvitix.iap.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

/**
 * 给activity包裹一层辅助activity，pan的正确姿势
 */
public class AndroidBug5497Workaround {

    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.
    public static void assistActivity(Activity activity) {
        // The instance is not returned; the global layout listener holds a reference to it, which
        // keeps it alive for as long as the view tree does.
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private Activity activity;
    private int screenHeight;

    private AndroidBug5497Workaround(Activity activity) {
        this.activity = activity;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        content.setBackgroundColor(Color.parseColor("#FFFFFF"));
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        // Read once here, so the later calculations compare against the screen height captured at
        // construction.
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;

    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // requestLayout below triggers another global layout; skipping unchanged heights keeps
        // that from repeating forever.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = screenHeight;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { //如果SDK版本小于19,则需要计算状态栏高度
                usableHeightSansKeyboard -= getStatusBarHeight();  //计算不加状态栏时候View的高度
            }
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;

            // Example: screenHeight 2000 and usable height 1200 give a difference of 800, which is
            // more than 2000/4 = 500, so the height becomes 2000 - 800 + 50 = 1250.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // if the keyboard is likely visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference + 50;
            } else {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                // A smaller gap is treated as no keyboard: the height follows the visible area
                // while the input method is active, and goes back to the full height otherwise.
                if (imm.isActive()) {
                    frameLayoutParams.height = usableHeightNow;
                } else {
                    frameLayoutParams.height = usableHeightSansKeyboard;
                }
            }
            mChildOfContent.requestLayout();//请求重新布局
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * 获取状态栏高度
     *
     * @return
     */
    private int getStatusBarHeight() {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the decor view's visible frame is taken as the status bar height.
        return frame.top;
    }

    private int computeUsableHeight() {
        int statusBarHeight = getStatusBarHeight();
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // adjustNothing模式时，r.bottom是不包括键盘的高度的，包括了状态栏的高度
            // adjustPan模式时，r.bottom是包括键盘的高度的，但是不包括状态栏的高度
            // 所以在键盘弹出和键盘消失时将这两个值相加
            return (r.bottom - r.top) + statusBarHeight;
        } else {
            // 键盘弹出时，r.bottom比键盘消失时，要小
            return (r.bottom - r.top);
        }
    }
}
