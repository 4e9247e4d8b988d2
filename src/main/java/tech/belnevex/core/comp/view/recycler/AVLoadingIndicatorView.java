/*
 * Eight elements sit evenly on a circle, starting at the top and going clockwise; onDraw fades
 * each by how far it trails phase, and a self-reposting Runnable advances phase and redraws. The
 * spinning flag, together with the attach, detach and visibility callbacks, keeps at most one step
 * pending, and only while the view is attached and shown.
 */
package tech.belnevex.core.comp.view.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 下拉刷新的加载动画：一圈8个圆点（或短线），最亮的一个每100毫秒前进一格。
 * indicatorId 23 画短线，其它值画圆点；只在显示并挂在窗口上时转动。
 */
public class AVLoadingIndicatorView extends View {
    /**
     * Style id of the line spinner; every other id draws dots.
     */
    private static final int LINE_SPIN_FADE_LOADER = 23;
    private static final int COUNT = 8;
    /**
     * Used when the parent leaves the size open.
     */
    private static final int DEFAULT_SIZE_DP = 30;
    private static final int STEP_MS = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorId = 0;
    private boolean spinning = false;
    /**
     * Index of the brightest element.
     */
    private int phase = 0;
    /**
     * Reposts itself, so it keeps going until stopAnimation removes it.
     */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            phase = (phase + 1) % COUNT;
            invalidate();
            postDelayed(this, STEP_MS);
        }
    };

    public AVLoadingIndicatorView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setIndicatorId(int indicatorId) {
        this.indicatorId = indicatorId;
        invalidate();
    }

    /**
     * Stops the animation; it starts again only if the view is shown anew.
     */
    public void release() {
        stopAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Adding 0.5 before the cast rounds to the nearest pixel; at density 2.75: 82.5 + 0.5 =
        // 83.
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shorter side is used so the circle fits a view that is not square.
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Alpha is overwritten for each element and put back after the loop.
        int baseAlpha = paint.getAlpha();
        for (int i = 0; i < COUNT; i++) {
            // Elements behind the brightest one fade out, from full to a quarter.
            int behind = (phase - i + COUNT) % COUNT;
            // Example: the element 4 behind phase gets 1 - 4 * 0.75 / 8 = 0.625, so alpha 159.
            float fade = 1f - behind * 0.75f / COUNT;
            paint.setAlpha((int) (255 * fade));
            double angle = 2 * Math.PI * i / COUNT;
            float sin = (float) Math.sin(angle);
            float cos = (float) Math.cos(angle);
            if (indicatorId == LINE_SPIN_FADE_LOADER) {
                // Lines run from a fifth of the size out to four tenths, a tenth thick, so the
                // round caps stay inside the view.
                paint.setStrokeWidth(size / 10f);
                float inner = size / 5f;
                float outer = size / 2f - size / 10f;
                canvas.drawLine(cx + inner * sin, cy - inner * cos, cx + outer * sin, cy - outer * cos, paint);
            } else {
                float dot = size / 10f;
                float radius = size / 2f - dot;
                // Each dot's centre sits one dot radius in from the edge; a fully lit dot has
                // radius size / 10, and dimmer ones shrink with their fade.
                canvas.drawCircle(cx + radius * sin, cy - radius * cos, dot * (0.6f + 0.4f * fade), paint);
            }
        }
        paint.setAlpha(baseAlpha);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Runs for visibility changes of this view or any ancestor, so hiding a parent also stops
        // the spin.
        updateAnimation();
    }

    private void updateAnimation() {
        if (isAttachedToWindow() && isShown()) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    private void startAnimation() {
        // Without the flag, a second start would post another step and double the speed.
        if (!spinning) {
            spinning = true;
            postDelayed(step, STEP_MS);
        }
    }

    private void stopAnimation() {
        spinning = false;
        removeCallbacks(step);
    }
}
