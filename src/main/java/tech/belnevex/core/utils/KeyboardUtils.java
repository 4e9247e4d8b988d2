/*
 * Static helpers that hide the soft keyboard or estimate whether it is showing, using an
 * Activity's focused view, window token and visible display frame. hideKeyboardOnTouch is meant to
 * be called from the activity's dispatchTouchEvent. On each touch-down it asks isTouchOutside
 * whether the point lies outside the focused EditText, and hides the keyboard if so.
 * isKeyboardShowing compares the decor view's height with the bottom of the visible frame,
 * discounting the bottom system inset.
 */
package tech.belnevex.core.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * <pre>
 *     desc   : 键盘相关工具类
 * </pre>
 */
public class KeyboardUtils {

    /**
     * 隐藏软键盘
     *
     * @param activity The activity.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // When nothing has focus, a new View is created so that getWindowToken is called on a
            // non-null view.
            view = new View(activity);
        }
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 判断软键盘是否显示
     *
     * @param activity The activity.
     * @return {@code true}: 是<br>{@code false}: 否
     */
    public static boolean isKeyboardShowing(Activity activity) {
        //获取当屏幕内容的高度
        final int screenHeight = activity.getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //底部导航栏高度不计入键盘高度
        int navBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (insets != null) navBarHeight = insets.getStableInsetBottom();
        }
        // Example: decor height 2000, visible bottom 1900 and inset 120 give a gap of 100, which
        // is not above 120, so the result is false. A visible bottom of 1200 gives 800 > 120, so
        // the result is true. Below API 23 the inset stays 0, so any gap counts.
        return screenHeight - rect.bottom > navBarHeight;
    }

    /**
     * 按下时若点在当前输入框以外，则隐藏键盘
     * <p>在activity的dispatchTouchEvent方法中调用</p>
     *
     * @param ev       The ev.
     * @param activity The activity.
     */
    public static void hideKeyboardOnTouch(MotionEvent ev, Activity activity) {
        Log.d("tips", "U should copy the following code.");
        // Only the initial touch-down is examined; moves and ups never hide the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = activity.getCurrentFocus();
            if (v == null) {
                v = new View(activity);
            }
            // If the focused view is not an EditText, isTouchOutside returns false and the
            // keyboard stays up.
            if (isTouchOutside(v, ev)) {
                InputMethodManager imm =
                        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

        }

    }

    /**
     * Compares the event's x/y with the view's bounds in window coordinates, which assumes the
     * event is still in the activity window's coordinate space, as it is in dispatchTouchEvent.
     */
    private static boolean isTouchOutside(View view, MotionEvent event) {
        boolean isOutside = false;
        if (view != null && view instanceof EditText) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            // Example: left 100, top 200, width 300, height 50 give right 400 and bottom 250. The
            // point (150,220) is inside, so the result is false; (50,220) is outside, so the
            // result is true.
            isOutside = !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return isOutside;
    }


}
