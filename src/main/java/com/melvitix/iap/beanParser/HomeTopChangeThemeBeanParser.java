/*
 * Matches home_topFuncCV nodes and returns a HomeTopChangeThemeBean that carries only that type
 * name.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.HomeTopChangeThemeBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

public class HomeTopChangeThemeBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject jsonObj, BaseInfo baseInfo) {
        String compoentName = jsonObj.optString("Type");
        return "home_topFuncCV".equals(compoentName);
    }

    @Override
    public Object parseBeanBySelf(JSONObject jsonObj, BaseInfo baseInfo) {
        HomeTopChangeThemeBean themeBean = new HomeTopChangeThemeBean();
        // The type is a fixed literal rather than read from the node, and no other field of the
        // node is read.
        themeBean.setType("home_topFuncCV");
        return themeBean;
    }
}
