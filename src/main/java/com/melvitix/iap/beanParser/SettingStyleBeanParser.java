/*
 * Maps a node of Type SettingStyle to a SettingStyleBean with image URL, title, subtitle and type,
 * then adds the shared fields through PacketParser.parseCommonField.
 */
package com.melvitix.iap.beanParser;

import android.text.TextUtils;

import com.melvitix.iap.bean.SettingStyleBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

/**
 * 更多设置解析类
 */
public class SettingStyleBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject jsonObj, BaseInfo baseInfo) {
        if (TextUtils.equals("SettingStyle", jsonObj.optString("Type"))) {
            return true;
        }
        return false;
    }

    @Override
    public Object parseBeanBySelf(JSONObject json, BaseInfo baseInfo) {
        if (json == null) {
            return null;
        } else {
            SettingStyleBean bean = new SettingStyleBean();
            // ImageUrl is used unchanged when it contains ://. Otherwise it is joined to the base
            // URL: base B and /icon.png give B/icon.png, and a missing key gives just B.
            if (json.optString("ImageUrl").contains("://")) {
                bean.setImageUrl(json.optString("ImageUrl"));
            } else {
                bean.setImageUrl(baseInfo.getBaseUrl() + json.optString("ImageUrl"));
            }
            bean.setTitle(json.optString("Title"));
            bean.setType(json.optString("Type"));
            bean.setSubTitle(json.optString("SubTitle"));
            PacketParser.parseCommonField(bean, json, baseInfo);
            return bean;
        }
    }
}
