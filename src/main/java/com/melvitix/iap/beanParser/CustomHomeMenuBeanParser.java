/*
 * Wraps a homeFunctionCustom node in a CustomHomeMenuBean, keeping its ContentJson as an unparsed
 * string.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.CustomHomeMenuBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

public class CustomHomeMenuBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject jsonObj, BaseInfo baseInfo) {
        return "homeFunctionCustom".equals(jsonObj.optString("Type"));
    }

    @Override
    public Object parseBeanBySelf(JSONObject jsonObj, BaseInfo baseInfo) {


        CustomHomeMenuBean menuBean = new CustomHomeMenuBean();

        menuBean.setType(jsonObj.optString("Type"));
        // This second setType replaces the first, so the bean's type ends up as DefinedName, or an
        // empty string if that key is absent.
        menuBean.setType(jsonObj.optString("DefinedName"));

        menuBean.setContentJson(jsonObj.optString("ContentJson"));

        return menuBean;
    }
}
