/*
 * Maps a single Article component node to a LeftIconBean holding its image URL, title, subtitle,
 * type and the common fields filled by PacketParser.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.LeftIconBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

public class ArticleBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject jsonObj, BaseInfo baseInfo) {
        //组件名称
        String compoentName = jsonObj.optString("Type");
        return "Article".equals(compoentName);
    }

    @Override
    public Object parseBeanBySelf(JSONObject json, BaseInfo baseInfo) {

        LeftIconBean bean = new LeftIconBean();

        //图片地址
        if (json.optString("ImageUrl").contains("://")) {
            bean.setImageUrl(json.optString("ImageUrl"));
        } else {
            // With no ImageUrl, optString gives an empty string and the bean gets the bare base
            // URL.
            bean.setImageUrl(baseInfo.getBaseUrl() + json.optString("ImageUrl"));
        }
        //副标题
        if (json.has("SubTitle")) {
            // The optional keys are copied only when present, so an absent key leaves the bean's
            // own default in place rather than an empty string.
            bean.setSubTitle(json.optString("SubTitle"));
        }
        //标题
        if (json.has("Title")) {
            bean.setTitle(json.optString("Title"));
        }
        //功能类型
        if (json.has("Type")) {
            bean.setType(json.optString("Type"));
        }
        //通用字段
        PacketParser.parseCommonField(bean,json,baseInfo);
        return bean;
    }
}
