/*
 * Renders an application-status card: a formatted amount, the face-sign address and a notice line,
 * plus a details button that opens an H5 page. initData reads the card bean once, chooses which
 * amount to show from its status and keeps that status in a field. onBaseItemClickListener later
 * reads the same field to decide how much of the bean to send. When the bean is null, placeholder
 * text is shown instead and status stays unset.
 */
package com.melvitix.iap.view.homeitems;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.iap.utils.AndroidUtil;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.tech.madp.R;
import com.elsario.base.tool.FontCache;

public class HomeItemB2 extends BaseItem implements BaseItemOnClickListener {
    /**
     * Written only by initData when the bean is non-null; if it is still null on a tap, the click
     * handler takes the non-C20 branch.
     */
    private String status;// 申请状态
    private RelativeLayout btn_details;
    private TextView tv_num_title;
    private TextView tv_home_b2_canload;
    private TextView tv_home_b2_mianqian_addr;
    private TextView tv_home_b2_notice_data;

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_b2;
    }

    public void setText(String txt) {

    }

    public HomeItemB2(Context context) {
        super(context);
    }

    public HomeItemB2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemB2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        tv_home_b2_canload = findViewById(R.id.tv_num);
        // The address view's id is resolved through the com.melvitix.sdk.push R class, not this
        // module's R.
        tv_home_b2_mianqian_addr = findViewById(com.melvitix.sdk.push.R.id.tv_address);
        tv_home_b2_notice_data = findViewById(R.id.tv_home_b2_notice_data);
        btn_details = findViewById(R.id.btn_details);
        tv_num_title = findViewById(R.id.tv_num_title);
        Typeface mPing_Fang = FontCache.getTypeface("FTDIN-Medium", getAppContext());
        tv_home_b2_canload.setTypeface(mPing_Fang);
    }
    public HomeItemB2(Context context, CardViewBodyBean paraData, String status) {
        super(context, paraData,status);
    }
    @Override
    protected void initData() {
        CardViewBodyBean cardViewBodyBean = getParamData();
        if (cardViewBodyBean != null){
            status = cardViewBodyBean.getStatus();
            String exemptFlag = cardViewBodyBean.getExemptFlag();
            // Only the exact value Y hides the amount and its title; INVISIBLE keeps their layout
            // space, and the amount is still written below.
            if (!TextUtils.isEmpty(exemptFlag) && "Y".equals(exemptFlag)) {
                tv_home_b2_canload.setVisibility(View.INVISIBLE);
                tv_num_title.setVisibility(View.INVISIBLE);
            }
            // Status C20 shows the trial amount; every other status, including null, shows the
            // approval amount.
            if ("C20".equals(status)){
                setCanLoadNum(cardViewBodyBean.getTrialAmt());
            }else {
                setCanLoadNum(cardViewBodyBean.getApprovalAmount());
            }
            setMianQianAddr(cardViewBodyBean.getFaceSignAddress());
        }else {
            setDefaultData();
        }

    }

    private void setDefaultData() {
        setCanLoadNum("");
        setMianQianAddr("--");
    }

    @Override
    protected void initEvent() {
        btn_details.setOnClickListener(this);
    }

    @Override
    public View[] needScalesView() {
        return null;
    }

    @Override
    public void onBaseItemClickListener(View view) {
        if (view.getId() == R.id.btn_details) {
            JSONObject json = new JSONObject();
            // For C20 the page gets only productCode and applicationId, taken from getProdCode and
            // getApplyNo; otherwise it gets the whole bean as parsed JSON.
            if ("C20".equals(status)){
                JSONObject scanObj = new JSONObject();
                scanObj.put("productCode",getParamData().getProdCode());
                scanObj.put("applicationId",getParamData().getApplyNo());
                json.put("scan",scanObj);
            }else {
                json.put("scan", JSONObject.parse(JSONObject.toJSON(getParamData()).toString()));
            }
            AppIntentUtils.startH5App(mContext,
                    "10000004",json);
        }
    }
    //可用额度
    private void setCanLoadNum(String canLoadNum){
        tv_home_b2_canload.setText(AndroidUtil.financialStr(canLoadNum));
    }

    //面签地点
    private void setMianQianAddr(String mianQianAddr){
        tv_home_b2_mianqian_addr.setText("面签地点："+mianQianAddr);
    }
    /**
     * A null or empty notice falls back to the fixed text asking the user to wait for the account
     * manager's call.
     */
    public void setNotice(String notice) {
        if (TextUtils.isEmpty(notice)){
            tv_home_b2_notice_data.setText("注意事项：请等待客户经理与您联系");
        }else {
            tv_home_b2_notice_data.setText(notice);
        }
    }
}
