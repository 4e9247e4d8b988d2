/*
 * Parses "Msg" nodes into a MarqueeTextBean that holds the base URL, the type and the
 * noticeContent of the first List entry.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.MarqueeTextBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;
import com.elsario.base.tool.LogU;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跑马灯标题解析器
 */
public class MarqueeTextBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject rootData, BaseInfo baseInfo) {
        return "Msg".equals(rootData.optString("Type"));
    }

    @Override
    public Object parseBeanBySelf(JSONObject rootData, BaseInfo baseInfo) {
        MarqueeTextBean bean = new MarqueeTextBean();
        try {
            // getJSONArray and getJSONObject throw JSONException when List is missing, is not an
            // array, or is empty. The catch only logs the error. The bean is then returned without
            // base URL, type or notice content, because those setters run after the lookups.
            JSONArray dataArray = rootData.getJSONArray("List");
            JSONObject dataJsonObject = dataArray.getJSONObject(0);
            bean.setBaseUrl(baseInfo.getBaseUrl());
            bean.setType(rootData.optString("Type"));
            bean.setNoticeContent(dataJsonObject.optString("noticeContent"));
        } catch (JSONException e) {
            LogU.e("错误信息", rootData.optString("Type") + "楼层数据报错" + e.getMessage());
        }
        PacketParser.parseCommonField(bean, rootData, baseInfo);
        return bean;
    }
}
