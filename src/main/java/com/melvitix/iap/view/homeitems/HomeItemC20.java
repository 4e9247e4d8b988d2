/*
 * Home tail card showing the trial loan amount and the face-sign address, with two actions: a
 * details link that opens an H5 page with the product code and application number, and an
 * invite-spouse image that pops up a QR code decoded from Base64. initView binds views and sets
 * fonts, initData copies the card bean into listBean and fills the amount and address, and
 * initEvent sends both clicks to onBaseItemClickListener. When exemptFlag is "Y" the amount and
 * its title are made invisible, though the amount is still filled.
 */
package com.melvitix.iap.view.homeitems;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.iap.utils.AndroidUtil;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.iap.utils.Base64BitmapUtil;
import com.melvitix.iap.view.InviteSpousePopupWindow;
import com.melvitix.tech.madp.R;
import com.elsario.base.tool.FontCache;

/**
 * 首页固定尾部卡--计息
 */
public class HomeItemC20 extends BaseItem implements BaseItemOnClickListener {


    private TextView tvCanLoan;
    private TextView tvAddress;
    private TextView tvDetails;
    private TextView tvCanLoanTitle;
    private TextView tvTitle;
    /**
     * Saved by initData; the invite-spouse click reads its QR image from here, so that click
     * depends on initData having run.
     */
    private CardViewBodyBean listBean;
    private ImageView imgInviteSpouse;

    public HomeItemC20(Context context, CardViewBodyBean paraData, String tag) {
        super(context, paraData, tag);
    }

    public HomeItemC20(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemC20(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeItemC20(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_c20;
    }

    @Override
    protected void initView() {
        tvCanLoan = findViewById(R.id.tv_can_load);
        tvAddress = findViewById(com.melvitix.sdk.push.R.id.tv_address);
        tvDetails = findViewById(R.id.tv_details);
        tvCanLoanTitle = findViewById(R.id.tv_can_loan_title);
        tvTitle = findViewById(com.elsario.base.R.id.tv_title);
        tvTitle = findViewById(com.elsario.base.R.id.tv_title);
        imgInviteSpouse = findViewById(R.id.img_invite_spouse);
        Typeface FTDINMediumTypeface = FontCache.getTypeface("FTDIN-Medium", getAppContext());
        Typeface FTDINRegular = FontCache.getTypeface("FTDIN-Regular", getAppContext());
        tvTitle.setTypeface(FTDINMediumTypeface);
        tvCanLoanTitle.setTypeface(FTDINRegular);
        tvCanLoan.setTypeface(FTDINRegular);
        tvDetails.setTypeface(FTDINRegular);
    }

    @Override
    protected void initData() {
        listBean = getParamData();
        String exemptFlag = listBean.getExemptFlag();
        // INVISIBLE rather than GONE keeps the space of the hidden views, so the layout does not
        // shift; no branch makes them visible again for other flag values.
        if (!TextUtils.isEmpty(exemptFlag) && "Y".equals(exemptFlag)){
            tvCanLoan.setVisibility(View.INVISIBLE);
            tvCanLoanTitle.setVisibility(View.INVISIBLE);
        }
        setCanLoadNum(listBean.getTrialAmt());
        setMianQianAddr(listBean.getFaceSignAddress());

    }

    @Override
    protected void initEvent() {
        tvDetails.setOnClickListener(this);
        imgInviteSpouse.setOnClickListener(this);

    }

    @Override
    public View[] needScalesView() {
        return null;
    }

    @Override
    public void onBaseItemClickListener(View v) {
        if (v.getId() == R.id.tv_details) {
            // Builds {"scan":{"productCode":…,"applicationId":…}} from the current param data and
            // hands it to the H5 launcher with a fixed page code.
            JSONObject dataParametes = new JSONObject();
            JSONObject scan = new JSONObject();
            scan.put("productCode", getParamData().getProdCode());
            scan.put("applicationId", getParamData().getApplyNo());
            dataParametes.put("scan", scan);
            AppIntentUtils.startH5App(mContext,"10000004",dataParametes);
        } else if (v.getId() == R.id.img_invite_spouse) {
            // The popup fills the width, wraps its height and drops below the image; the QR bitmap
            // is decoded from the bean's Base64 string on each click.
            new InviteSpousePopupWindow.Builder(getContext())
                    .setContentView(R.layout.layout_pop_invite_spouse_view)
                    .setwidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setheight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBitmap(Base64BitmapUtil.base64ToBitmap(listBean.getQrCodeImage()))
                    .build()
                    .showAsDropDown(imgInviteSpouse, 0,0, Gravity.BOTTOM);
        }
    }

    /**
     * 设置可贷额度
     *
     * @param canLoadNum
     */
    private void setCanLoadNum(String canLoadNum) {
        // Empty or null input clears the text instead of passing it to the formatter.
        if (TextUtils.isEmpty(canLoadNum)) {
            tvCanLoan.setText("");
        } else {
            //带千位符,两位小数
            tvCanLoan.setText(AndroidUtil.financialStr(canLoadNum));
        }
    }

    /**
     * 设置面签地点
     *
     * @param mianQianAddr
     */
    private void setMianQianAddr(String mianQianAddr) {
        // Missing address shows the label with "--"; otherwise the value follows the label, e.g.
        // "A Road" becomes "面签地点：A Road".
        if (TextUtils.isEmpty(mianQianAddr)) {
            tvAddress.setText("面签地点：--");
        } else {
            tvAddress.setText(String.format("面签地点：%s", mianQianAddr));
        }
    }
    /**
     * 是否显示邀请配偶
     *
     * @param isShowInviteSpouse
     */
    private void isShowInviteSpouse(String isShowInviteSpouse) {
        // Only the exact string "1" shows the image; null or any other value hides it as
        // INVISIBLE, keeping its space.
        if ("1".equals(isShowInviteSpouse)) {
            imgInviteSpouse.setVisibility(VISIBLE);
        } else {
            imgInviteSpouse.setVisibility(INVISIBLE);
        }
    }



}
