/*
 * Recognises the node whose Type is creditGasStation_alsoMoneyPage and returns a RepayMentBean
 * carrying only that type.
 */
package com.melvitix.iap.beanParser;

import android.text.TextUtils;

import com.melvitix.iap.bean.RepayMentBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

public class RepayMentBeanParse implements IBeanParser {

    @Override
    public boolean isBeanType(JSONObject jsonObj, BaseInfo baseInfo) {
        if (TextUtils.equals("creditGasStation_alsoMoneyPage", jsonObj.optString("Type"))) {
            return true;
        }
        return false;
    }

    @Override
    public Object parseBeanBySelf(JSONObject jsonObj, BaseInfo baseInfo) {
        // Only Type is copied from the node, and baseInfo is not read.
        RepayMentBean bean = new RepayMentBean();
        bean.setType(jsonObj.optString("Type"));
        return bean;
    }
}
