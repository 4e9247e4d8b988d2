/*
 * Renders a home-screen card from layout data_view_item_home_b12 and turns taps into H5 app
 * launches through AppIntentUtils.startH5App. initView looks up a button and a details text, and
 * initEvent registers this object as the click listener for both. onBaseItemClickListener tells
 * the two apart by view id. Both taps send the same payload, the card bean under the key scan, and
 * differ only in the route string.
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

public class HomeItemB12 extends BaseItem implements BaseItemOnClickListener {
    private Button wb_home_b1_wavebutton;
    private TextView details;

    public HomeItemB12(Context context) {
        super(context);
    }

    public HomeItemB12(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemB12(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_b12;
    }

    public void setText(String txt) {

    }

    @Override
    protected void initView() {
        // initEvent calls setOnClickListener on both fields, so it relies on initView having
        // filled them first.
        wb_home_b1_wavebutton = findViewById(R.id.wb_home_b1_wavebutton);
        details = findViewById(R.id.tv_details);
    }

    @Override
    protected void initData() {

    }

    public HomeItemB12(Context context, CardViewBodyBean paraData, String status) {
        super(context,paraData,status);
    }

    @Override
    protected void initEvent() {
        wb_home_b1_wavebutton.setOnClickListener(this);
        details.setOnClickListener(this);
    }

    @Override
    public void onBaseItemClickListener(View view) {
        if (view.getId() == R.id.wb_home_b1_wavebutton) {
            JSONObject json = new JSONObject();
            // The bean is serialized with toJSON, turned into JSON text and parsed back, so scan
            // holds parsed JSON rather than the bean object itself.
            json.put("scan", JSONObject.parse(JSONObject.toJSON(getParamData()).toString()));
            AppIntentUtils.startH5App(mContext,
                    "30000013" + "&"+ "supplementDataUpload", json);
        } else if (view.getId() == R.id.tv_details) {
            JSONObject json = new JSONObject();
            json.put("scan", JSONObject.parse(JSONObject.toJSON(getParamData()).toString()));
            AppIntentUtils.startH5App(mContext,
                    "10000004",json);
        }
    }

    @Override
    public View[] needScalesView() {
        return null;
    }
}
