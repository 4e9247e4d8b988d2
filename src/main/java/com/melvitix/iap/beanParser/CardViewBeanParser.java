package com.melvitix.iap.beanParser;

import android.text.TextUtils;

import com.melvitix.iap.bean.CardViewBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

public class CardViewBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject jsonObj, BaseInfo baseInfo) {
        String compoentName = jsonObj.optString("Type");
        return "Card_View".equals(compoentName);
    }

    @Override
    public Object parseBeanBySelf(JSONObject jsonObj, BaseInfo baseInfo) {
        CardViewBean bean = new CardViewBean();
        // ContentJson must be a JSON object; if it is absent or a string, contentJson is null and
        // toString throws.
        JSONObject contentJson = jsonObj.optJSONObject("ContentJson");
        bean.setContentJson(contentJson.toString());
        bean.setType(jsonObj.optString("Type"));

        bean.setBaseUrl(baseInfo.getBaseUrl());

        // toString of a JSONObject is never empty, so this branch always runs.
        if (!TextUtils.isEmpty(contentJson.toString())) {
            //cardBgPath
            bean.setCardBgPath(baseInfo.getBaseUrl() + contentJson.optString("cardBgPath"));
            //cardMarginTop
            bean.setCardMarginTop(contentJson.optString("cardMarginTop"));
        }
        return bean;
    }
}
