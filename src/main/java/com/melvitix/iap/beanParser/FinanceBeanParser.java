/*
 * Wraps a homeCustom node in a FinanceBean that keeps its raw ContentJson string.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.FinanceBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

/**
 * 自定义理财
 */

public class FinanceBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject jsonObj, BaseInfo baseInfo) {
        return "homeCustom".equals(jsonObj.optString("Type"));
    }

    @Override
    public Object parseBeanBySelf(JSONObject jsonObj, BaseInfo baseInfo) {
        FinanceBean financeBean = new FinanceBean();
        //类型
        financeBean.setType(jsonObj.optString("Type"));
        //组件名称
        financeBean.setType(jsonObj.optString("DefinedName"));
        //请求内容
        financeBean.setContentJson(jsonObj.optString("ContentJson"));
        // Type is set twice, so the returned bean holds DefinedName as its type, or an empty
        // string when DefinedName is missing.
        return financeBean;
    }
}
