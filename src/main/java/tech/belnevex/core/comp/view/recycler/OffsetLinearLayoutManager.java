package tech.belnevex.core.comp.view.recycler;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager whose vertical scroll offset is the exact distance scrolled, summed from
 * the heights of the items seen so far instead of estimated from the visible ones, so items of
 * different heights still give a smooth offset. setScrollState(false) stops vertical scrolling.
 */
public class OffsetLinearLayoutManager extends LinearLayoutManager {
    /**
     * Decorated height of each adapter position last seen. Positions never laid out count as 0.
     */
    private final SparseIntArray itemHeights = new SparseIntArray();
    private boolean scrollState = true;

    public OffsetLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollState(boolean scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public boolean canScrollVertically() {
        // Vertical scrolling needs both this flag and a vertical orientation.
        return scrollState && super.canScrollVertically();
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Heights are also taken after every layout, so an item that changed size (such as the
        // pull-down header closing) is known before it scrolls out of view.
        recordItemHeights();
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        // Heights are taken first so the visible items count with their current size.
        recordItemHeights();
        int firstPosition = findFirstVisibleItemPosition();
        View firstView = findViewByPosition(firstPosition);
        if (firstPosition == RecyclerView.NO_POSITION || firstView == null) {
            return 0;
        }
        // Example: items of 300 and 200 px above the first visible one, which is 40 px under the
        // top, give 540.
        int offset = -getDecoratedTop(firstView);
        // Adds the height of every position above the first visible one, so the cost grows with
        // how far the list is scrolled.
        for (int position = 0; position < firstPosition; position++) {
            offset += itemHeights.get(position);
        }
        return offset;
    }

    private void recordItemHeights() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The decorated height includes item decoration insets, matching the space each row
            // takes.
            itemHeights.put(getPosition(child), getDecoratedMeasuredHeight(child));
        }
    }
}
