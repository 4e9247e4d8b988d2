/*
 * Renders a home-screen card from layout data_view_item_home_b13 that shows the bean's approval
 * amount and reacts to two taps. initView finds the views, initData fills the number, and
 * initEvent attaches this object as the listener. onBaseItemClickListener then routes by view id
 * to AppIntentUtils.startH5App.
 */
package com.melvitix.iap.view.homeitems;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.tech.madp.R;

public class HomeItemB13 extends BaseItem implements BaseItemOnClickListener {
    private Button wb_home_b1_wavebutton;
    private TextView details;
    /**
     * Used only for display: no listener is attached to it, unlike the other two views.
     */
    private TextView tv_num;

    public HomeItemB13(Context context) {
        super(context);
    }

    public HomeItemB13(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemB13(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setText(String txt) {

    }

    @Override
    protected void initView() {
        wb_home_b1_wavebutton = findViewById(R.id.wb_home_b1_wavebutton);
        details = findViewById(R.id.tv_details);
        tv_num = findViewById(R.id.tv_num);
    }

    @Override
    protected void initData() {
        // Shown exactly as the bean returns it, with no financialStr formatting; needs initView to
        // have set tv_num first.
        tv_num.setText(getParamData().getApprovalAmount());

    }

    public HomeItemB13(Context context, CardViewBodyBean paraData, String status) {
        super(context, paraData,status);
    }

    @Override
    protected void initEvent() {
        wb_home_b1_wavebutton.setOnClickListener(this);
        details.setOnClickListener(this);
    }

    @Override
    public void onBaseItemClickListener(View view) {
        if (view.getId() == R.id.wb_home_b1_wavebutton) {
            // The button opens its route with no JSON payload, while the details link below sends
            // the bean under scan.
            AppIntentUtils.startH5App(mContext,
                    "00000010" );
        } else if (view.getId() == R.id.tv_details) {
            JSONObject json = new JSONObject();
            json.put("scan", JSONObject.parse(JSONObject.toJSON(getParamData()).toString()));
            AppIntentUtils.startH5App(mContext,
                    "10000004",json);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_b13;
    }

    @Override
    public View[] needScalesView() {
        return null;
    }
}
