/*
 * Paged list of notices (messageType 1) backed by a pull-to-refresh layout. initView inflates the
 * layout and finds its views, which the getters then hand to BaseFragment for setup; initData
 * resets to page 1 and fires the first request. Refresh and load-more change page, and prePage
 * where needed, before calling reqQryMessageAdviceList. Its callback either replaces or appends
 * rows, switches between the list and an empty-state layout, or rolls page back on error. onPause
 * reports the visible duration to the tracking utility.
 */
package com.melvitix.iap.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.csiiburypointsdk.tracker.CSIIAutoPageTracker;
import com.melvitix.iap.adapter.NoticeAdapter;
import com.melvitix.tech.madp.R;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.elsario.base.buriedpoint.BuriedPointUtil;
import com.elsario.base.http.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息通知
 */
public class NoticeFragment extends BaseFragment implements CSIIAutoPageTracker {

    private View rootView;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private MaterialHeader mHeader;
    private NoticeAdapter messageAdapter;
    /**
     * 1-based page number sent as pageNum. prePage holds the page that was current before a
     * pull-to-refresh so a failed refresh can restore it; 0 means there is nothing to restore.
     */
    private int page;
    private int prePage;
    /**
     * Used both as pageSize in the request and as the threshold for deciding that a reply was the
     * last page.
     */
    private static final int MAX_PAGE = 10;
    private RelativeLayout mRlLayout;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //========================埋点=========================
        BuriedPointUtil.addEventView(mContext, "Message_Inform_View", "消息通知页", "NoticeFragment");
        //=====================================================
        rootView = inflater.inflate(R.layout.fragment_notice_activity, container, false);
        // BaseFragment calls the getters right after initView returns, so these lookups must
        // happen here rather than in initData.
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        mHeader = rootView.findViewById(R.id.header);
        mRlLayout = rootView.findViewById(R.id.rl_layout);
        return rootView;
    }

    @Override
    protected void initData(Context mContext) {
        // Every call starts over at page 1 with a fresh, empty adapter, so recreating the view
        // reloads from the first page.
        page = 1;
        messageAdapter = new NoticeAdapter(getActivity());
        mRecyclerView.setAdapter(messageAdapter);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableRefresh(true);
        reqQryMessageAdviceList();
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout(View rootView) {
        return mRefreshLayout;
    }

    @Override
    protected RecyclerView getRecyclerView(View rootView) {
        return mRecyclerView;
    }

    @Override
    protected MaterialHeader getMaterialHeader(View rootView) {
        return mHeader;
    }

    @Override
    protected void onRefresh(RefreshLayout refreshlayout) {
        // Example: on page 3 the user pulls down, so prePage becomes 3 and page becomes 1; if that
        // request fails, onError puts page back to 3.
        prePage = page;
        page = 1;
        // Re-enables load-more, which an empty first page turns off.
        refreshlayout.setEnableLoadMore(true);
        reqQryMessageAdviceList();
    }

    @Override
    protected void onLoadMore(RefreshLayout refreshlayout) {
        // page is advanced before the request; onError steps it back by one if the request fails.
        page++;
        reqQryMessageAdviceList();
    }

    @Override
    public void onPause() {
        super.onPause();
        //========================埋点=========================
        BuriedPointUtil.addEventDuration(getContext(), "Message_Inform_Duration", "消息通知页", "NoticeFragment", String.valueOf(lastTime - firstTime));
        //=====================================================
    }

    //===========================
    // 网络请求
    //===========================
    private void reqQryMessageAdviceList() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(page));
        map.put("pageSize", String.valueOf(MAX_PAGE));
        map.put("messageType", "1");
        NetWorkUtil.getInstance(getActivity()).requestPost("/pmobile/mobile-pcommon.QryMessageAdviceList.do", map, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                JSONObject object = (JSONObject) response;
                // stopLoad reads page before anything below changes it, so it ends whichever
                // indicator, refresh or load-more, this request started.
                stopLoad();
                // Once a reply arrives the saved page is no longer needed; clearing it keeps a
                // later load-more error from rolling back to a stale page.
                prePage = 0;
                if ("000000".equals(object.getString("RespCode"))) {
                    JSONArray jsonArray = object.getJSONArray("List");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        // A short page marks the end: with a page size of 10, a reply of 7 rows
                        // shows the no-more-data footer but still shows the 7 rows.
                        if (jsonArray.size() < MAX_PAGE) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        // Page 1 replaces the adapter's contents, while later pages are appended
                        // after the rows already shown.
                        if (page == 1) {
                            messageAdapter.updateData(jsonArray);
                        } else {
                            messageAdapter.appendData(jsonArray);
                        }
                        mRlLayout.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        // An empty later page only marks the end of the data. An empty first page
                        // shows the empty-state layout, hides the list and turns off load-more.
                        if (page > 1) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else if (page == 1) {
                            mRlLayout.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            mRefreshLayout.setEnableLoadMore(false);
                        }
                    }
                } else {
                    // Any code other than 000000 shows the server's RespMessage and leaves the
                    // list and page unchanged.
                    showNormalToast(object.get("RespMessage").toString());
                }
            }

            @Override
            public void onError(int errCode, Object errorMsg) {
                stopLoad();
                // Example: a load-more from 2 to 3 that fails has prePage 0, so page returns to 2.
                // A failed first load stays at max(1, 0) = 1.
                if (prePage != 0) {
                    page = prePage;
                    prePage = 0;
                } else {
                    page = Math.max(1, page - 1);
                }
            }
        });
    }

    private void stopLoad() {
        // page 1 means the request came from initData or a refresh; any other page means it came
        // from load-more.
        if (page == 1) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore(0, true, false);
        }
    }

    @Override
    public Map<String, Object> registerPageProperties() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("$title", "消息通知页");
        return properties;
    }

    @Override
    public String registerPageUrl() {
        return "NoticeFragment";
    }
}
