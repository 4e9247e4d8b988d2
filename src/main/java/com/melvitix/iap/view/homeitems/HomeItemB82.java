/*
 * Shows the approved loan amount inside a fixed confirmation sentence. Two tap targets each open
 * an H5 page with the card bean, converted to JSON, under "scan": the wave button opens
 * "30000013&loanWillConfirm" and details opens "10000004&applicationProgressList". initView looks
 * up the views and sets the amount font, so it must run before initData writes the sentence and
 * before initEvent attaches listeners.
 */
package com.melvitix.iap.view.homeitems;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.iap.utils.AndroidUtil;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.tech.madp.R;
import com.elsario.base.tool.FontCache;

import java.io.Serializable;

public class HomeItemB82 extends BaseItem implements BaseItemOnClickListener {
    private Button wb_home_b1_wavebutton;
    private TextView tv_home_b82_canload;
    private TextView details;//详情
    public HomeItemB82(Context context, CardViewBodyBean paraData, String param) {
        super(context, paraData, param);
    }

    public HomeItemB82(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeItemB82(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemB82(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_b82;
    }

    @Override
    protected void initData() {
        // Null card data passes an empty string, so the sentence is still written, with whatever
        // financialStr returns for empty input.
        setCanLoadNum(getParamData() == null ? "" :getParamData().getApprovalAmount());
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
        tv_home_b82_canload = findViewById(R.id.tv_home_b82_canload);
        // The font is applied here, before initData runs, so the sentence is drawn in it from the
        // first text set.
        tv_home_b82_canload.setTypeface(FontCache.getTypeface("FTDIN-Medium", getAppContext()));
    }

    @Override
    protected void initEvent() {
        wb_home_b1_wavebutton.setOnClickListener(this);
        details.setOnClickListener(this);
    }

    private void setCanLoadNum(String num) {
        // The formatted amount sits between fixed text and 元, and the newline splits the output
        // into two lines: the approved-amount line and the confirmation prompt.
        tv_home_b82_canload.setText("您的贷款审批额度为" + AndroidUtil.financialStr(num) + "元\n请确认您已知悉相关事项");
    }

    @Override
    public void onBaseItemClickListener(View v) {
        // Both branches build the same payload; only the H5 target string differs.
        if(v.getId() == R.id.wb_home_b1_wavebutton) {
            JSONObject object = new JSONObject();
            object.put("scan",(Serializable) JSONObject.parse(JSONObject.toJSON(getParamData()).toString()));
            AppIntentUtils.startH5App(mContext,"30000013&loanWillConfirm",object);
        } else if(v.getId() == R.id.tv_details) { // 查看详情
            JSONObject object = new JSONObject();
            object.put("scan",(Serializable) JSONObject.parse(JSONObject.toJSON(getParamData()).toString()));
            AppIntentUtils.startH5App(mContext,"10000004&applicationProgressList",object);
        }
    }
}
