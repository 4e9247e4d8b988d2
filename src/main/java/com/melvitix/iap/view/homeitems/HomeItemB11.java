/*
 * Shows a home-page card with a wave button and a details link, neither filled from card data.
 * Both taps send the bean, converted to JSON, under the key scan and open different H5 routes: the
 * wave button the personal-information form, the details link the application-progress list.
 * initEvent registers this class on both views and onBaseItemClickListener tells them apart by id.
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

import java.io.Serializable;

public class HomeItemB11 extends BaseItem implements BaseItemOnClickListener {
    private Button wb_home_b1_wavebutton;
    private TextView details;

    public HomeItemB11(Context context, CardViewBodyBean paraData, String status) {
        super(context, paraData, status);
    }

    public HomeItemB11(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemB11(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeItemB11(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_b11;
    }

    @Override
    protected void initView() {
        wb_home_b1_wavebutton = (Button)findViewById(R.id.wb_home_b1_wavebutton);
        details = (TextView)findViewById(R.id.tv_details);
    }

    /**
     * Nothing to fill: the card shows only what its layout defines.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        wb_home_b1_wavebutton.setOnClickListener(this);
        details.setOnClickListener(this);
    }

    @Override
    public void onBaseItemClickListener(View view) {
        if (view.getId() == R.id.wb_home_b1_wavebutton) {
            //跳转到继续申请的界面
            JSONObject jsonObject = new JSONObject();
            // The payload key here is scan, unlike the content key used by HomeItemA2 and
            // HomeItemB1.
            jsonObject.put("scan", (Serializable) JSONObject.parse(JSONObject.toJSON(getParamData()).toString()));
            AppIntentUtils.startH5App(mContext, "30000013&fillPersonInformationA", jsonObject);
        }else if(view.getId() == R.id.tv_details){
            //跳转到申请进度列表界面
            JSONObject jsonObject = new JSONObject();
            // Same payload as the wave button; only the route differs.
            jsonObject.put("scan", (Serializable) JSONObject.parse(JSONObject.toJSON(getParamData()).toString()));
            AppIntentUtils.startH5App(mContext, "10000004&applicationProgressList", jsonObject);
        }
    }

    @Override
    public View[] needScalesView() {
        return null;
    }

    public void setText(String text) {
    }
}
