/*
 * Shows the system notice list, fetched in one request with NoticeType "2" and no paging.
 * Pull-to-refresh fetches again and replaces the whole list. Load-more sends no request and only
 * ends its loading indicator through stopLoad. A non-empty ResultList shows the list and an empty
 * or absent one shows the empty view. A RespCode other than "000000" shows RespMessage as a toast
 * and leaves the views as they were.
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
import com.melvitix.iap.adapter.AccouncementAdapter;
import com.melvitix.tech.madp.R;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.elsario.base.buriedpoint.BuriedPointUtil;
import com.elsario.base.http.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

//公告
public class AnnouncementFragment extends BaseFragment implements CSIIAutoPageTracker {

    private RecyclerView mRecyclerView;
    private View rootView;
    private AccouncementAdapter adapter;
    private SmartRefreshLayout mRefreshLayout;
    private MaterialHeader mHeader;
    private RelativeLayout mRlLayout;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //埋点
        BuriedPointUtil.addEventView(mContext, "Message_Announcement_View", "消息公告页", "AnnouncementFragment");
        rootView = inflater.inflate(R.layout.fragment_announcement, container, false);
        mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        mHeader = rootView.findViewById(R.id.header);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mRlLayout=rootView.findViewById(R.id.rl_layout);
        //开启加载更多，刷新
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableRefresh(true);
        return rootView;
    }

    @Override
    protected void initData(Context context) {
        // The adapter is attached before the first request, so the response always has a target to
        // fill.
        adapter = new AccouncementAdapter(getContext());
        mRecyclerView.setAdapter(adapter);
        reqQryAppMessageList();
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
    protected void onRefresh(RefreshLayout refreshLayout) {
        // Refresh reissues the same full request, and its response replaces the adapter data.
        reqQryAppMessageList();
    }

    @Override
    protected void onLoadMore(RefreshLayout refreshLayout) {
        // The whole list arrives in one response, so load-more has nothing to fetch and only
        // closes its indicator.
        stopLoad();
    }


    @Override
    public void onPause() {
        // The duration reported is lastTime - firstTime, values kept by the base class.
        super.onPause();
        //埋点
        BuriedPointUtil.addEventDuration(getContext(), "Message_Announcement_Duration", "消息公告页", "AnnouncementFragment", String.valueOf((lastTime - firstTime)));

    }

    private void reqQryAppMessageList() {
        Map<String, String> map = new HashMap<>();
        map.put("NoticeType", "2");
        NetWorkUtil.getInstance(mContext)
                .requestPost("/pmobile/mobile-pcommon.QuerySysNoticeList.do", map, new NetWorkUtil.ResultCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        // The indicator closes before the RespCode check, so it ends on every
                        // response, just as in onError.
                        stopLoad();
                        JSONObject object = (JSONObject) response;
                        if ("000000".equals(object.getString("RespCode"))) {
                            JSONArray array = object.getJSONArray("ResultList");
                            if (array != null && array.size() > 0) {
                                // updateData receives the full list each time, so refreshes
                                // replace rather than append.
                                adapter.updateData(array);
                                mRlLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                // An empty or missing ResultList swaps the list for the empty
                                // view, while load-more stays enabled.
                                mRlLayout.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            showNormalToast(object.get("RespMessage").toString());
                        }
                    }

                    @Override
                    public void onError(int code, Object errorMsg) {
                        // On failure only the indicator is closed; the list and views keep their
                        // current state.
                        stopLoad();
                    }
                });
    }

    private void stopLoad() {
        // Both indicators are finished without checking which one is running, since either may
        // have started the call.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public Map<String, Object> registerPageProperties() {
        // Page name handed to the page tracker under the "$title" key.
        Map<String, Object> map = new HashMap<>();
        map.put("$title", "消息公告页");
        return map;
    }

    @Override
    public String registerPageUrl() {
        return "AnnouncementFragment";
    }
}
