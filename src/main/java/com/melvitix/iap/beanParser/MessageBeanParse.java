/*
 * Claims only nodes that have both Type "UserDefined" and DefinedName "noticeMessage"; a
 * UserDefined node with any other DefinedName is not matched here. The bean gets the base URL,
 * DefinedName as its type, and the raw ContentJson string.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.MessageBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

/**
 * 通知消息楼层解析器
 */
public class MessageBeanParse implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject rootData, BaseInfo baseInfo) {
        return "UserDefined".equals(rootData.optString("Type")) && "noticeMessage".equals(rootData.optString("DefinedName"));
    }

    @Override
    public Object parseBeanBySelf(JSONObject rootData, BaseInfo baseInfo) {
        MessageBean bean = new MessageBean();
        bean.setBaseUrl(baseInfo.getBaseUrl());
        bean.setType(rootData.optString("DefinedName"));
        bean.setContentJson(rootData.optString("ContentJson"));
        return bean;
    }
}
