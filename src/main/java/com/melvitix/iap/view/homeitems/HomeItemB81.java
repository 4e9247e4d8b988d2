/*
 * Card whose two tap targets each open an H5 page with the whole card bean, converted to JSON,
 * under the key "scan". The wave button opens "30000013&supplementDataUpload" and the details view
 * opens "10000004&applicationProgressList". initData does no work, so nothing is shown from the
 * bean. initView must run before initEvent, which attaches this object as the listener on both
 * views.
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

public class HomeItemB81 extends BaseItem implements BaseItemOnClickListener {
    /**
     * Looked up under layout id wb_home_b1_wavebutton; the click handler matches on that id.
     */
    private Button wb_home_b1_wavebutton;
    private TextView details;//详情
    public HomeItemB81(Context context, CardViewBodyBean paraData, String param) {
        super(context, paraData, param);
    }

    public HomeItemB81(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeItemB81(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemB81(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_b81;
    }

    @Override
    protected void initData() {

    }


    public void setText(String text) {

    }


    @Override
    public View[] needScalesView() {
        return null;
    }

    @Override
    protected void initView() {
        wb_home_b1_wavebutton = findViewById(R.id.wb_home_b1_wavebutton);
        details = findViewById(R.id.tv_details);
    }

    @Override
    protected void initEvent() {
        wb_home_b1_wavebutton.setOnClickListener(this);
        details.setOnClickListener(this);
    }

    @Override
    public void onBaseItemClickListener(View v) {
        // Both branches build the payload the same way and differ only in the H5 target string.
        if(v.getId() == R.id.wb_home_b1_wavebutton) {  // 重新上传信息
            JSONObject object = new JSONObject();
            // Converting to JSON text and parsing it back turns the bean into a JSON tree, so the
            // payload holds plain values, not the bean object.
            object.put("scan",(Serializable) JSONObject.parse(JSONObject.toJSON(getParamData()).toString()));
            AppIntentUtils.startH5App(mContext,"30000013&supplementDataUpload",object);
        } else if(v.getId() == R.id.tv_details) { // 查看详情
            JSONObject object = new JSONObject();
            object.put("scan",(Serializable) JSONObject.parse(JSONObject.toJSON(getParamData()).toString()));
            AppIntentUtils.startH5App(mContext,"10000004&applicationProgressList",object);
        }
    }
}
