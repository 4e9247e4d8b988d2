/*
 * Home-screen card view for a loan that has been disbursed, offering the user a choice to use it
 * or cancel. initView looks up the two text buttons, and initEvent, which needs initView to have
 * run first, routes both clicks to onBaseItemClickListener. Cancel only shows an informational
 * dialog, while use opens an H5 page carrying the card's product code and application number.
 */
package com.melvitix.iap.view.homeitems;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.tech.madp.R;
import com.elsario.base.view.IOSDialogOne;

/**
 * 贷款已出账，选择是否使用
 *
 */
public class HomeItemC41 extends BaseItem implements BaseItemOnClickListener {
    private TextView tv_use;
    private TextView tv_cancel;

    public HomeItemC41(Context context, CardViewBodyBean paramData, String cardTemplateCode) {
        super(context, paramData, cardTemplateCode);
    }

    public HomeItemC41(Context context) {
        super(context);
    }

    public HomeItemC41(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeItemC41(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        tv_use = findViewById(R.id.tv_use);
        // The cancel id comes from the push SDK's R class, and the click check below compares
        // against that same id, so both must stay in step.
        tv_cancel = findViewById(com.melvitix.sdk.push.R.id.tv_cancel);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        tv_use.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onBaseItemClickListener(View v) {
        // Cancel sends no request; the dialog only tells the user to ask their loan officer to
        // reject the order, and its OK callback is empty.
        if (v.getId() == com.melvitix.sdk.push.R.id.tv_cancel) {//点击拒绝

            IOSDialogOne iosDialogOne=new IOSDialogOne();
            iosDialogOne.init("","我知道了",
                    "请您联系您的贷款专员，对本订单操作“拒绝”取消本次申请。");
            iosDialogOne.setListener(new  IOSDialogOne.OnTipsClickListener(){
                @Override
                public void onClickOK() {

                }
            });
            // Requires the view's context to be an Activity, otherwise the cast throws
            // ClassCastException.
            iosDialogOne.showAllowingStateLoss(((Activity)getContext()).getFragmentManager(), "DILOG_PERMISSION_STORAGE");

        } else if (v.getId() == R.id.tv_use) {//点击使用
            try {
                // Builds {"content":{"productCode":...,"applyNo":...}} from the bound card data
                // and passes it with the fixed page key to AppIntentUtils.startH5App; any
                // exception here is caught and dropped.
                JSONObject obj = new JSONObject();
                JSONObject obj2 = new JSONObject();
                obj2.put("productCode", getParamData().getProdCode());
                obj2.put("applyNo", getParamData().getApplyNo());
                obj.put("content", obj2);
                AppIntentUtils.startH5App(mContext, "10000005&ComprecreditUseDetails", obj);
            } catch (Exception e) {
                e.getMessage();
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_c41;
    }

    @Override
    public View[] needScalesView() {
        return new View[0];
    }
}
