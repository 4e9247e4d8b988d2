/*
 * Lists SubRepaymentBean entries with an optional header and footer, both wrapped in
 * EmptyViewHolder. getItemCount adds one slot for each of them that is set, and getItemViewType
 * marks the first and last positions once either exists. Each data row shows a date, an amount and
 * a status dot. Status "0" is the normal case; any other status shows a red dot and either an
 * overdue badge with the amount or a customer-service text. The repay button parses the bean's
 * full data JSON, adds productCode, and opens H5 app "10000001" with that object under "content".
 */
package com.melvitix.iap.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.SubRepaymentBean;
import com.melvitix.iap.utils.AndroidUtil;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.iap.viewholder.EmptyViewHolder;
import com.melvitix.iap.viewholder.OldManRepaymentViewHolder;
import com.melvitix.tech.madp.R;
import com.elsario.base.tool.FontCache;
import com.elsario.base.tool.Util;

import java.util.ArrayList;
import java.util.List;

public class OldManRepaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * When set, it takes position 0 and shifts every data row down by one.
     */
    private View mHeaderView;
    private View mFooterView;
    public static final int TYPE_HEADER = 0;  //头布局
    public static final int TYPE_FOOTER = 1;  //尾布局
    public static final int TYPE_NORMAL = 2;  //中间布局
    private Context mContext;
    private List<SubRepaymentBean> mList;
    /**
     * Built once and shared as the overdue badge background of every row.
     */
    private final GradientDrawable overdueBg;
    /**
     * Built once and shared as the repay button background of every row.
     */
    private final GradientDrawable repaymentBg;

    public OldManRepaymentAdapter(Context context, ArrayList<SubRepaymentBean> repaymentList) {
        mContext = context;
        mList = repaymentList;

        overdueBg = new GradientDrawable();
        overdueBg.setColor(Color.parseColor("#FFD4CF"));
        overdueBg.setCornerRadius(Util.dip2px(mContext, 4));

        repaymentBg = new GradientDrawable();
        repaymentBg.setColor(Color.parseColor("#FF6D60"));
        repaymentBg.setCornerRadius(Util.dip2px(mContext, 20));
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Signals a new row at index 0, which getItemCount now counts.
        notifyItemInserted(0);
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // The field is set first, so getItemCount already includes the footer and getItemCount() -
        // 1 is its index; e.g. 3 beans plus a header give index 4.
        notifyItemInserted(getItemCount() - 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header and footer view types get the stored views as they are; any other type inflates a
        // new repayment row.
        if (mHeaderView != null && viewType == TYPE_HEADER)
            return new EmptyViewHolder(mHeaderView);
        if (mFooterView != null && viewType == TYPE_FOOTER)
            return new EmptyViewHolder(mFooterView);
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_old_man_version_repayment, parent, false);
        return new OldManRepaymentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        /**设置字体样式**/
        if (holder instanceof OldManRepaymentViewHolder) {
            // Header and footer holders fail the instanceof check above and are left unbound.
            OldManRepaymentViewHolder viewHolder = (OldManRepaymentViewHolder) holder;
            Typeface FT_Medium = FontCache.getTypeface("FTDIN-Medium", mContext);// 正常字体
            Typeface FT_Regular = FontCache.getTypeface("FTDIN-Regular", mContext);
            viewHolder.tvRepayBtn.setTypeface(FT_Medium);
            viewHolder.tvRepayAmt.setTypeface(FT_Medium);
            viewHolder.tvDate.setTypeface(FT_Regular);

            // Backgrounds are the shared drawables from the constructor, assigned again on each
            // bind.
            viewHolder.tvRepayBtn.setBackground(repaymentBg);
            viewHolder.tvOverdue.setBackground(overdueBg);
            // Data rows start at 1 when a header is set, otherwise at 0.
            final SubRepaymentBean repaymentBean = mList.get(mHeaderView == null ? position : position - 1);
            /**0：正常  1：逾期**/
            if ("0".equals(repaymentBean.getStatus())) {
                viewHolder.imgDot.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_green_dot));
                // INVISIBLE, not GONE, so the badge keeps its space in the row.
                viewHolder.tvOverdue.setVisibility(View.INVISIBLE);
                viewHolder.tvDate.setText(repaymentBean.getRepayDate());
                viewHolder.tvRepayAmt.setText(String.format("¥%s", AndroidUtil.financialStr(repaymentBean.getReturnAmt())));
            } else {
                viewHolder.imgDot.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_red_dot));
                viewHolder.tvDate.setText(repaymentBean.getRepayDate());
                // An overdue365Days flag of "1" replaces the amount with a customer-service text
                // and hides the badge; other values show the amount and the badge.
                if ("1".equals(repaymentBean.getOverdue365Days())) {
                    viewHolder.tvRepayAmt.setText("联系客服还款");
                    viewHolder.tvOverdue.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.tvRepayAmt.setText(String.format("¥%s", AndroidUtil.financialStr(repaymentBean.getReturnAmt())));
                    viewHolder.tvOverdue.setVisibility(View.VISIBLE);
                }

            }
            // repaymentBean is final and captured, so each click reads the bean bound to this row.
            viewHolder.tvRepayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
                    // getAllData must hold a JSON object string; the object is parsed anew on each
                    // click, so adding productCode changes only that copy.
                    JSONObject dataObjectOrigin = (JSONObject) JSONObject.parse(repaymentBean.getAllData());
                    dataObjectOrigin.put("productCode", repaymentBean.getProductCode());
                    object.put("content", dataObjectOrigin);
                    AppIntentUtils.startH5App(mContext, "10000001", object);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Example: 5 beans with both a header and a footer give 7 rows; with only one of them, 6.
        if (mHeaderView == null && mFooterView == null) {
            return mList.size();
        } else if (mHeaderView == null && mFooterView != null) {
            return mList.size() + 1;
        } else if (mHeaderView != null && mFooterView == null) {
            return mList.size() + 1;
        } else {
            return mList.size() + 2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        //判断条目类型
        if (mHeaderView == null && mFooterView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        // When both are set, position 0 is the header and the last position is the footer;
        // everything between is data.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }
}
