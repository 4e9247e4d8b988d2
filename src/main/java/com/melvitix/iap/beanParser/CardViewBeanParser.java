/*
 * Builds a CardViewBean for Card_View nodes. ContentJson is normalised into a JSON string, and its
 * card background path and top margin are lifted onto the bean along with the base URL.
 */
package com.melvitix.iap.beanParser;

import android.text.TextUtils;

import com.melvitix.iap.bean.CardViewBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONException;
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
        // ContentJson may be a JSON object or a string holding JSON; if it is absent or not valid
        // JSON, an empty object is used.
        String contentStr = jsonObj.optString("ContentJson");
        JSONObject contentJson = jsonObj.optJSONObject("ContentJson");
        if (contentJson == null) {
            try {
                contentJson = new JSONObject(contentStr);
            } catch (JSONException e) {
                // Falling back to an empty object lets the later optString calls run without null
                // checks.
                contentJson = new JSONObject();
            }
        }
        bean.setContentJson(contentJson.toString());
        bean.setType(jsonObj.optString("Type"));

        bean.setBaseUrl(baseInfo.getBaseUrl());

        // An empty object still prints as {}, so this block runs for every node. cardBgPath is
        // always prefixed with the base URL, e.g. B plus /bg.png gives B/bg.png, and a missing key
        // gives bare B.
        if (!TextUtils.isEmpty(contentJson.toString())) {
            //cardBgPath
            bean.setCardBgPath(baseInfo.getBaseUrl() + contentJson.optString("cardBgPath"));
            //cardMarginTop
            bean.setCardMarginTop(contentJson.optString("cardMarginTop"));
        }
        return bean;
    }
}
