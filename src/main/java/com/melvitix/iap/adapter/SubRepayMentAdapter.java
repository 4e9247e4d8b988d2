/*
 * Renders one card per repayment record in a RecyclerView list, and opens a web-app repayment page
 * when a card is tapped. onBindViewHolder first stores the holder being bound in the shared
 * viewHolder field. It then reads the record's string fields and passes them to private setters,
 * each of which updates one part of the card through that field, so those setters only make sense
 * during a bind. The tap handler wraps the record's full raw data as JSON, adds customer-service
 * tracking flags, starts the page chosen by product code and sends analytics events.
 */
package com.melvitix.iap.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.SubRepaymentBean;
import com.elsario.base.listener.FastClickControllerListener;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.tech.madp.R;
import com.elsario.base.buriedpoint.CustomerServiceUtil;
import com.elsario.base.tool.FontCache;
import com.elsario.base.tool.MixpanelManager;
import com.elsario.base.tool.Util;

import java.math.BigDecimal;
import java.util.List;

public class SubRepayMentAdapter extends
        RecyclerView.Adapter<SubRepayMentAdapter.ViewHolder> {

    /**
     * Records in list order; onBindViewHolder reads them by position, and setDivider and
     * getItemCount use the list size.
     */
    private List<SubRepaymentBean> mData;
    private Context mContext;
    /**
     * Holder of the row currently being bound. onBindViewHolder sets it first and every set...
     * helper writes through it, so it changes on each bind and points at a different row after the
     * next one.
     */
    private ViewHolder viewHolder;

    SubRepayMentAdapter(Context mContext, List<SubRepaymentBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View root = LayoutInflater.from(mContext).inflate(R.layout.item_repayment_sub, parent, false);
        ViewHolder viewHolder = new ViewHolder(root);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Must run before any helper call below, since each helper reads this field rather than
        // taking the holder as a parameter.
        viewHolder = holder;
        // Fonts are looked up on every bind: medium for the amount, regular for the free-amount
        // line and the repay day.
        Typeface FTDINMedium = FontCache.getTypeface("FTDIN-Medium", mContext);
        Typeface FTDINRegular = FontCache.getTypeface("FTDIN-Regular", mContext);
        viewHolder.tvRepayAmt.setTypeface(FTDINMedium);
        viewHolder.tvFreeAmount.setTypeface(FTDINRegular);
        viewHolder.tvRepayDate.setTypeface(FTDINRegular);


        // isOverDue and setRepayAmt both touch tvRepayAmt but set different properties: isOverDue
        // sets the color, setRepayAmt sets the text, size and top margin.
        final SubRepaymentBean subRepaymentBean = mData.get(position);
        String bussType = subRepaymentBean.getBussType();
        String productName = subRepaymentBean.getProductName();
        setProductName(bussType, productName);

        String lastLoanDate = subRepaymentBean.getLastLoanDate();
        setLastLoanDate(bussType, lastLoanDate);

        String status = subRepaymentBean.getStatus();
        String productCode = subRepaymentBean.getProductCode();
        String dcSuc = subRepaymentBean.getDcSuc();
        isOverDue(status, productCode, dcSuc);

        String repayDate = subRepaymentBean.getRepayDate();
        setRepayDate(repayDate);

        // This is the same status field read above, kept under another local name for setRepayAmt.
        String overdue = subRepaymentBean.getStatus();
        String overdue365 = subRepaymentBean.getOverdue365Days();
        String repayAmt = subRepaymentBean.getReturnAmt();
        setRepayAmt(overdue, overdue365, repayAmt);

        String usedAmount = subRepaymentBean.getUsedAmount();
        String freeAmount = subRepaymentBean.getFreeAmount();
        setFreeAmount(status, usedAmount, freeAmount);

        setDivider(position);


//点击item的响应事件
        viewHolder.itemView.setOnClickListener(new FastClickControllerListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The page receives {"content": parsed allData}, with isFromCustomerService added
                // and, when that flag is "1", nativeTrackingSource "1" and nativeTrackingName
                // "click_repay".
                JSONObject jsonObject = new JSONObject();
                try {
                    // Any exception thrown while parsing, starting the page or tracking is caught
                    // below and only printed, so a failed tap shows nothing to the user.
                    JSONObject jsonObjectDetails = JSONObject.parseObject(subRepaymentBean.getAllData());
                    if (jsonObjectDetails != null) {
                        jsonObjectDetails.put("isFromCustomerService", CustomerServiceUtil.isFromCustomerService);
                    }
                    if ("1".equals(CustomerServiceUtil.isFromCustomerService)) {
                        jsonObjectDetails.put("nativeTrackingSource", "1");
                        jsonObjectDetails.put("nativeTrackingName", "click_repay");
                    }
                    jsonObject.put("content", jsonObjectDetails);
                    // Product code 02080005 appends "&prepaymentRongDetails" to the app id; every
                    // other code opens the plain id.
                    if (TextUtils.equals("02080005", subRepaymentBean.getProductCode())) {
                        AppIntentUtils.startH5App(mContext, "10000001&prepaymentRongDetails", jsonObject);
                    } else {
                        AppIntentUtils.startH5App(mContext, "10000001", jsonObject);
                    }
                    // Repay_Apply_02080001_Button_click 还款
                    if (subRepaymentBean.getBussType().equals("1")) {
                        MixpanelManager.getInstance(mContext).track("Repay_Apply_02080001_Button_click", "1");
                    }
                    // The flag is reset to "0" after tracking, so only the first repayment tap
                    // after arriving from customer service carries the customer-service tags.
                    if ("1".equals(CustomerServiceUtil.isFromCustomerService)) {
                        MixpanelManager.getInstance(mContext).customerServiceTrack("click_repay", "1");
                        CustomerServiceUtil.isFromCustomerService = "0";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Only status "0" can show the line. Its figure is usedAmount plus freeAmount, added as
     * decimals and converted to double. For example, "3.2" and "1.8" give 5.0, shown as "已优惠5.0元",
     * and a sum of zero or less hides the line. A non-numeric amount makes BigDecimal throw
     * NumberFormatException out of the bind.
     */
    private void setFreeAmount(String status, String usedAmount, String freeAmount) {
        if ("0".equals(status)) {
            BigDecimal usedAmountDecimal = new BigDecimal(usedAmount);
            BigDecimal freeAmountDecimal = new BigDecimal(freeAmount);
            double referenceFreeAmount = usedAmountDecimal.add(freeAmountDecimal).doubleValue();
            if (referenceFreeAmount > 0) {
                viewHolder.tvFreeAmount.setText(String.format("已优惠%s元", referenceFreeAmount));
                viewHolder.tvFreeAmount.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvFreeAmount.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tvFreeAmount.setVisibility(View.GONE);
        }
    }

    /**
     * The amount is shown when status is "0" or when overdue365 is anything but "1". Only a
     * non-"0" status together with overdue365 "1" replaces it with the fixed customer-service text
     * at 16sp and a 54dp top margin. For example, status "2", overdue365 "0" and repayAmt "120.50"
     * show "120.5" at 26sp with a 44dp margin.
     */
    private void setRepayAmt(String overdue, String overdue365, String repayAmt) {
        if ("0".equals(overdue) || !"1".equals(overdue365)) {
            // Converting through double drops trailing zeros: "120.50" shows as "120.5" and "100"
            // as "100.0".
            BigDecimal repayAmtBigDecimal = new BigDecimal(repayAmt);
            viewHolder.tvRepayAmt.setText(String.valueOf(repayAmtBigDecimal.doubleValue()));
            viewHolder.tvRepayAmt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            ((RelativeLayout.LayoutParams) viewHolder.tvRepayAmt.getLayoutParams()).topMargin = Util.dip2px(mContext, 44);
        } else {
            viewHolder.tvRepayAmt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            viewHolder.tvRepayAmt.setText("请联系客服400-000-0000还款");
            ((RelativeLayout.LayoutParams) viewHolder.tvRepayAmt.getLayoutParams()).topMargin = Util.dip2px(mContext, 54);
        }
    }

    /**
     * Shows the last two characters of repayDate as the day of the month, removing one leading
     * zero. A value ending in "05" gives "每月5日" and one ending in "15" gives "每月15日". A value of
     * two characters or fewer is used whole, without the zero check, so "05" alone stays "05".
     */
    private void setRepayDate(String repayDate) {
        String day = repayDate;
        if (repayDate.length() > 2) {
            day = repayDate.substring(repayDate.length() - 2);
            if (day.startsWith("0")) {
                day = day.substring(day.length() - 1);
            }
        }
        String result = "每月" + day + "日";
        viewHolder.tvRepayDate.setText(result);
    }

    /**
     * Status "0" hides the badge image, titles the amount "到期应还(元)" and colors it black. Any other
     * status shows the badge, switches the title to "当前应还(元)" and colors the amount red.
     */
    private void isOverDue(String status,String productCode,String dcSuc) {
        if ("0".equals(status)) {
            viewHolder.ivOverDue.setVisibility(View.GONE);
            viewHolder.tvRepayTitle.setText("到期应还(元)");
            viewHolder.tvRepayAmt.setTextColor(Color.parseColor("#000000"));
        } else {
            viewHolder.ivOverDue.setVisibility(View.VISIBLE);
            // The alternate badge needs both conditions, product 02080005 and dcSuc "1"; every
            // other case gets the default badge.
            if (TextUtils.equals("02080005",productCode)&&TextUtils.equals("1", dcSuc)) {
                viewHolder.ivOverDue.setImageResource(R.mipmap.ic_over_due_daichang);
            }else {
                viewHolder.ivOverDue.setImageResource(R.mipmap.ic_over_due1);
            }
            viewHolder.tvRepayTitle.setText("当前应还(元)");
            viewHolder.tvRepayAmt.setTextColor(Color.parseColor("#FF645A"));
        }
    }

    /**
     * Only bussType "2" shows the value. It takes the first six characters and inserts a dot after
     * the fourth, so "123456789" becomes "(1234.56)"; shorter values are shown unchanged in
     * parentheses. Other types use INVISIBLE, which keeps the view's space, unlike GONE.
     */
    private void setLastLoanDate(String bussType, String lastLoanDate) {
        if ("2".equals(bussType)) {
            if (lastLoanDate.length() >= 6) {
                String substring = lastLoanDate.substring(0, 6);
                StringBuilder stringBuilder = new StringBuilder(substring);
                stringBuilder.insert(4, ".");
                lastLoanDate = stringBuilder.toString();
            }
            viewHolder.tvLastLoanDate.setText("(" + lastLoanDate + ")");
            viewHolder.tvLastLoanDate.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvLastLoanDate.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * bussType "1" or "4" hides the whole product-name row; any other type shows it with
     * productName.
     */
    private void setProductName(String bussType, String productName) {
        if ("1".equals(bussType) || "4".equals(bussType)) {
            viewHolder.rlLayout.setVisibility(View.GONE);
        } else {
            viewHolder.rlLayout.setVisibility(View.VISIBLE);
            viewHolder.tvProductName.setText(productName);
        }
    }

    private void setDivider(int position) {
        // With three records, positions 0 and 1 set their divider to VISIBLE, and position 2
        // leaves the view's visibility as it is.
        if (position != mData.size() - 1) {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0, the same value size() returns.
        final int size = mData.isEmpty() ? 0 : mData.size();
        return size;
    }

    /**
     * Caches the row's views once per inflated layout so binds skip repeated findViewById calls;
     * the outer adapter reads the private fields directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvProductName;
        private final TextView tvLastLoanDate;
        private final RelativeLayout rlLayout;
        private final TextView tvRepayTitle;
        private final ImageView ivOverDue;
        private final TextView tvRepayDate;
        private final TextView tvRepayAmt;
        private final TextView tvFreeAmount;
        private final View divider;

        ViewHolder(View itemView) {
            super(itemView);
            tvProductName = (TextView) itemView.findViewById(R.id.tv_productName);
            tvLastLoanDate = (TextView) itemView.findViewById(R.id.tv_lastLoanDate);
            rlLayout = (RelativeLayout) itemView.findViewById(R.id.rl_layout);
            tvRepayTitle = (TextView) itemView.findViewById(R.id.tv_repayTitle);
            ivOverDue = (ImageView) itemView.findViewById(R.id.iv_overDue);
            tvRepayDate = (TextView) itemView.findViewById(R.id.tv_repayDate);
            tvRepayAmt = (TextView) itemView.findViewById(R.id.tv_repayAmt);
            tvFreeAmount = (TextView) itemView.findViewById(R.id.tv_free_amount);
            divider = (View) itemView.findViewById(R.id.divider);
        }
    }


}
