/*
 * Shows notice messages held in a fastjson JSONArray, one row per JSONObject, with a time, a
 * product name, a bracketed title and the body text. An optional action button is styled from the
 * message's "button" text. The loan label gets a gradient pill with white text, while the
 * repayment and record labels get an outlined frame with an icon. Both GradientDrawable
 * backgrounds are built once in the constructor and shared by every row. updateData replaces the
 * list, appendData adds to it, and tapping the button passes the whole message JSON to
 * AppIntentUtils.
 */
package com.melvitix.iap.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.iap.viewholder.NoticeViewHolder;
import com.melvitix.tech.madp.R;
import com.elsario.base.tool.FontCache;
import com.elsario.base.tool.Util;

public class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOAN = "去借款";
    private static final String REPAYMENT = "去还款";
    private static final String RECORD = "借还记录";
    /**
     * Starts as an empty array rather than null, so clear, addAll and size need no null check.
     */
    private JSONArray mMessageList = new JSONArray();
    private Context mContext;
    private OnItemClikListener mOnItemClikListener;
    /**
     * Shared by every row showing the loan button: a left-to-right three-stop gradient with 20dp
     * corners.
     */
    private final GradientDrawable gradientDrawable;
    /**
     * Shared outline for the repayment and record buttons: a 1dp stroke, 18dp corners and an
     * intrinsic size of 108x32dp.
     */
    private final GradientDrawable frameDrawable;

    /**
     * Returns the default type for every position, so all rows use one holder type.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public NoticeAdapter(FragmentActivity context) {
        mContext = context;
        gradientDrawable = new GradientDrawable();
        int[] bgColors = {Color.parseColor("#F8493D"), Color.parseColor("#FB6759"), Color.parseColor("#FF6F2C")};
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawable.setColors(bgColors);
        gradientDrawable.setCornerRadius(Util.dip2px(mContext, 20));

        frameDrawable = new GradientDrawable();
        frameDrawable.setStroke(Util.dip2px(mContext, 1), Color.parseColor("#A7A7A7"));
        frameDrawable.setCornerRadius(Util.dip2px(mContext, 18));
        frameDrawable.setSize(Util.dip2px(mContext, 108), Util.dip2px(mContext, 32));
    }

    /**
     * Replaces the list; an empty or null input leaves the list cleared and the rows are removed
     * from screen.
     */
    public void updateData(JSONArray mData) {
        // Notifies right after clearing; appendData notifies a second time only when it actually
        // adds rows.
        mMessageList.clear();
        notifyDataSetChanged();
        appendData(mData);
    }

    public void appendData(JSONArray mData) {
        // Null or empty input is ignored without a notify; new entries go after the existing ones
        // with no duplicate check.
        if (mData == null || mData.isEmpty()) return;
        mMessageList.addAll(mData);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_notice_layout, parent, false);
        return new NoticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NoticeViewHolder viewHolder = (NoticeViewHolder) holder;
        // getJSONObject converts the element at this position; a null or empty object returns
        // before any view is touched.
        final JSONObject jsonObject = mMessageList.getJSONObject(position);
        /**设置字体样式**/
        if (jsonObject == null || jsonObject.isEmpty()) return;
        // Typefaces are fetched from FontCache on each bind: medium for both titles, regular for
        // the time.
        Typeface FT_Medium = FontCache.getTypeface("FTDIN-Medium", mContext);// 正常字体
        Typeface FT_Regular = FontCache.getTypeface("FTDIN-Regular", mContext);
        viewHolder.tvTitle.setTypeface(FT_Medium);
        viewHolder.tvSubTitle.setTypeface(FT_Medium);
        viewHolder.tvTime.setTypeface(FT_Regular);

        String content = jsonObject.getString("dialogue");
        String time = jsonObject.getString("insertDate");
        String title = jsonObject.getString("title");
        String readProdName = jsonObject.getString("readProdName");
        String button = jsonObject.getString("button");
        viewHolder.tvTime.setText(time);
        viewHolder.tvTitle.setText(readProdName);
        // Wraps the title in 【】 brackets, e.g. "Due" shows as 【Due】; a missing title is formatted
        // as 【null】.
        viewHolder.tvSubTitle.setText(String.format("【%s】", title));
        viewHolder.tvContent.setText(content);
        // An empty or missing button text hides the whole button area; otherwise it is set VISIBLE
        // again, because holders are reused between rows.
        if (TextUtils.isEmpty(button)) {
            viewHolder.btnLayoutFl.setVisibility(View.GONE);
        } else {
            viewHolder.btnLayoutFl.setVisibility(View.VISIBLE);
            // Matches only the three label constants; any other text reaches no case, so tvText
            // gets no new text, color or background here.
            switch (button) {
                case LOAN:
                    viewHolder.tvText.setTextColor(ContextCompat.getColor(mContext, com.elsario.base.R.color.white));
                    // Removes any left icon a reused holder may still carry from the repayment or
                    // record case.
                    viewHolder.tvText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    viewHolder.btnBg.setBackground(gradientDrawable);
                    viewHolder.tvText.setText(button);
                    break;
                case REPAYMENT:
                    viewHolder.tvText.setTextColor(Color.parseColor("#0D0D0D"));
                    // Repayment and record differ only in their left icon; both use dark text, 3dp
                    // icon padding and the shared frame.
                    viewHolder.tvText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.ic_repayment), null, null, null);
                    viewHolder.tvText.setCompoundDrawablePadding(Util.dip2px(mContext, 3));
                    viewHolder.btnBg.setBackground(frameDrawable);
                    viewHolder.tvText.setText(button);
                    break;
                case RECORD:
                    viewHolder.tvText.setTextColor(Color.parseColor("#0D0D0D"));
                    viewHolder.tvText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.ic_loan), null, null, null);
                    viewHolder.tvText.setCompoundDrawablePadding(Util.dip2px(mContext, 3));
                    viewHolder.btnBg.setBackground(frameDrawable);
                    viewHolder.tvText.setText(button);
                    break;
            }
        }

        // The tap target is btnBg, not the whole row; the full message JSON is sent as a string,
        // so the message's own fields decide where it leads.
        viewHolder.btnBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppIntentUtils.startH5AndNativeApp(mContext, jsonObject.toJSONString());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    public void setItemClikListener(OnItemClikListener listener) {
        this.mOnItemClikListener = listener;
    }

    public interface OnItemClikListener {
        void onItemClik(View view, int position);

        void onItemLongClik(View view, int position);
    }
}
