package com.melvitix.powerenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that returns false from onTouchEvent. Touches reaching the container itself are
 * never consumed, while its children still get events through normal dispatch.
 */
public class PEKeyboardContainer extends RelativeLayout {
    public PEKeyboardContainer(Context context) {
        this(context, null);
    }

    public PEKeyboardContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PEKeyboardContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
