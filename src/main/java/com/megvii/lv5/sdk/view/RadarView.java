/*
 * Draws a line from the centre of the face circle to its edge, using the same circle geometry and
 * fallbacks as the loading cover. The line turns by speed degrees on each frame while scanning is
 * on. Each onDraw advances the angle and asks for the next animation frame, so the sweep keeps
 * going until setScaning(false).
 */
package com.megvii.lv5.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.megvii.lv5.LayoutMetrics;

/**
 * A radar sweep over the face circle while the screen measures the light (white balance).
 */
public class RadarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int speed = 3;
    private boolean scanning;
    private float angle;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(160, 255, 255, 255));
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** Degrees the sweep turns per frame. */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setScaning(boolean scanning) {
        this.scanning = scanning;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returning here skips postInvalidateOnAnimation, so the sweep stops until scanning is
        // switched on again.
        if (!scanning) {
            return;
        }
        LayoutMetrics metrics = LayoutMetrics.INSTANCE;
        float radius = metrics.circleRadius > 0 ? metrics.circleRadius : getWidth() * 0.35f;
        float centerY = (metrics.circleCenterY > 0 ? metrics.circleCenterY : getHeight() * 0.4f) - getTop();
        float centerX = getWidth() / 2f;
        // An angle of 0 points right, and because screen y grows downward, larger angles turn
        // clockwise.
        double radians = Math.toRadians(angle);
        canvas.drawLine(centerX, centerY, centerX + (float) (radius * Math.cos(radians)),
                centerY + (float) (radius * Math.sin(radians)), paint);
        // The angle wraps at 360: from 358 with speed 3 it becomes 1.
        angle = (angle + speed) % 360;
        postInvalidateOnAnimation();
    }
}
