package tech.belnevex.core.comp.view.recycler;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表顶部背景图：画在列表内容最上方、所有item之下，随列表一起滚动。
 */
public class TopBackgroundItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * The bounds are set on every draw, so the drawable's own size is ignored.
     */
    private final Drawable drawable;
    private final int height;

    /**
     * @param drawable 背景图
     * @param height   背景图高度，px
     */
    public TopBackgroundItemDecoration(Drawable drawable, int height) {
        this.drawable = drawable;
        this.height = height;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The picture starts at the top of the list content, so it moves up by the distance
        // scrolled and is skipped once it is entirely off screen.
        int top = -parent.computeVerticalScrollOffset();
        // Example: height 400 with 150 px scrolled draws from -150 to 250; at 400 px scrolled or
        // more, nothing is drawn.
        if (top + height <= 0) {
            return;
        }
        drawable.setBounds(0, top, parent.getWidth(), top + height);
        drawable.draw(c);
    }
}
