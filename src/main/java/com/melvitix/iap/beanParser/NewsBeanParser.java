/*
 * Builds a NewsBean from a "News" node, taking title, background and an optional point image URL
 * from the node. Each object in List becomes a NewsSubBean with a title and subtitle.
 * PacketParser.parseCommonField runs on every sub-bean and, last, on the NewsBean itself.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.NewsBean;
import com.melvitix.iap.bean.NewsSubBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject rootData, BaseInfo baseInfo) {
        // 进行标识和返回值的判断
        return "News".equals(rootData.optString("Type"));
    }

    @Override
    public Object parseBeanBySelf(JSONObject rootData, BaseInfo baseInfo) {
        if (rootData == null) {
            return null;
        }
        NewsBean result = new NewsBean();
        result.setType(rootData.optString("Type"));
        result.setTitle(rootData.optString("Title"));
        result.setBackground(rootData.optString("Background"));
        // Checked with has, so a missing PointImageUrl leaves the field unset. A present value
        // without "://" is prefixed with the base URL.
        if (rootData.has("PointImageUrl")) {
            if (rootData.optString("PointImageUrl").contains("://")) {
                result.setPointImageUrl(rootData.optString("PointImageUrl"));
            } else {
                result.setPointImageUrl(baseInfo.getBaseUrl() + rootData.optString("PointImageUrl"));
            }
        }
        JSONArray array = rootData.optJSONArray("List");
        // Unlike the icon parsers, a missing List does not cause an early return: setList is
        // skipped, but the common fields are still parsed.
        if (array != null) {
            JSONObject subObj;
            ArrayList<NewsSubBean> temp = new ArrayList<NewsSubBean>();
            for (int i = 0; i < array.length(); i++) {
                subObj = array.optJSONObject(i);
                if (subObj == null) {
                    continue;
                }
                NewsSubBean subBean = new NewsSubBean();
                subBean.setTitle(subObj.optString("Title"));
                subBean.setSubTitle(subObj.optString("SubTitle"));
                PacketParser.parseCommonField(subBean, subObj, baseInfo);
                temp.add(subBean);
            }
            result.setList(temp);
        }

        PacketParser.parseCommonField(result, rootData, baseInfo);
        return result;
    }
}
