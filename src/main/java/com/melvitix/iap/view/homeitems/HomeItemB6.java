/*
 * Shows an amount and a bank-account line from the card data, picking the amount field and the
 * account masking by a status code. Tapping the details view opens H5 app "10000004" with a "scan"
 * payload. initData copies the status into a field that setCard and the click handler read later,
 * so initData must run before both. initView must run before initData and initEvent, because they
 * use the views it looks up.
 */
package com.melvitix.iap.view.homeitems;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.iap.utils.AndroidUtil;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.tech.madp.R;

import java.io.Serializable;

public class HomeItemB6 extends BaseItem implements BaseItemOnClickListener {
    private TextView tv_home_b6_amount;
    private TextView tv_home_b6_card;
    private TextView tv_details;            // 查看详情
    /**
     * Set only in initData; it stays null when there is no card data, and then neither "B31" nor
     * "C31" matches anywhere below.
     */
    private String status;

    public HomeItemB6(Context context, CardViewBodyBean paraData, String param) {
        super(context, paraData, param);
    }

    public HomeItemB6(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeItemB6(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemB6(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_view_item_home_b6;
    }


    public void setText(String text) {

    }


    @Override
    public View[] needScalesView() {
        return null;
    }

    @Override
    protected void initView() {
        tv_home_b6_amount = findViewById(R.id.tv_home_b6_amount);
        tv_home_b6_card = findViewById(R.id.tv_account_info);
        tv_details = findViewById(R.id.tv_details);
    }

    @Override
    protected void initData() {
        CardViewBodyBean data = getParamData();
        if (data != null) {
            status = data.getStatus();
            // Status "B31" shows getExpectLimit; every other status, null included, shows
            // getCrdtAmt.
            if ("B31".equals(status)) {
                setAmount(data.getExpectLimit());
            } else {
                setAmount(data.getCrdtAmt());
            }
            // setCard reads the status field, so status has to be assigned above before this call.
            setCard(data.getDecardOpenBank(), data.getAccount());
        }
    }


    @Override
    protected void initEvent() {
        tv_details.setOnClickListener(this);
    }

    @Override
    public void onBaseItemClickListener(View v) {
        if(v.getId()==R.id.tv_details){
            JSONObject payload = new JSONObject();
            // For "C31" the payload carries just productCode and applicationId, taken from
            // getProdCode and getApplyNo. Otherwise the whole bean is turned into JSON text and
            // parsed back, so the H5 page receives every bean field as plain JSON.
            if("C31".equals(status)){
                JSONObject json = new JSONObject();
                json.put("productCode",getParamData().getProdCode());
                json.put("applicationId",getParamData().getApplyNo());
                payload.put("scan", json);
            }else {
                payload.put("scan", (Serializable) JSONObject.parse(JSONObject.toJSON(getParamData()).toString()));
            }
            AppIntentUtils.startH5App(mContext, "10000004", payload);
        }
    }


    private void setAmount(String num) {
        tv_home_b6_amount.setText(AndroidUtil.financialStr(num));
    }

    private void setCard(String bank,String accountId) {
        // A null or empty bank becomes "--" and an empty account becomes "****". The
        // four-character mask survives the last-four cut below unchanged.
        if(TextUtils.isEmpty(bank)){
            bank = "--";
        }
        if(TextUtils.isEmpty(accountId)){
            accountId = "****";
        }
        // "B31" shows the full account in brackets; other statuses keep only the last four
        // characters, so account "6222021234" shows as bank(尾号1234).
        if ("B31".equals(status)) {
            tv_home_b6_card.setText(bank + "(" + accountId + ")");
        } else {
            String newAccount = accountId.substring(accountId.length() - 4);
            tv_home_b6_card.setText(bank + "(尾号" + newAccount + ")");
        }
    }
}
