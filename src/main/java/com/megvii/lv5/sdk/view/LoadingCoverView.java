/*
 * Draws a cover in one colour over the whole view except a circular hole, then a ring on the
 * circle's edge: a translucent track and a progress arc. The circle's radius and centre come from
 * LayoutMetrics.INSTANCE when they are set above zero; otherwise the radius is 35% of the width
 * and the centre sits 40% down the height. Progress is kept between 0 and 100, and showFinished
 * fills the ring and reports 1f to the ProgressCallback.
 */
package com.megvii.lv5.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.megvii.lv5.LayoutMetrics;
import com.megvii.lv5.ProgressCallback;

/**
 * The detection screen's cover: the screen colour everywhere but the face circle, and the progress
 * ring around the circle. The scan frame, line and eye images belong with it.
 */
public class LoadingCoverView extends View {
    public ImageView frameView;
    public ImageView lineView;
    public ImageView eyeView;

    private final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path cover = new Path();
    private final RectF ring = new RectF();
    private float progress;
    private ProgressCallback progressCallback;

    public LoadingCoverView(Context context) {
        this(context, null);
    }

    public LoadingCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverPaint.setColor(Color.WHITE);
        trackPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 4 dp turned into pixels; at density 3 that is 12 px for both the track and
        // the progress arc.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        // Gives the track its normal-screen colour, a faint black, until a caller picks mode 1.
        setHintColor(0);
        progressPaint.setColor(Color.WHITE);
    }

    /** Progress of the ring, 0..100. */
    public void setProgress(float progress) {
        // Out-of-range values are clamped, so 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    public void resetProgress(int progress, boolean immediately) {
        setProgress(progress);
        if (immediately) {
            // With immediately set, a second redraw is also posted through the view's message
            // queue.
            postInvalidate();
        }
    }

    /** The colour around the circle. */
    public void setForegroundColor(int color) {
        coverPaint.setColor(color);
        invalidate();
    }

    /** The colour around the circle, "#rrggbb". */
    public void setForegroundColor(String color) {
        setForegroundColor(Color.parseColor(color));
    }

    public void setProgressLineColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /** The ring's track: 0 on the normal screen, 1 while the screen flashes. */
    public void setHintColor(int mode) {
        trackPaint.setColor(mode == 1 ? Color.argb(96, 255, 255, 255) : Color.argb(40, 0, 0, 0));
        invalidate();
    }

    public void setmProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    /** Fills the ring and tells the listener the progress is complete. */
    public void showFinished() {
        setProgress(100f);
        if (progressCallback != null) {
            progressCallback.onProgress(1f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LayoutMetrics metrics = LayoutMetrics.INSTANCE;
        float radius = metrics.circleRadius > 0 ? metrics.circleRadius : getWidth() * 0.35f;
        // The centre from LayoutMetrics is measured from the parent's top; subtracting getTop()
        // moves it into this view's own coordinates.
        float centerY = (metrics.circleCenterY > 0 ? metrics.circleCenterY : getHeight() * 0.4f) - getTop();
        float centerX = getWidth() / 2f;
        cover.reset();
        // The rectangle and the circle overlap, and the even-odd rule leaves that overlap
        // unfilled, so the circle stays a hole in the cover.
        cover.setFillType(Path.FillType.EVEN_ODD);
        cover.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        cover.addCircle(centerX, centerY, radius, Path.Direction.CW);
        canvas.drawPath(cover, coverPaint);
        ring.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        canvas.drawArc(ring, 0, 360, false, trackPaint);
        // Starting at -90 puts the arc's start at 12 o'clock, and it sweeps clockwise. At progress
        // 25 the sweep is 90 degrees, ending at 3 o'clock.
        canvas.drawArc(ring, -90, 360 * progress / 100f, false, progressPaint);
    }
}
