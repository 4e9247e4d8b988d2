package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stands in for SmartRefreshLayout 1.x's SimpleMultiPurposeListener (not served by any
 * registry): the listener a SmartRefreshLayout calls when the user pulls down to refresh or up to
 * load more; both do nothing unless overridden.
 */
public class SimpleMultiPurposeListener {

    public void onRefresh(RefreshLayout refreshLayout) {
    }

    public void onLoadMore(RefreshLayout refreshLayout) {
    }
}
