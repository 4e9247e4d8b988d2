package tech.belnevex.core.comp.view.splash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import tech.belnevex.core.comp.utils.ColorTool;
import tech.belnevex.core.comp.utils.DimenTool;
import tech.belnevex.core.comp.utils.ImgTool;

/**
 * 闪屏：全屏图片，右上角一个倒计时圆形按钮（外圈随时间缩短，中间是文字）。
 * 时间到或点击按钮时调用一次 CloseListener.onClose()。倒计时在挂到窗口时开始。
 */
public class SplashView extends FrameLayout {
    private static final int BUTTON_SIZE_DP = 44;
    private static final int BUTTON_MARGIN_DP = 16;
    private static final int PROGRESS_STEP_MS = 50;

    private final ImageView imageView;
    private final CountDownButton countDownButton;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };
    /**
     * Redraws the outline for the time left until the close task runs.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            countDownButton.progress = Math.max(0f, 1f - (float) elapsed / time);
            countDownButton.invalidate();
            handler.postDelayed(this, PROGRESS_STEP_MS);
        }
    };
    private long startTime;
    private int time = 0;
    private boolean closed = false;
    private CloseListener closeListener;

    public SplashView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        countDownButton = new CountDownButton(context);
        int size = dp(BUTTON_SIZE_DP);
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.END);
        lp.topMargin = DimenTool.getStatusBarHeight() + dp(BUTTON_MARGIN_DP);
        lp.rightMargin = dp(BUTTON_MARGIN_DP);
        addView(countDownButton, lp);
        countDownButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public void setImageUrl(String url) {
        ImgTool.setImageBg(getContext(), imageView, url);
    }

    /**
     * @param color 倒计时外圈颜色，如 "#FFFFFF"；无效时用白色
     */
    public void setOutLineColor(String color) {
        countDownButton.outlineColor = ColorTool.toColorInt(color, Color.WHITE);
        countDownButton.invalidate();
    }

    /**
     * @param color 倒计时按钮底色；无效时用半透明黑色
     */
    public void setInCircleColor(String color) {
        countDownButton.innerColor = ColorTool.toColorInt(color, 0x66000000);
        countDownButton.invalidate();
    }

    public void setText(String text) {
        countDownButton.text = text == null ? "" : text;
        countDownButton.invalidate();
    }

    /**
     * @param time 显示时长，毫秒；0 或更小时挂到窗口后立即关闭
     */
    public void setTime(int time) {
        this.time = time;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setImgClickLicenter(OnClickListener listener) {
        imageView.setOnClickListener(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (closed) {
            return;
        }
        startTime = SystemClock.uptimeMillis();
        handler.postDelayed(closeTask, Math.max(time, 0));
        if (time > 0) {
            handler.postDelayed(progressTask, PROGRESS_STEP_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCountDown();
        super.onDetachedFromWindow();
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        stopCountDown();
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    private void stopCountDown() {
        handler.removeCallbacks(closeTask);
        handler.removeCallbacks(progressTask);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface CloseListener {
        void onClose();
    }

    /**
     * Round skip button: a filled circle with the text, and an outline arc for the time left.
     */
    private static class CountDownButton extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF arcBounds = new RectF();
        int outlineColor = Color.WHITE;
        int innerColor = 0x66000000;
        String text = "";
        /**
         * Share of the time left, from 1 down to 0.
         */
        float progress = 1f;

        CountDownButton(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float size = Math.min(getWidth(), getHeight());
            float stroke = size / 15f;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float radius = size / 2f - stroke;

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(innerColor);
            canvas.drawCircle(cx, cy, radius, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(outlineColor);
            arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
            canvas.drawArc(arcBounds, -90, 360 * progress, false, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            paint.setTextSize(size / 3.5f);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            canvas.drawText(text, cx, cy - (metrics.ascent + metrics.descent) / 2f, paint);
        }
    }
}
