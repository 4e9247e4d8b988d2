package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

/**
 * Stands in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout, no longer
 * served by any registry), with only the members the app calls. It holds its content view (the
 * list) as its last child; a pull down by at least the header height while the content is at its
 * top starts a refresh, a pull up by as much while the content is at its end starts a load-more
 * (when enabled and not marked as having no more data); the listener is told, and the app's
 * finish calls end them. The library's animated header and footer are not drawn.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final int touchSlop;
    private float headerHeightDp = 100f;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private SimpleMultiPurposeListener listener;
    private float downY;
    private int pull;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public RefreshLayout setHeaderHeight(float heightDp) {
        headerHeightDp = heightDp;
        return this;
    }

    /** The library's load-more on reaching the list's end without a pull is not done here; the app turns it off. */
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        return this;
    }

    public RefreshLayout setOnMultiPurposeListener(SimpleMultiPurposeListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        noMoreData = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    /** Ends the load-more after delayed ms; noMoreData stops later pulls up until a refresh. */
    public RefreshLayout finishLoadMore(int delayed, boolean success, final boolean noMoreData) {
        // Success is ignored here, while the library shows its load-failed footer text when
        // success is false.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
                SmartRefreshLayout.this.noMoreData = noMoreData;
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pull = 0;
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            View content = content();
            if (dy > touchSlop && canRefresh() && (content == null || !content.canScrollVertically(-1))) {
                pull = 1;
                return true;
            }
            if (dy < -touchSlop && canLoadMore() && (content == null || !content.canScrollVertically(1))) {
                pull = -1;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pull == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float distance = (event.getY() - downY) * pull;
            float threshold = headerHeightDp * getResources().getDisplayMetrics().density;
            if (distance >= threshold) {
                if (pull > 0) {
                    refreshing = true;
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else {
                    loading = true;
                    if (listener != null) {
                        listener.onLoadMore(this);
                    }
                }
            }
            pull = 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            pull = 0;
        }
        return true;
    }

    private boolean canRefresh() {
        return enableRefresh && !refreshing && !loading;
    }

    private boolean canLoadMore() {
        return enableLoadMore && !noMoreData && !refreshing && !loading;
    }

    private View content() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }
}
