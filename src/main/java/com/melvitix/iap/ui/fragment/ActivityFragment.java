/*
 * Shows a paged list of activity messages fetched from the message-list endpoint, MAX_PAGE items
 * per request. Server items carrying an activityId are swapped for the matching entry of the JSON
 * object passed as "param1", filled in with the server's name, title, date and the "param2" base
 * URL. Items without an activityId are kept as returned, and those with an unmatched activityId
 * are dropped. Pull-to-refresh resets to page 1 and load-more advances page; both call
 * reqQryMessageAdviceList, whose callbacks choose replace or append, end paging, and restore page
 * through prePage after a failure.
 */
package com.melvitix.iap.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.csiiburypointsdk.tracker.CSIIAutoPageTracker;
import com.melvitix.iap.adapter.ActivityAdapter;
import com.melvitix.tech.madp.R;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.elsario.base.buriedpoint.BuriedPointUtil;
import com.elsario.base.http.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

public class ActivityFragment extends BaseFragment implements CSIIAutoPageTracker {

    /**
     * Used as the pageSize of every request and as the raw item count that marks a full page.
     */
    private static final int MAX_PAGE = 10;
    /**
     * 1-based page of the latest request; it is incremented before load-more requests and rolled
     * back on failure.
     */
    private int page;
    /**
     * Page saved by onRefresh so a failed refresh can put it back; 0 means no refresh is waiting
     * to be restored.
     */
    private int prePage;
    private RecyclerView mRecyclerView;
    private MaterialHeader mHeader;
    private RelativeLayout mRlLayout;
    private ActivityAdapter messageAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private View rootView;
    /**
     * Parsed from the "param1" argument. Keys are activityIds and values are the objects shown for
     * them; it stays null when the argument is empty.
     */
    private JSONObject messageActivityObj;
    private String mBaseurl;
    private String mContent;
    private JSONArray parseMsgList;

    /**
     * param1 is the JSON object text of activity content keyed by activityId, and param2 is the
     * base URL copied into each matched item.
     */
    public static ActivityFragment newInstance(String param1, String param2) {
        ActivityFragment fragment = new ActivityFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", param1);
        bundle.putString("param2", param2);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //埋点
        BuriedPointUtil.addEventView(mContext, "Message_Activity_View", "消息活动页", "ActivityFragment");

        rootView = inflater.inflate(R.layout.fragment_notice_activity, container, false);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        mHeader = rootView.findViewById(R.id.header);
        mRlLayout = rootView.findViewById(R.id.rl_layout);
        return rootView;
    }

    @Override
    protected void initData(Context context) {
        page = 1;
        if (getArguments() != null) {
            mContent = getArguments().getString("param1");
            mBaseurl = getArguments().getString("param2");
            if (!TextUtils.isEmpty(mContent)) {
                // The cast expects param1 to parse to a JSON object, not an array or a plain
                // value.
                messageActivityObj = (JSONObject) JSON.parse(mContent);
            }
        }
        messageAdapter = new ActivityAdapter(getActivity());
        mRecyclerView.setAdapter(messageAdapter);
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
    protected void onRefresh(RefreshLayout refreshLayout) {
        prePage = page;
        page = 1;
        // Load-more is re-enabled because an earlier empty result may have switched it off.
        refreshLayout.setEnableLoadMore(true);
        reqQryMessageAdviceList();
    }

    @Override
    protected void onLoadMore(RefreshLayout refreshLayout) {
        // page moves forward before the request; onError moves it back by one, never below 1.
        page++;
        reqQryMessageAdviceList();
    }

    @Override
    public void onPause() {
        // The duration sent is lastTime - firstTime, values kept by the base class.
        super.onPause();
        //埋点
        BuriedPointUtil.addEventDuration(getContext(), "Message_Activity_Duration", "消息活动页", "ActivityFragment", String.valueOf((lastTime - firstTime)));
    }

    private void reqQryMessageAdviceList() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(page));
        map.put("pageSize", String.valueOf(MAX_PAGE));
        map.put("messageType", "2");
        NetWorkUtil.getInstance(getActivity())
                .requestPost("/pmobile/mobile-pcommon.QryMessageAdviceList.do", map, new NetWorkUtil.ResultCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        JSONObject object = (JSONObject) response;
                        // stopLoad runs before any page change below, so it reads this response's
                        // page to pick finishRefresh or finishLoadMore.
                        stopLoad();
                        //请求成功后不再需要恢复刷新前的页码
                        prePage = 0;
                        // The list is read only when RespCode equals "000000"; any other code
                        // shows RespMessage as a toast.
                        if ("000000".equals(object.getString("RespCode"))) {
                            JSONArray jsonArray = object.getJSONArray("List");
                            // rawCount counts items before filtering, so paging follows what the
                            // server returned, not what was kept.
                            int rawCount = jsonArray == null ? 0 : jsonArray.size();
                            parseMsgList = new JSONArray();

                            if (jsonArray != null && jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String activityId = jsonObject.getString("activityId");
                                    if (TextUtils.isEmpty(activityId)) {
                                        //没有 activityId 字段时候，走原来的逻辑
                                        parseMsgList.add(jsonObject);
                                    } else {
                                        //有activityId字段的时候
                                        if (messageActivityObj != null && !messageActivityObj.isEmpty()) {
                                            //含有此activityId时候，填充内容
                                            if (messageActivityObj.containsKey(activityId)) {
                                                //获取当前 item对应数据--activityId
                                                JSONObject jsonObject1 = messageActivityObj.getJSONObject(activityId);
                                                //添加接口返回的数据--到新的jsonObject中
                                                jsonObject1.put("activityId", activityId);
                                                // Server fields overwrite the same keys in the local
                                                // entry before it is added to the list.
                                                jsonObject1.put("activityName", jsonObject.getString("activityName"));
                                                jsonObject1.put("activityTitle", jsonObject.getString("activityTitle"));
                                                jsonObject1.put("insertDate", jsonObject.getString("insertDate"));
                                                //添加基础url
                                                jsonObject1.put("baseUrl", mBaseurl);
                                                parseMsgList.add(jsonObject1);
                                            }
                                        }
                                    }
                                }
                            }

                            if (parseMsgList != null && parseMsgList.size() > 0) {
                                // Example: a page with 7 raw items, 3 of them kept, shows the 3
                                // and ends paging. With 10 raw items, paging stays open.
                                if (rawCount < MAX_PAGE) {//接口返回不足一页时视为没有更多数据
                                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                                }
                                //有消息列表 ，page==1时候更新，page>1时候追加
                                if (page == 1) {
                                    // Page 1 replaces the adapter's data, so a refresh drops
                                    // earlier pages; later pages append.
                                    messageAdapter.updateData(parseMsgList);
                                } else {
                                    messageAdapter.appendData(parseMsgList);
                                }
                                mRlLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            } else if (rawCount >= MAX_PAGE) {
                                //本页数据均被过滤但接口仍有更多数据时，继续请求下一页
                                if (page == 1) {
                                    // Example: page 1 returns 10 items and all are filtered out.
                                    // The list is cleared, page becomes 2, and that page is
                                    // fetched at once. The chain continues until a page keeps
                                    // items or returns fewer than MAX_PAGE.
                                    messageAdapter.updateData(parseMsgList);
                                }
                                page++;
                                reqQryMessageAdviceList();
                            } else {
                                //没有消息列表，已有消息时视作没有更多数据，否则显示空页面。
                                if (page > 1 && messageAdapter.getItemCount() > 0) {
                                    // Example: page 3 returns 4 items, none kept, while the
                                    // adapter already holds 12, so paging ends and the list stays.
                                    // On page 1, or with nothing shown, the empty view appears and
                                    // load-more is switched off.
                                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    mRlLayout.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                    mRefreshLayout.setEnableLoadMore(false);
                                }
                            }
                        } else {
                            showNormalToast(object.get("RespMessage").toString());
                        }
                    }

                    @Override
                    public void onError(int code, Object errorMsg) {
                        // stopLoad runs before page is restored, so it finishes the indicator that
                        // matches the failed request.
                        stopLoad();
                        //失败时恢复页码
                        if (prePage != 0) {
                            // Example: a refresh from page 4 sets prePage to 4 and page to 1. On
                            // failure page returns to 4, so the next load-more asks for page 5.
                            page = prePage;
                            prePage = 0;
                        } else {
                            // Example: a failed load-more of page 3 sets page back to 2, and a
                            // failed first load stays at 1.
                            page = Math.max(1, page - 1);
                        }
                    }
                });
    }


    private void stopLoad() {
        if (page == 1) {
            mRefreshLayout.finishRefresh();
        } else {
            // The arguments are delay 0, success true and noMoreData false, so load-more stays
            // available.
            mRefreshLayout.finishLoadMore(0, true, false);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Map<String, Object> registerPageProperties() {
        // The "$title" key gives the page tracker this page's name, and registerPageUrl supplies
        // the class name as the page identifier.
        Map<String, Object> map = new HashMap<>();
        map.put("$title", "消息活动页");
        return map;
    }

    @Override
    public String registerPageUrl() {
        return "ActivityFragment";
    }
}
