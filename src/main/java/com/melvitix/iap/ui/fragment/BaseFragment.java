/*
 * Base fragment that builds its view through subclass hooks, then optionally sets up a vertical
 * list, a refresh header colour scheme and a pull-to-refresh/load-more layout. In onCreateView it
 * calls initView first and then asks the subclass for its RecyclerView, SmartRefreshLayout and
 * MaterialHeader; any of these may be null, which skips that part of the setup in onViewCreated.
 * Refresh and load-more gestures go to the abstract onRefresh/onLoadMore hooks. onResume and
 * onPause stamp wall-clock times that subclasses can use to measure how long the page was shown.
 */
package com.melvitix.iap.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.tech.madp.R;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.elsario.base.tool.LogU;
import com.elsario.base.view.CentralToast;

/**
 * Description: BaseFragment
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Uses the runtime class, so log lines from a subclass carry the subclass's own simple name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected static final String ARG_PARAM1 = "param1";
    protected static final String ARG_PARAM2 = "param2";
    /**
     * Set in onAttach, so it is null before the fragment is attached; onViewCreated passes it to
     * initData.
     */
    public Context mContext;
    private View mView;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private MaterialHeader mRefreshHeader;
    /**
     * Milliseconds stamped in onResume and onPause; lastTime - firstTime is the latest visible
     * span once super.onPause has run.
     */
    protected long firstTime;
    protected long lastTime;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must come first, because subclasses may return views they looked up inside
        // initView from the three getters below.
        mView = initView(inflater, container, savedInstanceState);
        mRecyclerView = getRecyclerView(mView);
        mRefreshLayout = getRefreshLayout(mView);
        mRefreshHeader = getMaterialHeader(mView);
        LogU.d(TAG, "onCreateView");
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initData runs before the layout manager and refresh listener are installed, so it sees a
        // RecyclerView with no LayoutManager yet.
        initData(mContext);
        if (mRecyclerView != null) {
            /*
             *  如果有RecyclerView ，那么就设置布局管理
             * */
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setOrientation(RecyclerView.VERTICAL);
            mRecyclerView.setLayoutManager(manager);
        }
        if (mRefreshHeader != null) {
            Resources resources = mContext.getResources();
            mRefreshHeader.setColorSchemeColors(
                    resources.getColor(R.color.refresh_progress_1),
                    resources.getColor(R.color.refresh_progress_2),
                    resources.getColor(R.color.refresh_progress_3),
                    resources.getColor(R.color.refresh_progress_4));
        }
        if (mRefreshLayout != null) {
            // These footer texts are static fields, so setting them changes the wording for every
            // ClassicsFooter in the process, not just this layout.
            ClassicsFooter.REFRESH_FOOTER_FINISH = "";
            ClassicsFooter.REFRESH_FOOTER_NOTHING = "已经全部加载完毕";
            // With auto load more off, load-more fires only when the user drags up past the
            // footer, not on reaching the end of the list.
            mRefreshLayout.setEnableAutoLoadMore(false);
            mRefreshLayout.setHeaderHeight(60);
            // The anonymous listener has methods named onRefresh/onLoadMore too, so
            // BaseFragment.this is needed to reach the fragment's abstract hooks rather than
            // recursing.
            mRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    BaseFragment.this.onRefresh(refreshlayout);
                }

                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    BaseFragment.this.onLoadMore(refreshlayout);
                }
            });
        }
    }

    /*统计第一次执行onResume*/
    @Override
    public void onResume() {
        super.onResume();
        // Stamped on every resume, not only the first, so each visible span is timed on its own.
        firstTime = System.currentTimeMillis();
    }

    /*统计执行到onPause*/
    @Override
    public void onPause() {
        super.onPause();
        lastTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化SmartRefreshLayout和RecyclerView 子类需实现
     *
     * @param rootView 主View
     */
    abstract protected SmartRefreshLayout getRefreshLayout(View rootView);

    abstract protected RecyclerView getRecyclerView(View rootView);

    abstract protected MaterialHeader getMaterialHeader(View rootView);

    /**
     * 初始化View
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 初始化数据
     *
     * @param mContext mContext
     */
    protected abstract void initData(Context mContext);

    /**
     * 下拉刷新
     */
    protected abstract void onRefresh(RefreshLayout refreshlayout);

    /**
     * 加载下一页
     */
    protected abstract void onLoadMore(RefreshLayout refreshlayout);

    /**
     * 正常吐司
     *
     * @param message
     */
    protected void showNormalToast(String message) {
        // Shows the message through CentralToast, using the hosting activity as the context.
        CentralToast.showToast(getActivity(), message);
    }
}
