package tech.belnevex.core.gray;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Horizontal progress bar with the percentage drawn inside it: the reached part, the "NN%" text,
 * then the unreached part. Used by the gray-release download dialog (madp_gray_dialog, id
 * progress).
 */
public class MADPNumberProgressBar extends View {

    private int max = 100;
    private int progress = 0;

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;
    private final float textOffset;

    private OnProgressBarListener listener;

    public MADPNumberProgressBar(Context context) {
        this(context, null);
    }

    public MADPNumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MADPNumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barHeight = dp(2);
        textOffset = dp(4);
        reachedPaint.setColor(Color.parseColor("#369dbc"));
        unreachedPaint.setColor(Color.parseColor("#e4e2e2"));
        textPaint.setColor(Color.parseColor("#369dbc"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * A max of 0 or less is ignored.
     */
    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    /**
     * Clamps the value to 0..max, redraws and tells the listener; reaching max also reports
     * completion.
     */
    public void setProgress(int progress) {
        // Clamped against the max in force now, so set the max first.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(max, this.progress);
            // Completion is reported on every call that lands on max, repeats included.
            if (this.progress == max) {
                listener.onProgressComplete(max);
            }
        }
    }

    public void setOnProgressBarListener(OnProgressBarListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the taller of the bar and one line of text, plus vertical padding; resolveSize
        // lets an exact or at-most height from the parent override it.
        int wanted = (int) (Math.max(barHeight, textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer percent, truncated: progress 33 of max 70 gives 3300 / 70 = 47%. max is never 0,
        // since it starts at 100 and setMax ignores 0 or less.
        String text = (progress * 100 / max) + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        float top = centerY - barHeight / 2;
        float bottom = centerY + barHeight / 2;

        // The text slides over the width left after the text and both gaps. Example: inner width
        // 200, text 30, gap 4, at half progress the text starts at left + 81. At max, text plus
        // gap end exactly at right, so no unreached part is drawn.
        float textStart = left + (right - left - textWidth - textOffset * 2) * progress / max;
        // At 0 progress there is no reached part and no leading gap, so the text sits flush at
        // left.
        if (textStart > left) {
            canvas.drawRect(left, top, textStart, bottom, reachedPaint);
            textStart += textOffset;
        }
        // Baseline is centred by shifting by half of descent + ascent (ascent is negative).
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + textOffset;
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, top, right, bottom, unreachedPaint);
        }
    }

    /**
     * Told of each change with the bar's max first, then the new progress.
     */
    public interface OnProgressBarListener {
        void onProgressChanged(int max, int progress);

        void onProgressComplete(int max);
    }
}
