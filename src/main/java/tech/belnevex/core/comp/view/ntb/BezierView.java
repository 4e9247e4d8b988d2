/*
 * Draws a filled hump in the paint colour over a transparent background. onMeasure caches the
 * measured size, and onDraw turns it into a path of two cubic curves.
 */
package tech.belnevex.core.comp.view.ntb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import tech.belnevex.core.R;

public class BezierView extends RelativeLayout {

    private int width;
    private int height;
    private int color;
    private Path path;
    private Paint paint;
    private Context context;
    /**
     * When true, onDraw adds only a moveTo, so the path encloses nothing and nothing is filled.
     */
    private boolean flat = false;

    public BezierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        color = Color.WHITE;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();

        // Fill style with stroke width 0, so only the area enclosed by the curves is painted.
        paint.setStrokeWidth(0);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(color);

        path.reset();
        path.moveTo(0, height);
        if (!flat) {
            // Integer maths. For width 200 and height 40, the first curve runs from (0,40) via
            // (50,40) and (50,0) to (100,0). The second runs via (150,0) and (150,40) to (200,40).
            // The closed path forms the bump.
            path.cubicTo(width / 4, height, width / 4, 0, width / 2, 0);
            path.cubicTo(width / 4 * 3, 0, width / 4 * 3, height, width, height);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached here because onDraw reads these fields instead of querying the view. Drawing
        // before the first measure uses 0 for both.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // Reapplied on every measure, so the view itself stays transparent behind the curve.
        setBackgroundColor(ContextCompat.getColor(context, R.color.space_transparent));
    }

}
