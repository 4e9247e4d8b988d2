package com.melvitix.iap.page;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 首页、消息、适老化页面的基类：一个页面对应ViewPager里的一页
 * The root view is built in the constructor, so a pager can be shown as soon as it exists;
 * whether its data has been loaded is kept here for the subclasses.
 */
public abstract class BasePager {

    protected Activity mActivity;
    /**
     * The page's view, added to and removed from the ViewPager by its adapter.
     */
    public View mRootView;
    private boolean pagerDataLoaded;

    public BasePager(Activity activity) {
        mActivity = activity;
        mRootView = initView();
    }

    /**
     * 创建页面的View
     */
    public abstract View initView();

    /**
     * 加载页面数据
     */
    public abstract void initData();

    /**
     * 页面的列表，没有时为null
     */
    public abstract RecyclerView getAdapterView();

    public Activity getActivity() {
        return mActivity;
    }

    public boolean isPagerDataLoaded() {
        return pagerDataLoaded;
    }

    public void setPagerDataLoaded(boolean pagerDataLoaded) {
        this.pagerDataLoaded = pagerDataLoaded;
    }
}
