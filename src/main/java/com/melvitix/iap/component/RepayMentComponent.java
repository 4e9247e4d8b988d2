/*
 * Renders a repayment-account card inside a component-based RecyclerView. isSupportType routes
 * RepayMentBean items here, onCreateViewHolder inflates the card, and onBindViewHolder fills it.
 * When the user is logged in, binding posts a request with empty parameters for the repayment
 * product list. Its callback then shows or hides the root, overdue banner, list and empty-state
 * views based on the response. When the list holds exactly one entry whose first item has product
 * code "02080005", a second request is chained to choose the overdue reminder text, and both
 * callbacks write to the same captured view holder.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.adapter.RepayMentAdapter;
import com.melvitix.iap.bean.RepayMentBean;
import com.melvitix.iap.core.IComPonent;
import com.melvitix.iap.viewholder.RepayMentViewHolder;
import com.melvitix.tech.madp.R;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.tool.LogU;
import com.elsario.base.user.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepayMentComponent implements IComPonent {
    private JSONArray activityList;
    @Override
    public boolean isSupportType(List<Object> list, int position) {
        return list.get(position) instanceof RepayMentBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        // Inflating with attachToRoot false lets the RecyclerView add the view itself, while
        // passing parent still applies its layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.component_reapyment_layout, parent, false);
        return new RepayMentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Context context, List<Object> list, int position, RecyclerView.ViewHolder holder) {
        // The cast relies on the holder having been built by this component's onCreateViewHolder,
        // which only returns a RepayMentViewHolder.
        final RepayMentViewHolder viewHolder = (RepayMentViewHolder) holder;
        RepayMentBean bean = (RepayMentBean) list.get(position);
        //还款账户列表
        if (UserInfo.getInstance().isLogin()) {
            // The layout manager is set up before the request so the list can render as soon as
            // the callback attaches an adapter. Nested scrolling is turned off so the inner list
            // does not scroll separately inside the outer one.
            final LinearLayoutManager lManager = new LinearLayoutManager(context);
            viewHolder.recyclerView.setNestedScrollingEnabled(false);
            lManager.setOrientation(LinearLayoutManager.VERTICAL);
            viewHolder.recyclerView.setLayoutManager(lManager);
            Map<String,String> params = new HashMap<>();
            // The request body is an empty map, and onSuccess casts the response to a fastjson
            // JSONObject.
            NetWorkUtil.getInstance(context).requestPost("/pmobile/mobile-ploan.RepayProdListV4.do", params, new NetWorkUtil.ResultCallBack() {
                @Override
                public void onSuccess(Object obj) {
                    JSONObject js = (JSONObject) obj;
                    // The root becomes visible for any delivered response, before RespCode is
                    // checked, so both the list branch and the empty-state branches below are
                    // seen.
                    viewHolder.rl_root.setVisibility(View.VISIBLE);
                    if ("000000".equals(js.getString("RespCode"))) {
                        JSONObject RespDataMap = js.getJSONObject("RespDataMap");
                        String isOverDue = RespDataMap.getString("isOverDue");

                        // A null, empty or "0" value hides the overdue banner; any other value,
                        // such as "1", shows it.
                        if (TextUtils.isEmpty(isOverDue) || "0".equals(isOverDue)) {
                            viewHolder.rl_overdue.setVisibility(View.GONE);
                        }else {
                            viewHolder.rl_overdue.setVisibility(View.VISIBLE);
                        }
                        JSONArray creditApplyList = RespDataMap.getJSONArray("creditApplyList");
                        // A missing or empty creditApplyList falls to the else branch, which hides
                        // the list and banner and shows the no-account view.
                        if (creditApplyList != null && creditApplyList.size() > 0) {

                            // Together with size() > 0 above, this branch means exactly one entry.
                            // Each nested null and empty check stops the chain before
                            // getJSONObject(0) can run on missing data.
                            if (creditApplyList.size() <= 1) {//如果只有一个产品且为02080005，查询逾期提示
                                JSONObject firstApply = creditApplyList.getJSONObject(0);
                                if (firstApply != null) {
                                    JSONArray entryList = firstApply.getJSONArray("list");
                                    if (entryList != null && entryList.size() > 0) {
                                        JSONObject firstEntry = entryList.getJSONObject(0);
                                        if (firstEntry != null) {
                                            if (TextUtils.equals("02080005", firstEntry.getString("productCode"))) {
                                                Map<String,String> params = new HashMap<>();
                                                params.put("ProductCode","02080005");
                                                // Runs alongside setting the adapter below. The list
                                                // renders right away, and the reminder text is
                                                // filled in later when this second callback fires.
                                                NetWorkUtil.getInstance(context).requestPost("/pmobile/mobile-ploan.QueryPreRepayment.do", params, new NetWorkUtil.ResultCallBack() {
                                                    @Override
                                                    public void onSuccess(Object obj) {
                                                        LogU.d(obj.toString());
                                                        JSONObject js = (JSONObject) obj;
                                                        if ("000000".equals(js.getString("RespCode"))) {
                                                            JSONObject RespDataMap = js.getJSONObject("RespDataMap");
                                                            //总账户逾期风险标识
                                                            String isAcctOverdue = RespDataMap.getString("isAcctOverdue");
                                                            String isDc = RespDataMap.getString("isDc");
                                                            // Text is set only for three combinations:
                                                            // isAcctOverdue "1" with isDc "1" or "0", and
                                                            // isAcctOverdue "0" with isDc "1". For example,
                                                            // isAcctOverdue "0" with isDc "0" leaves
                                                            // tv_overdueremind unchanged.
                                                            if (TextUtils.equals("1", isAcctOverdue)) {
                                                                /**
                                                                 * isAcctOverdue = 1&&isDc = 1
                                                                 */
                                                                if (TextUtils.equals("1", isDc)) {
                                                                    viewHolder.tv_overdueremind.setText("您已逾期且有借据被代偿，请尽快还款,详情请查看借还记录。");
                                                                } else if (TextUtils.equals("0", isDc)) {
                                                                    viewHolder.tv_overdueremind.setText("您已逾期，请尽快还款!避免影响您的个人征信。");
                                                                }
                                                            } else if (TextUtils.equals("0", isAcctOverdue)) {
                                                                /**
                                                                 * isAcctOverdue = 0&&isDc = 1
                                                                 */
                                                                if (TextUtils.equals("1", isDc)) {
                                                                    viewHolder.tv_overdueremind.setText("您的贷款已被代偿，请尽快还款!详情请查看借还记录。");
                                                                }

                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(int code, Object msg) {
                                                        LogU.d(msg.toString());
                                                    }
                                                });
                                            }
                                        }
                                    }

                                }
                            }
                            viewHolder.recyclerView.setVisibility(View.VISIBLE);

                            viewHolder.rl_no_repaymentaccount.setVisibility(View.GONE);
                            // A new adapter is built from the raw JSON array on each successful
                            // bind, replacing any adapter set earlier.
                            RepayMentAdapter adapter = new RepayMentAdapter(context, creditApplyList);
                            viewHolder.recyclerView.setAdapter(adapter);
                        } else {
                            viewHolder.recyclerView.setVisibility(View.GONE);
                            viewHolder.rl_overdue.setVisibility(View.GONE);
                            viewHolder.rl_no_repaymentaccount.setVisibility(View.VISIBLE);
                        }
                    } else {//返回码非成功
                        viewHolder.recyclerView.setVisibility(View.GONE);
                        viewHolder.rl_overdue.setVisibility(View.GONE);
                        // Only RespCode "256015" shows the server's RespMessage; every other code
                        // that is not "000000" shows the fixed message below.
                        if ("256015".equals(js.getString("RespCode"))) {
                            viewHolder.tv_msg.setText(js.getString("RespMessage"));
                        } else {//无还款
                            viewHolder.tv_msg.setText("您没有需要还款的账户哦");
                        }
                        viewHolder.rl_no_repaymentaccount.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(int code, Object msg) {

                }
            });
        }
    }
    @Override
    public boolean isLoadMore(List<Object> list, int position) {
        // Returns false for every position, so this card never asks for more items to be loaded.
        return false;
    }

    @Override
    public boolean isRefreshed(List<Object> list, int position) {
        // Returns true for every position.
        return true;
    }

    /**
     * Attach, detach and recycle do nothing; all view state for this card is set in
     * onBindViewHolder.
     */
    @Override
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewRecycled(Context context, RecyclerView.ViewHolder holder) {

    }
}
