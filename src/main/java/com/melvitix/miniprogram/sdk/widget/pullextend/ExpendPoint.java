/*
 * Draws a gray indicator driven by a progress value: up to the halfway point one dot grows from
 * nothing to full size, and past it that dot shrinks while two smaller dots slide out to either
 * side. Callers feed progress through setPercent, which redraws only when the value changes.
 */
package com.melvitix.miniprogram.sdk.widget.pullextend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ExpendPoint extends View {

    /**
     * Overwritten with half the view height on each onDraw, so a value from setMaxRadius lasts
     * only until the next draw.
     */
    float maxRadius = 15;
    //最大移动距离
    float maxDist = 60;

    float percent;
    Paint mPaint;

    public ExpendPoint(Context context) {
        this(context, null);
    }

    public ExpendPoint(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpendPoint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.GRAY);
    }

    public void setMaxRadius(int maxRadius) {
        this.maxRadius = maxRadius;
    }

    public void setMaxDist(float maxDist) {
        this.maxDist = maxDist;
    }

    public void setPercent(float percent) {
        if (percent != this.percent) {
            this.percent = percent;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        maxRadius = getHeight() / 2f;
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        // Example with height 30 and maxDist 60: percent 0.25 draws one dot of radius 7.5; percent
        // 0.75 gives leftPercent 0.5, a center radius of 11.25, and side dots of radius 7.5 placed
        // 30 pixels left and right of center.
        if (percent <= 0.5f) {
            mPaint.setAlpha(255);
            canvas.drawCircle(x, y, percent * 2 * maxRadius, mPaint);
        } else {
            float leftPercent = (percent - 0.5f) / 0.5f;
            canvas.drawCircle(x, y, maxRadius - (maxRadius / 2) * leftPercent, mPaint);
            canvas.drawCircle(x - maxDist * leftPercent, y, maxRadius / 2, mPaint);
            canvas.drawCircle(x + leftPercent * maxDist, y, maxRadius / 2, mPaint);
        }
    }
}
