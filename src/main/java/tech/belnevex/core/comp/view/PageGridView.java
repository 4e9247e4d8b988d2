package tech.belnevex.core.comp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页网格：每页rows行columns列，横向逐页滑动，可关联一个PageIndicator。
 * setAdapter会把适配器的数据就地重排成分页顺序（最后一页不满时用getEmpty()补齐），
 * 所以适配器和点击回调里的position都直接对应getData()里的下标。
 */
public class PageGridView extends RecyclerView {
    private int rows = 1;
    private int columns = 1;
    private int pageCount = 0;
    private int currentPage = 0;
    /**
     * Horizontal distance scrolled from the first page, summed from onScrolled.
     */
    private int offsetX = 0;
    private OnItemClickListener onItemClickListener;
    private PageIndicator pageIndicator;

    public PageGridView(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_NEVER);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Reset in setAdapter; page math assumes it is measured from the first page.
                offsetX += dx;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A slow drag settles on the nearest page.
                if (newState == SCROLL_STATE_IDLE) {
                    // Rounds to the nearest page. Example: offsetX 500 with pages 360 wide settles
                    // on page 1.
                    scrollToPage(Math.round((float) offsetX / getPageWidth()));
                }
            }
        });
        setOnFlingListener(new OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // A fling moves exactly one page in its direction; at either end it is left to the
                // list, which then settles through the idle snap.
                return scrollToPage(velocityX > 0 ? currentPage + 1 : currentPage - 1);
            }
        });
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at click time, so the position stays right after the list has
                        // moved.
                        int position = getChildAdapterPosition(v);
                        if (onItemClickListener != null && position != NO_POSITION) {
                            onItemClickListener.onItemClick(PageGridView.this, position);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Cleared when the view is detached, since recycled views are reattached and get a
                // fresh listener.
                view.setOnClickListener(null);
            }
        });
    }

    /**
     * @param rows    每页行数
     * @param columns 每页列数
     * @param divider 画在同一页相邻两列之间的分隔图，不占位置
     */
    public void initConfig(int rows, int columns, Drawable divider) {
        this.rows = rows;
        this.columns = columns;
        // The span count is the rows, so a horizontal grid fills each column from top to bottom
        // before moving to the next.
        setLayoutManager(new GridLayoutManager(getContext(), rows, GridLayoutManager.HORIZONTAL, false));
        if (divider != null) {
            addItemDecoration(new ColumnDivider(divider));
        }
    }

    public void setAdapter(PagingAdapter adapter) {
        // Must run before super.setAdapter, so the adapter already counts the reordered and padded
        // list. The adapter's list must be mutable.
        arrangeByPage(adapter.getData(), adapter.getEmpty());
        offsetX = 0;
        currentPage = 0;
        super.setAdapter(adapter);
        if (pageIndicator != null) {
            pageIndicator.initIndicator(pageCount);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setPageIndicator(PageIndicator pageIndicator) {
        this.pageIndicator = pageIndicator;
        pageIndicator.initIndicator(pageCount);
        pageIndicator.setSelectedPage(currentPage);
    }

    /**
     * The horizontal grid fills column by column, so the row-major data of each page is reordered
     * to that order. Example with 2 rows and 2 columns: a, b, c, d becomes a, c, b, d.
     */
    @SuppressWarnings("unchecked")
    private void arrangeByPage(List data, Object empty) {
        int perPage = rows * columns;
        int size = data.size();
        // Rounds up. Example: 7 items with 4 per page give 2 pages and 8 cells, the last one
        // getEmpty(). No data gives 0 pages.
        pageCount = (size + perPage - 1) / perPage;
        List arranged = new ArrayList(pageCount * perPage);
        for (int page = 0; page < pageCount; page++) {
            for (int column = 0; column < columns; column++) {
                for (int row = 0; row < rows; row++) {
                    // This is the item's index in the original row-major data. Example with 2 rows
                    // and 3 columns: page 1, row 1, column 1 reads index 6 + 3 + 1 = 10.
                    int index = page * perPage + row * columns + column;
                    arranged.add(index < size ? data.get(index) : empty);
                }
            }
        }
        data.clear();
        data.addAll(arranged);
    }

    /**
     * One page is as wide as its columns; before the first layout the view width is used.
     */
    private int getPageWidth() {
        if (getChildCount() > 0 && getLayoutManager() != null) {
            int width = getLayoutManager().getDecoratedMeasuredWidth(getChildAt(0)) * columns;
            if (width > 0) {
                return width;
            }
        }
        // At least 1, because the idle snap divides by this width.
        return Math.max(getWidth(), 1);
    }

    /**
     * @return whether a scroll towards the page was started
     */
    private boolean scrollToPage(int page) {
        if (pageCount == 0) {
            return false;
        }
        // Clamped, so a fling past either end targets the first or last page.
        page = Math.max(0, Math.min(page, pageCount - 1));
        // The current page and indicator change even when no scroll is needed.
        currentPage = page;
        if (pageIndicator != null) {
            pageIndicator.setSelectedPage(page);
        }
        int dx = page * getPageWidth() - offsetX;
        // The last pixels of the last page may be out of reach when the columns are a little
        // narrower than the view; stopping there keeps the idle snap from looping.
        if (dx != 0 && canScrollHorizontally(dx)) {
            smoothScrollBy(dx, 0);
            return true;
        }
        return false;
    }

    /**
     * 分页数据适配器
     */
    public abstract static class PagingAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        /**
         * The list the grid reorders in place into page order.
         */
        public abstract List getData();

        /**
         * Filler for the cells of the last page that have no data.
         */
        public abstract Object getEmpty();
    }

    public interface OnItemClickListener {
        void onItemClick(PageGridView parent, int position);
    }

    private class ColumnDivider extends ItemDecoration {
        private final Drawable divider;

        ColumnDivider(Drawable divider) {
            this.divider = divider;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            int width = divider.getIntrinsicWidth();
            int height = divider.getIntrinsicHeight();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                // Nothing after the last column of a page.
                if (position == NO_POSITION || (position / rows) % columns == columns - 1) {
                    continue;
                }
                // Centered on the child's right edge, half over the next column, since no space is
                // reserved.
                int left = child.getRight() - width / 2;
                // A divider with no intrinsic height spans the full child height.
                int top = height > 0 ? child.getTop() + (child.getHeight() - height) / 2 : child.getTop();
                int bottom = height > 0 ? top + height : child.getBottom();
                divider.setBounds(left, top, left + width, bottom);
                divider.draw(c);
            }
        }
    }
}
