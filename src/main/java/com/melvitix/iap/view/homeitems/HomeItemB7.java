/*
 * Shows a loanable amount on a card and sends taps on the wave-button container to H5 app
 * "10000004&applicationProgressList". The whole card bean goes along as the "scan" payload.
 * initData picks the amount field by status and hides the amount text when the value is empty.
 * initView applies a cached font to that text and must run before initData and initEvent, which
 * use the views it looks up.
 */
package com.melvitix.iap.view.homeitems;

import android.content.Context;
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

import java.io.Serializable;

public class HomeItemB7 extends BaseItem implements BaseItemOnClickListener {
    private TextView tv_home_b7_canload;
    private RelativeLayout wb_home_b7_wavebutton;
    private TextView tv_home_b7_title;

    public HomeItemB7(Context context, CardViewBodyBean paraData, String param) {
        super(context, paraData, param);
    }

    public HomeItemB7(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeItemB7(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemB7(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_b7;
    }

    @Override
    protected void initData() {
        CardViewBodyBean data = getParamData();
        // Null data becomes an empty status and an empty amount, so every branch still gets a
        // string, and an empty amount hides the text instead of showing a formatted blank.
        String status = data == null ? "" :data.getStatus();
        // Status "C60" shows getTrialAmt; any other status, including the empty one from null
        // data, shows getApprovalAmount.
        if("C60".equals(status)){
            String trialAmt = data == null ? "" :data.getTrialAmt();
            setCanLoadNum(trialAmt);
        } else {
            setCanLoadNum(data == null ? "" :data.getApprovalAmount());
        }

    }


    public void setText(String text) {
    }


    @Override
    public View[] needScalesView() {
        return null;
    }

    /**
     * 初始化View
     */

    @Override
    protected void initView() {
        tv_home_b7_canload = findViewById(R.id.tv_home_b7_canload);
        wb_home_b7_wavebutton = findViewById(R.id.wb_home_b7_wavebutton);
        tv_home_b7_canload.setTypeface(FontCache.getTypeface("FTDIN-Medium", getAppContext()));
    }

    /**
     * 添加点击事件
     */

    @Override
    protected void initEvent() {
        wb_home_b7_wavebutton.setOnClickListener(this);
    }

    private void setCanLoadNum(String num) {
        if(TextUtils.isEmpty(num)){
            // INVISIBLE rather than GONE, via setTextIsVisible, keeps the view's space in the
            // layout, so the surrounding views do not shift when there is no amount.
            setTextIsVisible(false);
        }
        else {
            tv_home_b7_canload.setText(AndroidUtil.financialStr(num));
        }
    }

    /**
     * 设置是否显示
     *
     * @param isShow
     */
    public void setTextIsVisible(boolean isShow) {
        if (isShow) {
            tv_home_b7_canload.setVisibility(View.VISIBLE);
        } else {
            tv_home_b7_canload.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBaseItemClickListener(View v) {
        if (v.getId() == R.id.wb_home_b7_wavebutton) {
            JSONObject object = new JSONObject();
            // The bean is serialized to JSON text and parsed back into a JSON structure, so the H5
            // page gets every bean field as plain JSON values rather than the bean object.
            object.put("scan",(Serializable) JSONObject.parse(JSONObject.toJSON(getParamData()).toString()));
            AppIntentUtils.startH5App(mContext,"10000004&applicationProgressList",object);
        }
    }
}
