/*
 * Turns a node of Type RightIcon into a RightIconBean with an image URL, publish date, title,
 * subtitle and type, then passes it to PacketParser.parseCommonField.
 */
package com.melvitix.iap.beanParser;

import android.text.TextUtils;

import com.melvitix.iap.bean.RightIconBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

public class RightIconBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject jsonObj, BaseInfo baseInfo) {
        if (TextUtils.equals("RightIcon", jsonObj.optString("Type"))) {
            return true;
        }
        return false;
    }

    @Override
    public Object parseBeanBySelf(JSONObject json, BaseInfo baseInfo) {
        RightIconBean bean = new RightIconBean();
        // An ImageUrl containing :// is used directly; otherwise it is appended to the base URL,
        // so a missing key gives the bare base URL.
        if (json.optString("ImageUrl").contains("://")) {
            bean.setImageUrl(json.optString("ImageUrl"));
        } else {
            bean.setImageUrl(baseInfo.getBaseUrl() + json.optString("ImageUrl"));
        }
        bean.setPublishDate(json.optString("PublishDate"));
        bean.setSubTitle(json.optString("SubTitle"));
        bean.setTitle(json.optString("Title"));
        bean.setType(json.optString("Type"));
        PacketParser.parseCommonField(bean, json, baseInfo);
        return bean;
    }
}
