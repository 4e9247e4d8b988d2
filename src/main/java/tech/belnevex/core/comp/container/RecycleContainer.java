/*
 * Builds a vertical pull-to-refresh list page from JSON container data. viewContainer inflates the
 * layout once, configures the XRecyclerView and its layout manager, parses the data into a
 * ContainerModel and gives its component list to a ListPageAdapter. applyModel then adds the page
 * background, an optional top image decoration, the title bar component placed in titleGroup, the
 * refresh settings and a ceiling decoration, and setupListeners wires up refresh, title scrolling
 * and a one-shot layout pass. reLoadData reuses the same views, removing the decorations and the
 * old adapter before rebuilding from new data, and destroy releases everything.
 */
package tech.belnevex.core.comp.container;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import tech.belnevex.core.Engine;
import tech.belnevex.core.R;
import tech.belnevex.core.comp.CompManage;
import tech.belnevex.core.comp.adapter.ListPageAdapter;
import tech.belnevex.core.comp.common.MADComponent;
import tech.belnevex.core.comp.common.MADContainer;
import tech.belnevex.core.comp.common.MADSingleComponent;
import tech.belnevex.core.comp.common.RefreshCallback;
import tech.belnevex.core.comp.interfaces.ImgDrawableCallback;
import tech.belnevex.core.comp.interfaces.ListScrollListener;
import tech.belnevex.core.comp.model.ContainerModel;
import tech.belnevex.core.comp.utils.ColorTool;
import tech.belnevex.core.comp.utils.DimenTool;
import tech.belnevex.core.comp.utils.ImgTool;
import tech.belnevex.core.comp.utils.TextTool;
import tech.belnevex.core.comp.view.recycler.CeilingItemDecoration;
import tech.belnevex.core.comp.view.recycler.OffsetLinearLayoutManager;
import tech.belnevex.core.comp.view.recycler.TopBackgroundItemDecoration;
import tech.belnevex.core.comp.view.recycler.XRecyclerView;
import tech.belnevex.core.utils.MADPLogger;

/**
 * 使用可下拉刷新列表展示的容器
 */
public class RecycleContainer extends MADContainer {

    //页面加载时需要的上下文
    private Context context;
    //承载容器的view
    private XRecyclerView recyclerView = null;
    //承载组件的适配器
    private ListPageAdapter adapter = null;
    //标题栏组件
    MADSingleComponent titleBarComponent;
    //承载容器的根view
    private ViewGroup rootView;
    /**
     * Holds the title bar component's view; the component is created into it in applyModel, and
     * its children are removed on destroy.
     */
    private FrameLayout titleGroup;

    /**
     * Runs the superclass teardown first, then empties the adapter and notifies it so bound views
     * detach, clears the recycled view pool and child views, and finally nulls the fields. Because
     * rootView is null afterwards, a later viewContainer call inflates a fresh layout.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (adapter != null) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }
        if (recyclerView != null) {
            recyclerView.getRecycledViewPool().clear();
            recyclerView.removeAllViews();
        }
        if (titleGroup != null) {
            titleGroup.removeAllViews();
        }
        adapter = null;
        recyclerView = null;
        context = null;
        titleBarComponent = null;
        rootView = null;
    }

    /**
     * Rebuilds the list in place from new JSON data without inflating again, so viewContainer must
     * have run first to set recyclerView and context. Every decoration is removed here because
     * applyModel adds the top background and ceiling decorations again, and this keeps repeated
     * reloads from stacking them.
     */
    @Override
    public void reLoadData(Object data) {
        ContainerModel model = JSONObject.toJavaObject(JSONObject.parseObject(data.toString()), ContainerModel.class);
        if (recyclerView.getItemDecorationCount() > 0) {
            // 从后往前移除，避免下标移动导致漏删
            for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
                recyclerView.removeItemDecorationAt(i);
            }
        }
        clear();
        if (recyclerView.getChildCount() > 0) {
            recyclerView.removeAllViews();
        }
        recyclerView.reset();
        if (adapter != null) {
            adapter.clearItems();
        }
        // A new adapter replaces the old one rather than updating its items, bound to this
        // container and the same MAD context.
        adapter = new ListPageAdapter(context, this, model.getComponentsList(), getMadContext());
        recyclerView.setAdapter(adapter);
        applyModel(model, data);
    }

    /**
     * After the first call this returns the cached root, and the data passed then is ignored;
     * reLoadData is the path for showing new data. The first call inflates the layout, wires up
     * the recycler and calls applyModel with the parsed model.
     */
    @Override
    public View viewContainer(Context context, Object data) {
        MADPLogger.d("RecycleContainer", "viewContainer: context = " + context + ", data = " + data);
        if (rootView != null) {
            return rootView;
        }
        this.context = context;
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View view = mLayoutInflater.inflate(R.layout.container_list_refresh_page, null);
        titleGroup = view.findViewById(R.id.group_title);
        rootView = (ViewGroup) view;
        recyclerView = view.findViewById(R.id.rv_list);
        // The instance's scroll listener is attached only when both the instance and its listener
        // exist.
        if (getCompInstance() != null && getCompInstance().getOnScrollListener() != null) {
            recyclerView.addOnScrollListener(getCompInstance().getOnScrollListener());
        }
        OffsetLinearLayoutManager layoutManager = new OffsetLinearLayoutManager(context, OrientationHelper.VERTICAL, false);
        // The layout manager receives the scroll state only when that state is false, so a true
        // state leaves the manager unchanged.
        if (getCompInstance() != null && !getCompInstance().getScrollState()) {
            layoutManager.setScrollState(getCompInstance().getScrollState());
        }
        recyclerView.setScrollState(getCompInstance().getScrollState());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setClipToPadding(false);
        // ITEM_VIEW_CACHE_SIZE is read from the engine session as a string. When it is empty the
        // default cache size stays. A value that Integer.valueOf can't parse, such as "abc",
        // throws NumberFormatException, which the catch absorbs, so the default also stays.
        try {
            String cacheSize = Engine.sessionGetString("ITEM_VIEW_CACHE_SIZE");
            if (!TextTool.isEmpty(cacheSize)) {
                recyclerView.setItemViewCacheSize(Integer.valueOf(cacheSize));
            }
        } catch (Exception e) {

        }
        // Bottom padding equal to the tab bar height, combined with clipToPadding set to false,
        // lets the last items scroll above the tab bar while the list still draws in the padding
        // area.
        int tabbarHeight = DimenTool.getTabbarHeight();
        recyclerView.setPaddingRelative(0, 0, 0, tabbarHeight);
        // The string form of the data must be a JSON object; it is parsed into ContainerModel, and
        // its component list backs the adapter.
        ContainerModel model = JSONObject.toJavaObject(JSONObject.parseObject(data.toString()), ContainerModel.class);
        adapter = new ListPageAdapter(context, this, model.getComponentsList(), getMadContext());
        recyclerView.setAdapter(adapter);
        applyModel(model, data);
        return view;
    }

    /**
     * Applies page-level settings from the model. Both viewContainer and reLoadData call it, each
     * time after the adapter is set. The top image decoration is added asynchronously once its
     * drawable arrives, while the ceiling decoration is added immediately.
     */
    private void applyModel(ContainerModel model, Object data) {
        if (!TextTool.isEmpty(model.getPageBackgroundColor())) {
            // Color.WHITE is passed to toColorInt as the fallback color.
            int backgroundColor = ColorTool.toColorInt(model.getPageBackgroundColor(), Color.WHITE);
            recyclerView.setBackgroundColor(backgroundColor);
        }
        String firstTopStatus = model.getFirstTopStatus();

        if (!TextTool.isEmpty(model.getTopImgSrc())) {
            // The height is converted from MAD units to pixels before the image loads, so the
            // callback captures a fixed pixel value.
            int bgImgHeightPx = DimenTool.mad2px(model.getTopImgHeight());
            ImgTool.viewDrawable(context, model.getTopImgSrc(), new ImgDrawableCallback() {
                @Override
                public void callback(Drawable drawable) {
                    // The drawable can arrive after destroy has nulled recyclerView; in that case
                    // it is dropped.
                    if (recyclerView == null) {
                        return;
                    }
                    RecyclerView.ItemDecoration itemDecoration = new TopBackgroundItemDecoration(drawable, bgImgHeightPx);
                    recyclerView.addItemDecoration(itemDecoration);
                }
            });
        }
        int topBarMarginTop = 0;

        // A component registered as titleBar is created into titleGroup and added as a single
        // component only if it is a MADSingleComponent. Otherwise titleBarComponent keeps its
        // previous value, which may be null.
        MADComponent titleBarMAD = CompManage.getComponent("titleBar");
        if (titleBarMAD instanceof MADSingleComponent) {
            titleBarComponent = (MADSingleComponent) titleBarMAD;
            titleBarComponent.setMadContainer(RecycleContainer.this);
            titleBarComponent.onCreate(context, titleGroup, data);
            this.addSingleComponent(titleBarComponent);
        }

        // The first item's top offset includes the title height only when firstTopStatus is
        // titleBar. For example, a title height that converts to 120px gives topBarMarginTop 120;
        // any other status gives 0.
        if ("titleBar".equals(firstTopStatus)) {
            topBarMarginTop = DimenTool.mad2px(model.getTitleHeight());
        }
        final int topBarMarinTopFinal = topBarMarginTop;
        setupListeners(recyclerView, model, topBarMarinTopFinal, firstTopStatus);
        String refresh = model.getRefresh();
        // Pull refresh stays on unless refresh is closeRefresh. Load-more is always off, so
        // onLoadMore is never needed.
        recyclerView.setPullRefreshEnabled(!"closeRefresh".equals(refresh));
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setContraryScreen(model.isContraryScreen(), model.getContraryScreenHeight(), titleBarComponent);
        FrameLayout ceilingGroup = (FrameLayout) rootView.findViewById(R.id.group_ceiling);
        // The ceiling decoration's offset is the title height plus the status bar height, for
        // example 120px + 72px = 192px.
        RecyclerView.ItemDecoration itemCeiling = new CeilingItemDecoration(RecycleContainer.this, ceilingGroup,
                DimenTool.mad2px(model.getTitleHeight()) + DimenTool.getStatusBarHeight());
        recyclerView.addItemDecoration(itemCeiling);
    }

    /**
     * Registers the refresh callback, an optional relay of scroll deltas to the title bar, and a
     * one-shot global layout listener that pads the item at adapter position 1 down below the
     * status bar and title bar.
     */
    private void setupListeners(XRecyclerView recyclerView, ContainerModel model, int topBarMarinTopFinal, String firstTopStatus) {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (RecycleContainer.this.getCompInstance() != null) {
                    // In viewRefresh mode the component instance refreshes itself, and the spinner
                    // stops after a fixed 500 ms no matter when that refresh finishes. In any
                    // other mode the whole container is reloaded after 300 ms, and the spinner
                    // stops when the callback reports complete or error.
                    if ("viewRefresh".equals(model.getRefresh())) {
                        RecycleContainer.this.getCompInstance().downToRefresh();
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.refreshComplete();
                            }
                        },500);
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Both complete and error call refreshComplete, so either outcome
                                // of the reload ends the refresh.
                                RecycleContainer.this.getCompInstance().reloadContainer(new RefreshCallback() {
                                    @Override
                                    public void beginRefresh() {

                                    }

                                    @Override
                                    public void complete() {
                                        recyclerView.refreshComplete();
                                    }

                                    @Override
                                    public void error(Object data) {
                                        recyclerView.refreshComplete();
                                    }
                                });
                            }
                        }, 300);
                    }
                }
            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void onStateChanged(int state) {

            }

            @Override
            public void complete() {

            }
        });
        // The relay is set only when title scrolling is enabled and the title bar implements
        // ListScrollListener. titleBarComponent is read at this point, so applyModel assigns it
        // before calling this method.
        if (model.isTitleScroll()) {
            if (titleBarComponent != null && titleBarComponent instanceof ListScrollListener) {
                recyclerView.setScrollAlphaChangeListener(new XRecyclerView.ScrollAlphaChangeListener() {
                    @Override
                    public void onScrolled(int dx, int dy) {
                        // Deltas of -50 or more are forwarded, so a dy of -30 passes while a dy of
                        // -80 is dropped.
                        if (dy >= -50) {
                            ((ListScrollListener) titleBarComponent).onScrolled(dx, dy);
                        }
                    }
                });
            }
        }
        // Runs on each layout pass until position 1 has a view holder with a view, then removes
        // itself, so the offset is applied once.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(1);
                MADPLogger.d("RecycleContainer", "RefreshRecycleContainer.onGlobalLayout: viewHolder = " + viewHolder);
                if (viewHolder != null) {
                    if (viewHolder.itemView != null) {
                        // The top offset is the status bar height plus the title offset, for
                        // example 72px + 120px = 192px. It is 0 when firstTopStatus is screen, so
                        // that content starts at the top edge.
                        int contraryDistance = DimenTool.getStatusBarHeight() + topBarMarinTopFinal;
                        if ("screen".equals(firstTopStatus)) {
                            contraryDistance = 0;
                        }
                        // The existing left, right and bottom padding are kept; only the top
                        // padding is replaced.
                        viewHolder.itemView.setPadding(viewHolder.itemView.getPaddingLeft(), contraryDistance, viewHolder.itemView.getPaddingRight(),
                                viewHolder.itemView.getPaddingBottom());
                        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
                        if (layoutParams == null) {
                            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            viewHolder.itemView.setLayoutParams(layoutParams);
                        }
                        // A fixed height grows by the same offset so the padded content keeps its
                        // space. MATCH_PARENT and WRAP_CONTENT are negative constants and are left
                        // unchanged.
                        if (layoutParams.height >= 0) {
                            layoutParams.height = layoutParams.height + contraryDistance;
                        }
                        viewHolder.itemView.requestLayout();
                        // onActivityResume is triggered here only when the list has at least one
                        // item.
                        if (RecycleContainer.this.recyclerView.getLayoutManager().getItemCount() > 0) {
                            if (getCompInstance() != null) {
                                getCompInstance().onActivityResume();
                            }
                        }
                        // Removing the listener inside the callback makes the adjustment one-shot;
                        // otherwise each later layout would add the offset to the height again.
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
    }

}
