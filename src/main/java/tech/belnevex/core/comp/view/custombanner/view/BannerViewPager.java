/*
 * Wraps a ViewPager so that paging by touch can be turned off at runtime. One flag gates both
 * touch hooks, and while paging is on they defer to ViewPager.
 */
package tech.belnevex.core.comp.view.custombanner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class BannerViewPager extends ViewPager {

    /**
     * When false, both touch hooks skip ViewPager entirely, so the pager neither pages nor claims
     * gestures.
     */
    private boolean scrollable = true;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false lets touches pass through to the page's children. An
     * IllegalArgumentException thrown by ViewPager is caught and printed, and the event is
     * reported as not intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            if (scrollable) {
                result = super.onInterceptTouchEvent(ev);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same gating as interception: when disabled, or when ViewPager throws
     * IllegalArgumentException, the event is reported as unhandled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            if (scrollable) {
                result = super.onTouchEvent(ev);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
