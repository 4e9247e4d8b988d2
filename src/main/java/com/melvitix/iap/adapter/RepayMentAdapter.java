/*
 * Renders a list of repayment groups from a fastjson array, where each element has a "bussType"
 * and a "list" of repayment entries. For each group, onBindViewHolder parses the entries into
 * SubRepaymentBean objects. It then picks the title, icon and header height from bussType, shows
 * or hides the borrow-again and rebuild buttons, and passes the entries to a nested
 * SubRepayMentAdapter in a vertical inner RecyclerView. The borrow-again button picks an H5 target
 * from the first entry's product code; for one code it first checks with the server and shows any
 * failure in a dialog. The context must be an Activity, because the dialog is shown through that
 * Activity's fragment manager.
 */
package com.melvitix.iap.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.SubRepaymentBean;
import com.elsario.base.listener.FastClickControllerListener;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.tech.madp.R;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.tool.FontCache;
import com.elsario.base.tool.Util;
import com.elsario.base.view.IOSDialogOne;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepayMentAdapter extends RecyclerView.Adapter<RepayMentAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Holds one JSONObject per outer row. getItemCount and both product-code checks read it by
     * position.
     */
    private JSONArray mPageData;
    /**
     * Holds the inner adapter from the most recent bind. Each bind creates a new one for its own
     * row.
     */
    private SubRepayMentAdapter adapter;
    public RepayMentAdapter(Context mContext, JSONArray mPageData) {
        this.mContext = mContext;
        this.mPageData = mPageData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_repayment_layout,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }
    /**
     * These values are compared with each group's "bussType" string to choose the header. A
     * bussType that matches none of them leaves the header height at WRAP_CONTENT.
     */
    public static final String HAOKELOAN = "1";
    public static final String XINYILOAN = "2";
    public static final String CHANGJINFENQI = "3";
    public static final String HANGSI = "4";

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // FontCache supplies the typeface by name, and it is applied again on every bind.
        Typeface typeface = FontCache.getTypeface("FTDIN-Medium", mContext);
        holder.tvTitle.setTypeface(typeface);
        JSONObject jsonObject = mPageData.getJSONObject(position);
        // Each bind creates a new vertical layout manager. Nested scrolling is turned off so the
        // inner list moves with the outer list rather than scrolling by itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.recyclerView.setLayoutManager(linearLayoutManager);
        holder.recyclerView.setNestedScrollingEnabled(false);
        // New params are created on each bind. The height starts as WRAP_CONTENT and is set to
        // 48dp or 54dp only for the four known bussTypes.
        final  RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A null or empty group object skips all of the binding below.
        if(jsonObject!=null&&jsonObject.size()>0){
        JSONArray list = jsonObject.getJSONArray("list");
        List<SubRepaymentBean> subRepaymentBeans = new ArrayList<>();
        // Reset before the loop because holders are recycled. The button becomes visible if any
        // entry has debtRest "1"; for example, entries with "0" then "1" show it.
        holder.tv_rebuild.setVisibility(View.GONE);
        for (int i = 0; i < list.size(); i++) {
            SubRepaymentBean subRepaymentBean = JSON.parseObject(list.get(i).toString(),SubRepaymentBean.class);
            // Each bean keeps its raw JSON text, which the rebuild button later parses back into
            // its H5 payload.
            subRepaymentBean.setAllData(list.get(i).toString());
            subRepaymentBeans.add(subRepaymentBean);
            if(!TextUtils.isEmpty(subRepaymentBean.getDebtRest())&&"1".equals(subRepaymentBean.getDebtRest())){
                holder.tv_rebuild.setVisibility(View.VISIBLE);
            }
        }
            String bussType = jsonObject.getString("bussType");
            // Reset to INVISIBLE on each bind, so the button keeps its space in the layout. Only
            // bussTypes "1" and "4" can show it again, and only when at least one entry has status
            // "0".
            holder.tvBorrowAnother.setVisibility(View.INVISIBLE);
            holder.rlLayout.setVisibility(View.VISIBLE);
        if(HAOKELOAN.equals(bussType)){
            layoutParams.height = Util.dip2px(mContext,48);
            holder.tvTitle.setText("好客贷");
            holder.ivIcon.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.ic_wallet));
            // One entry with status "0" is enough. Every match sets the same fixed label and
            // visibility again.
            for (int i = 0; i < subRepaymentBeans.size(); i++) {
                if("0".equals(subRepaymentBeans.get(i).getStatus())){
                    holder.tvBorrowAnother.setText("\u518D\u501F\u4E00\u7B14");
                    holder.tvBorrowAnother.setVisibility(View.VISIBLE);
                    holder.iv_triangle.setVisibility(View.VISIBLE);
                }
            }
        }else if(XINYILOAN.equals(bussType)){
            holder.tvTitle.setText("新易贷");
            layoutParams.height = Util.dip2px(mContext,54);
            holder.ivIcon.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.ic_building));
        }else if(CHANGJINFENQI.equals(bussType)){
            holder.tvTitle.setText("场景分期贷款");
            layoutParams.height = Util.dip2px(mContext,54);
            holder.ivIcon.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.ic_books));
        }else if(HANGSI.equals(bussType)){
            holder.tvTitle.setText("薪易贷");
            layoutParams.height = Util.dip2px(mContext,54);
            holder.ivIcon.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.ic_building));
            for (int i = 0; i < subRepaymentBeans.size(); i++) {
                if("0".equals(subRepaymentBeans.get(i).getStatus())){
                    holder.tvBorrowAnother.setText("\u518D\u501F\u4E00\u7B14");
                    holder.tvBorrowAnother.setVisibility(View.VISIBLE);
                    holder.iv_triangle.setVisibility(View.VISIBLE);
                }
            }
        }
            holder.rlLayout.setLayoutParams(layoutParams);
            adapter = new SubRepayMentAdapter(mContext, subRepaymentBeans);
            holder.recyclerView.setAdapter(adapter);
            // The order of the checks matters. The two product-code checks run first, so a group
            // whose first entry has one of those codes goes there whatever its bussType. HANGSI is
            // checked next, and every other group uses the last target.
            holder.tvBorrowAnother.setOnClickListener(new FastClickControllerListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // The server is queried with the same product code that isLianHeDai matched.
                    // RespCode "000000" opens the H5 page; any other code shows the server's
                    // RespMessage instead.
                    if(isLianHeDai(position)){
                        Map<String, String> params = new HashMap<>();
                        params.put("ProductCode","02080002");
                        NetWorkUtil.getInstance(mContext).requestPost("/pmobile/mobile-ploan.QueryPersonInfo.do", params, new NetWorkUtil.ResultCallBack() {
                            @Override
                            public void onSuccess(Object result) {
                                JSONObject jsonObject = (JSONObject) result;
                                if("000000".equals(jsonObject.getString("RespCode"))){
                                    AppIntentUtils.startH5App(mContext,"10000005&inputMoneyUnion");
                                }else{
                                    showInfoDialog(jsonObject.getString("RespMessage"));
                                }
                            }

                            @Override
                            public void onError(int code, Object ex) {
                                // A request error shows the text of ex in the same dialog.
                                showInfoDialog(ex.toString());
                            }
                        });
                    }else if(isRongDan(position)){
                        JSONObject jsonObject = new JSONObject();
                        // The first raw entry of the group is passed to the H5 page as "content".
                        jsonObject.put("content",list.getJSONObject(0));
                        AppIntentUtils.startH5App(mContext,"10000005&inputMoneyRong",jsonObject);

                    } else if(HANGSI.equals(bussType)){
                        AppIntentUtils.startH5App(mContext,"10000005&InputMoneyOurCompany");
                    } else{
                        AppIntentUtils.startH5App(mContext,"10000005&inputMoneyHao");
                    }
                }
            });
            holder.tv_rebuild.setOnClickListener(new FastClickControllerListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // The payload is the first entry's full JSON, parsed again from the text saved
                    // by setAllData. This holds even when a later entry is the one that made this
                    // button visible.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("content",JSON.parseObject(subRepaymentBeans.get(0).getAllData()));
                    AppIntentUtils.startH5App(mContext,"50000014",jsonObject);
                }
            });
        }
    }

    /**
     * 显示提示弹框
     */
    private void showInfoDialog(String info) {
        // A one-button dialog whose OK handler has no body. The cast on its last line throws
        // ClassCastException unless mContext is an Activity.
        IOSDialogOne iosDialog = new IOSDialogOne();
        iosDialog.init("提示", "我知道了", info);
        iosDialog.setListener(new IOSDialogOne.OnTipsClickListener() {
            @Override
            public void onClickOK() {
            }
        });
        iosDialog.showAllowingStateLoss(((Activity) mContext).getFragmentManager(), "DILOG_PERMISSION_STORAGE");
    }
    /**
     * Parses the group's entries again and tests only the first entry's product code. An empty
     * list gives false.
     */
    private boolean isRongDan(int postion){
        JSONArray subJsonObject = mPageData.getJSONObject(postion).getJSONArray("list");
        List<SubRepaymentBean> jsonlist = JSONArray.parseArray(subJsonObject.toJSONString(), SubRepaymentBean.class);
        if(jsonlist.size()>0&&"02080005".equals(jsonlist.get(0).getProductCode())){
            return  true;
        }else{
            return  false;
        }

    }
    /**
     * Runs the same first-entry test as isRongDan for a different product code. Both methods
     * re-read mPageData rather than using the beans built during the bind.
     */
    private boolean isLianHeDai(int postion){
        JSONArray subJsonObject = mPageData.getJSONObject(postion).getJSONArray("list");
        List<SubRepaymentBean> jsonlist = JSONArray.parseArray(subJsonObject.toJSONString(), SubRepaymentBean.class);
        if(jsonlist.size()>0&&"02080002".equals(jsonlist.get(0).getProductCode())){
            return  true;
        }else{
            return  false;
        }

    }
    @Override
    public int getItemCount() {
        // A null array counts as zero rows.
        return mPageData == null ? 0 : mPageData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the default view type, so all rows share one view type and the single layout
        // inflated in onCreateViewHolder.
        return super.getItemViewType(position);
    }

    /**
     * Caches a row's child views once per inflated item. The title view is looked up with the base
     * library's resource id rather than this module's.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private  final RecyclerView recyclerView;
        private final TextView tvTitle;
        private final ImageView ivIcon;
        private final RelativeLayout rlLayout;
        private final TextView tvBorrowAnother;
        private final ImageView iv_triangle;
        private final TextView tv_rebuild;

        public ViewHolder(View itemView) {
            super(itemView);
            rlLayout = itemView.findViewById(R.id.rl_layout);
            recyclerView=itemView.findViewById(R.id.recyclerView);
            ivIcon=itemView.findViewById(R.id.iv_icon);
            tvTitle=itemView.findViewById(com.elsario.base.R.id.tv_title);
            tvBorrowAnother = itemView.findViewById(R.id.tv_borrow_another);
            iv_triangle = itemView.findViewById(R.id.iv_triangle);
            tv_rebuild = itemView.findViewById(R.id.tv_rebuild);
        }
    }

}
