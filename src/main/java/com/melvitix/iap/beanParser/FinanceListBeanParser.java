/*
 * Wraps a financingCustom node in a FinanceListBean, copying Type, DefinedName and the raw
 * ContentJson string into separate fields.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.FinanceListBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

/**
 * 自定义理财list
 */

public class FinanceListBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject jsonObj, BaseInfo baseInfo) {
        String type = jsonObj.optString("Type");
        return "financingCustom".equals(type);
    }

    @Override
    public Object parseBeanBySelf(JSONObject jsonObj, BaseInfo baseInfo) {
        FinanceListBean bean = new FinanceListBean();

        // Unlike the other custom parsers, Type and DefinedName go to separate setters here, so
        // both values are kept.
        bean.setType(jsonObj.optString("Type"));
        bean.setDefinedName(jsonObj.optString("DefinedName"));
        bean.setContentJson(jsonObj.optString("ContentJson"));
        return bean;
    }
}
