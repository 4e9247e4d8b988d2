/*
 * A horizontal scroll view that halves drag steps away from the content edges and allows up to 200
 * pixels of horizontal overscroll, so dragging past an end feels elastic.
 */
package com.melvitix.miniprogram.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ReboundHScrollView extends HorizontalScrollView {

    /**
     * Passed as maxOverScrollX in place of the caller's value, so the content can be pulled up to
     * 200 pixels past either end.
     */
    private final static int MAX_SCROLL = 200;
    //阻尼系数
    private final static float SCROLL_RATIO = 0.5f;

    public ReboundHScrollView(Context context) {
        this(context, null);
    }

    public ReboundHScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReboundHScrollView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The edge-effect color setters exist only from API 29, so older devices keep the default
        // glow color.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            setLeftEdgeEffectColor(Color.WHITE);
            setRightEdgeEffectColor(Color.WHITE);
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        int newDeltaX = deltaX;
        // A step landing exactly on 0 or on scrollRangeX passes unchanged; any other step is
        // halved with truncation toward zero, e.g. deltaX 7 becomes 3 and -7 becomes -3.
        if (scrollX + deltaX == 0 || scrollX - scrollRangeX + deltaX == 0) {
        } else {
            //newDeltaX*SCROLL_RATIO(核心代码，使newDelta变小，实现拖动回弹效果)
            newDeltaX = (int) (deltaX * SCROLL_RATIO);
        }
        return super.overScrollBy(newDeltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, MAX_SCROLL, maxOverScrollY, isTouchEvent);
    }
}
