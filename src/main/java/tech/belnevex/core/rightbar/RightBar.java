/*
 * Vertical strip built fully in code: a thin horizontal progress bar on top and a right-aligned
 * close-button row below it. initViews makes the progress drawable and the close row (through
 * addCloseButton), then adds both children in that order. A click on the close image goes to an
 * optional OnCloseClickListener. Setters recolor or replace the progress drawable, show or hide
 * either part, change the close image or row background, and clear the close row.
 */
package tech.belnevex.core.rightbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class RightBar extends LinearLayout {

    private ProgressBar progressBar;
    private ImageView closeImageView;
    private OnCloseClickListener closeListener;
    private LinearLayout closeViewContainer;
    private LinearLayout closeRow;

    /**
     * Kept as fields so later setters can change the same params objects the children were added
     * with.
     */
    private LinearLayout.LayoutParams progressBarParams;
    private LinearLayout.LayoutParams closeRowParams;


    public RightBar(Context context) {
        super(context);
        initViews(context);
    }

    public RightBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RightBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(Color.parseColor("#00000000"));
        // The height of 4 is raw pixels, not dp.
        progressBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, 4);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.VISIBLE);
        Drawable drawable = createProgressDrawable(Color.parseColor("#958E8E"), Color.parseColor("#FF5722"));
        progressBar.setProgressDrawable(drawable);
        closeViewContainer = new LinearLayout(context);
        // FILL_PARENT equals MATCH_PARENT; the full-width container lets the RIGHT gravity set in
        // addCloseButton push the close row to the right edge.
        LayoutParams vParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        addCloseButton(context);
        addView(progressBar, progressBarParams);
        addView(closeViewContainer, vParams);
    }

    public void setProgressColors(int backgroundColor, int progressColor) {
        Drawable drawable = createProgressDrawable(backgroundColor, progressColor);
        progressBar.setProgressDrawable(drawable);
    }

    /**
     * Stacks a solid background shape under a ClipDrawable that wraps the fill shape and clips
     * from the left. The level that ProgressBar sets reaches the ClipDrawable through the layer,
     * so progress 40 of max 100 shows about the left 40 percent of the fill.
     */
    private Drawable createProgressDrawable(int backgroundColor, int progressColor) {
        ShapeDrawable backgroundShape = new ShapeDrawable();
        backgroundShape.getPaint().setStyle(Paint.Style.FILL);
        backgroundShape.getPaint().setColor(backgroundColor);
        ShapeDrawable progressShape = new ShapeDrawable();
        progressShape.getPaint().setStyle(Paint.Style.FILL);
        progressShape.getPaint().setColor(progressColor);
        ClipDrawable clipDrawable = new ClipDrawable(progressShape, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        return new LayerDrawable(new Drawable[]{backgroundShape, clipDrawable});
    }

    public ImageView getCloseImageView() {
        return closeImageView;
    }

    public LinearLayout getCloseViewContainer() {
        return closeViewContainer;
    }

    public void setCloseImage(int resid) {
        closeImageView.setImageResource(resid);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * Changes the params the bar was added with; nothing requests a layout here, so the new height
     * applies at the next layout pass.
     */
    public void setProgressBarParams(int height) {
        progressBarParams.height = height;
    }

    public void setProgressBarVisibility(boolean visibility) {
        if (visibility) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void setProgressDrawable(int resid) {
        progressBar.setProgressDrawable(getResources().getDrawable(resid));
    }

    public void setRightBackground(int resid) {
        closeRow.setBackgroundResource(resid);
    }

    public void setRightCloseBtnVisibility(boolean visibility) {
        if (visibility) {
            closeViewContainer.setVisibility(View.VISIBLE);
        } else {
            closeViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * May be null; clicks are then ignored.
     */
    public void setRightItemClickListener(OnCloseClickListener listener) {
        closeListener = listener;
    }

    private void addCloseButton(Context context) {
        closeViewContainer.setGravity(Gravity.RIGHT);
        closeRow = new LinearLayout(context);
        closeRow.setOrientation(LinearLayout.HORIZONTAL);
        // A 25 dp square placed 10 dp from the top and 12 dp from the right; for example, at
        // density 2.0 that is 50 px with margins of 20 and 24.
        closeRowParams = new LayoutParams(dpToPx(25), dpToPx(25));
        closeRowParams.topMargin = dpToPx(10); // 设置上距离
        closeRowParams.rightMargin = dpToPx(12);
        closeImageView = new ImageView(context);
        // Zero width with weight 1 lets the image take the whole width of the 25 dp row.
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        closeImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        closeImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onCloseClick();
                }
            }
        });
        closeRow.addView(closeImageView, closeParams);
        closeViewContainer.addView(closeRow, closeRowParams);
    }

    /**
     * Removes the close row and resets the gravity so callers can put their own views in
     * getCloseViewContainer. The closeRow and closeImageView fields still point to the detached
     * views.
     */
    public void clearCloseViews() {
        closeViewContainer.removeAllViews();
        closeViewContainer.setGravity(Gravity.START | Gravity.TOP);
    }

    public int dpToPx(float dp) {
        float densityDpi = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 25 dp at density 3.0 gives 75.5, which becomes 75, and at
        // density 1.5 gives 38.0, which becomes 38.
        return (int) (dp * densityDpi + 0.5f);
    }

    public int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the system dimen is not found, and getDimensionPixelSize
        // then throws Resources.NotFoundException.
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resId);
    }

    public interface OnCloseClickListener {
        void onCloseClick();
    }

}
