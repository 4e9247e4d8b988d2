/*
 * While canPull allows it, touch moves go to the refresh header, and a release either opens the
 * contrary screen or asks the header to start refreshing. When scrolling stops at the bottom, load
 * more starts and the footer shows. The header and footer are single views made once and handed
 * out by WrapAdapter for its own view types; all other adapter calls go to the wrapped adapter
 * with positions shifted by one, and the data observer keeps that shift for reported changes.
 * Callers end a refresh with refreshComplete and either kind of loading with reset.
 */
package tech.belnevex.core.comp.view.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tech.belnevex.core.comp.common.MADSingleComponent;
import tech.belnevex.core.comp.interfaces.ContraryScreenInterface;
import tech.belnevex.core.comp.interfaces.RefreshHeader;
import tech.belnevex.core.comp.utils.DimenTool;

/**
 * 下拉刷新列表。setAdapter 把适配器包一层：位置 0 固定是下拉头 ArrowRefreshHeader，
 * 之后是原适配器的各项（位置 p 对应原适配器的 p - 1），开启加载更多时最后一项是加载中的尾部。
 * 下拉超过头部高度松手触发 onRefresh；开启反向屏幕时下拉超过设定高度松手则展开反向屏幕。
 */
public class XRecyclerView extends RecyclerView {
    /**
     * The wrapped adapter's own view types must differ from these two, since onCreateViewHolder
     * checks them first.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;

    private ArrowRefreshHeader refreshHeader;
    private FrameLayout footerView;
    private AVLoadingIndicatorView footerIndicator;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private ScrollAlphaChangeListener scrollAlphaChangeListener;

    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = false;
    /**
     * True from the load-more trigger until reset or load more is turned off; blocks another
     * trigger in between.
     */
    private boolean isLoadingData = false;
    private boolean scrollState = true;

    private boolean contraryScreen = false;
    private int contraryScreenHeight = 0;
    private MADSingleComponent titleBar;
    /**
     * True from showContraryScreen until the header calls hideView back; pulling is off in
     * between.
     */
    private boolean contraryScreenShowing = false;

    /**
     * Raw screen Y, which stays comparable while the content moves under the finger; -1 means no
     * position is tracked.
     */
    private float lastY = -1;
    /**
     * Last state sent to onStateChanged, so each change is reported once.
     */
    private int lastHeaderState = RefreshHeader.STATE_NORMAL;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        // Positions of the wrapped adapter are shifted by one for the header.
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart + 1, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Example: a move from 2 to 5 in the wrapped adapter is reported as 3 to 6.
            wrapAdapter.notifyItemMoved(fromPosition + 1, toPosition + 1);
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new ArrowRefreshHeader(getContext());
        footerIndicator = new AVLoadingIndicatorView(getContext());
        footerView = new FrameLayout(getContext());
        // The indicator is centred in a full-width footer that stays GONE until load more starts.
        footerView.addView(footerIndicator, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        footerView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerView.setVisibility(GONE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is taken off the previous adapter, so its changes no longer reach the new
        // wrapper.
        if (wrapAdapter != null) {
            wrapAdapter.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        // Registered after wrapAdapter is assigned, because every observer callback uses it.
        adapter.registerAdapterDataObserver(dataObserver);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
        refreshHeader.setLoadingListener(listener);
    }

    public void setScrollAlphaChangeListener(ScrollAlphaChangeListener listener) {
        scrollAlphaChangeListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        // An unchanged value returns early and skips a full rebind.
        if (loadingMoreEnabled == enabled) {
            return;
        }
        loadingMoreEnabled = enabled;
        // Turning load more off also ends a load in progress.
        if (!enabled) {
            isLoadingData = false;
            footerView.setVisibility(GONE);
        }
        // The footer item comes or goes with the setting.
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * false turns off pulling the header; scrolling itself is switched by the layout manager.
     */
    public void setScrollState(boolean scrollState) {
        this.scrollState = scrollState;
    }

    public void setRefreshProgressStyle(int style) {
        refreshHeader.setProgressStyle(style);
    }

    public void setArrowImageView(int resId) {
        refreshHeader.setArrowImageView(resId);
    }

    public void setLoadingMoreProgressStyle(int style) {
        footerIndicator.setIndicatorId(style);
    }

    /**
     * @param enabled  是否开启反向屏幕
     * @param height   下拉超过该高度（750标尺）松手时展开反向屏幕
     * @param titleBar 反向屏幕展开时隐藏的标题栏，可为null
     */
    public void setContraryScreen(boolean enabled, String height, MADSingleComponent titleBar) {
        this.contraryScreen = enabled;
        // Converted to pixels now, so it can be compared directly with the header's visible height
        // on release.
        this.contraryScreenHeight = DimenTool.mad2px(height);
        this.titleBar = titleBar;
    }

    /**
     * 结束下拉刷新，头部收起
     */
    public void refreshComplete() {
        refreshHeader.finishRefresh();
    }

    /**
     * Ends any refresh or load-more in progress, as before loading new data.
     */
    public void reset() {
        isLoadingData = false;
        footerView.setVisibility(GONE);
        refreshComplete();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no tracked position the first event sets one, so the first move gives a delta of 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a 30 px move with a drag rate of 3 pulls the header 10 px.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (canPull()) {
                    refreshHeader.onMove(deltaY / refreshHeader.getDragRate());
                    onHeaderMoved();
                    // While the header is being pulled the list itself does not scroll.
                    if (refreshHeader.getVisibleHeight() > 0 && refreshHeader.getState() < RefreshHeader.STATE_REFRESHING) {
                        return false;
                    }
                }
                break;
            // Up, cancel and every other action end tracking and let the header settle; the event
            // still reaches RecyclerView afterwards.
            default:
                lastY = -1;
                if (canPull()) {
                    releaseHeader();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (scrollAlphaChangeListener != null) {
            // dx is passed through, but dy is replaced by the total offset.
            scrollAlphaChangeListener.onScrolled(dx, computeVerticalScrollOffset());
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load more starts only when scrolling stops, load more is on with a listener, nothing is
        // loading, and the header is not refreshing or past it.
        if (state != SCROLL_STATE_IDLE || !loadingMoreEnabled || loadingListener == null || isLoadingData
                || refreshHeader.getState() >= RefreshHeader.STATE_REFRESHING) {
            return;
        }
        // Loads more once the last item is on screen and the list is longer than the screen.
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            // The count includes the header and footer; example: with 21 items and 8 attached,
            // reaching position 20 triggers it.
            if (lastPosition >= layoutManager.getItemCount() - 1
                    && layoutManager.getItemCount() > layoutManager.getChildCount()) {
                isLoadingData = true;
                footerView.setVisibility(VISIBLE);
                loadingListener.onLoadMore();
            }
        }
    }

    /**
     * The header is only attached while the list is at its top.
     */
    private boolean canPull() {
        return pullRefreshEnabled && scrollState && !contraryScreenShowing && refreshHeader.getParent() != null;
    }

    private void releaseHeader() {
        // A pull past the contrary screen height wins over refresh, unless a refresh is already
        // running.
        if (contraryScreen && refreshHeader.getVisibleHeight() > contraryScreenHeight
                && refreshHeader.getState() < RefreshHeader.STATE_REFRESHING) {
            showContraryScreen();
            return;
        }
        // onRefresh is called only when the header's release() returns true.
        if (refreshHeader.release() && loadingListener != null) {
            loadingListener.onRefresh();
        }
        onHeaderMoved();
    }

    private void showContraryScreen() {
        contraryScreenShowing = true;
        if (titleBar != null) {
            titleBar.setVisibility(GONE);
        }
        // The callback undoes what this method set: it hides the screen, shows the title bar again
        // and allows pulling.
        refreshHeader.showContraryScreen(new ContraryScreenInterface() {
            @Override
            public void hideView() {
                refreshHeader.hideContraryScreen();
                if (titleBar != null) {
                    titleBar.setVisibility(VISIBLE);
                }
                contraryScreenShowing = false;
            }
        });
    }

    /**
     * A pulled header is reported to the scroll listener as a negative offset, and a change of
     * the header state to the loading listener.
     */
    private void onHeaderMoved() {
        if (scrollAlphaChangeListener != null) {
            scrollAlphaChangeListener.onScrolled(0, -refreshHeader.getVisibleHeight());
        }
        int state = refreshHeader.getState();
        if (state != lastHeaderState) {
            lastHeaderState = state;
            if (loadingListener != null) {
                loadingListener.onStateChanged(state);
            }
        }
    }

    public interface LoadingListener {
        /**
         * 下拉松手后开始刷新
         */
        void onRefresh();

        /**
         * 滑到底部开始加载更多
         */
        void onLoadMore();

        /**
         * 下拉头状态变化，取值见RefreshHeader的STATE_*
         */
        void onStateChanged(int state);

        /**
         * 刷新结束、头部收起之后
         */
        void complete();

        /**
         * 下拉头可见高度变化，px
         */
        default void onVisibleHeightChanged(int height) {
        }
    }

    public interface ScrollAlphaChangeListener {
        /**
         * @param dx 横向滚动量
         * @param dy 列表已滚动的总距离，px；下拉头被拉开时为负的拉开高度
         */
        void onScrolled(int dx, int dy);
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Item count is the wrapped count plus the header and, with load more on, the footer; example:
     * 10 items with load more give 12, with content at positions 1 to 10.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        private boolean isContent(int position) {
            // Any position after the content is the footer.
            return position > 0 && position - 1 < adapter.getItemCount();
        }

        private boolean isOwnHolder(ViewHolder holder) {
            // Header and footer holders are kept from the wrapped adapter's view callbacks,
            // because it never created them.
            return holder.itemView == refreshHeader || holder.itemView == footerView;
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + (loadingMoreEnabled ? 2 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            return isContent(position) ? adapter.getItemViewType(position - 1) : TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            return isContent(position) ? adapter.getItemId(position - 1) : NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleViewHolder(refreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(footerView);
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The header and footer are the same views every time, so they are not bound.
            if (isContent(position)) {
                adapter.onBindViewHolder(holder, position - 1);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isContent(position)) {
                adapter.onBindViewHolder(holder, position - 1, payloads);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!isOwnHolder(holder)) {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!isOwnHolder(holder)) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!isOwnHolder(holder)) {
                adapter.onViewRecycled(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // Attach and detach go through unchanged, so the wrapped adapter sees the real list.
            adapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            adapter.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
