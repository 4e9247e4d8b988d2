/*
 * Shows a home card with a continue-to-apply button and a cancel text. initData paints the button
 * with a left-to-right two-colour gradient and rounded corners. initEvent sends clicks on both
 * views to onBaseItemClickListener. Continuing parses the bean's allInfo JSON and, depending on
 * the face type and contract flags, opens one of two H5 entries or shows a notice dialog.
 * Cancelling shows a one-button dialog asking the user to contact their loan officer.
 */
package com.melvitix.iap.view.homeitems;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.sdk.push.R;
import com.elsario.base.tool.Util;
import com.elsario.base.view.IOSDialogOne;

public class HomeItemC32 extends BaseItem implements BaseItemOnClickListener {
    private Button continueToApply;
    private TextView tvCancel;

    public HomeItemC32(Context context, CardViewBodyBean paraData, String classNameStr) {
        super(context, paraData, classNameStr);
    }

    public HomeItemC32(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public HomeItemC32(Context context, AttributeSet atts, int defstyle) {
        super(context, atts, defstyle);
    }


    public HomeItemC32(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        tvCancel = findViewById(R.id.tv_cancel);
        continueToApply = findViewById(com.melvitix.tech.madp.R.id.continue_to_apply);
    }

    @Override
    protected void initData() {
        int[] colors = {Color.parseColor("#FFFF8969"), Color.parseColor("#FFF2201F")};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        // The 24dp radius is converted to pixels for the current density, so the corner curve
        // keeps its size across screens.
        gradientDrawable.setCornerRadius(Util.dip2px(mContext, 24.0F));
        continueToApply.setBackground(gradientDrawable);
    }



    @Override
    protected void initEvent() {
        continueToApply.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onBaseItemClickListener(View view) {
        if (view.getId() == com.melvitix.tech.madp.R.id.continue_to_apply) {
            // allInfo must parse to a JSON object or the cast fails. The object is both nested
            // under "content" and read for faceType.
            JSONObject jsonObject = (JSONObject) JSONObject.parse(getParamData().getAllInfo());
            JSONObject contentJson = new JSONObject();
            contentJson.put("content", jsonObject);

            String faceType = jsonObject.getString("faceType");
            //待面审
            if("MF".equals(faceType)){
                AppIntentUtils.startH5App(mContext, "50000002", contentJson);
            }else if("N".equals(getParamData().getIsSignEContract())){//客户未签署电子借款合同
                AppIntentUtils.startH5App(mContext, "50000001", contentJson);
            }else if("Y".equals(getParamData().getIsSignEContract())&&"N".equals(getParamData().getIsUploadContractFile())) {//客户已签署电子借款合同，但未上传合同文件
                IOSDialogOne iosDialogOne = new IOSDialogOne();
                iosDialogOne.init("", "我知道了", "贷款合同正在生成中，请稍后再试。如有疑问请联系贷款专员，谢谢！");
                iosDialogOne.setListener(new IOSDialogOne.OnTipsClickListener() {
                    @Override
                    public void onClickOK() {
                    }
                });
                // getContext is cast to Activity, so the card must be created with an Activity
                // context or this line throws.
                iosDialogOne.showAllowingStateLoss(((Activity)getContext()).getFragmentManager(), "DILOG_PERMISSION_STORAGE");
            }
        }
        // This is a separate if rather than an else-if, so every click is checked against both
        // ids, though only one can match.
        if (view.getId() == R.id.tv_cancel) {
            //请您联系您的贷款专员，对本订单操作\"拒绝\"取消本次申请。
            IOSDialogOne iosDialogOne = new IOSDialogOne();
            iosDialogOne.init("", "我知道了", "请您联系您的贷款专员，对本订单操作“拒绝”取消本次申请。");
            iosDialogOne.setListener(new IOSDialogOne.OnTipsClickListener() {
                @Override
                public void onClickOK() {

                }
            });
            iosDialogOne.showAllowingStateLoss(((Activity)getContext()).getFragmentManager(), "DILOG_PERMISSION_STORAGE");
        }
    }

    @Override
    protected int getLayoutId() {
        return com.melvitix.tech.madp.R.layout.data_view_item_home_c32;
    }

    @Override
    public View[] needScalesView() {
        return null;
    }
}
