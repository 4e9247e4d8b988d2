/*
 * Builds a MoreIconBean from a "MoreIcon" node by copying its type and title. Each object in List
 * becomes a MoreIconSubBean with a resolved image URL and a publish date, and
 * PacketParser.parseCommonField then fills it from the same object.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.MoreIconBean;
import com.melvitix.iap.bean.MoreIconSubBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreIconBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject rootData, BaseInfo baseInfo) {
        return "MoreIcon".equals(rootData.optString("Type"));
    }

    @Override
    public Object parseBeanBySelf(JSONObject rootData, BaseInfo baseInfo) {
        if (rootData == null) {
            return null;
        }
        MoreIconBean result = new MoreIconBean();
        JSONArray array = rootData.optJSONArray("List");
        result.setType(rootData.optString("Type"));
        result.setTitle(rootData.optString("Title"));
        // Type and title are set before this check, so a node without a List array still yields a
        // bean with both, but setList is not called.
        if (array == null) {
            return result;
        }
        ArrayList<MoreIconSubBean> temp = new ArrayList<MoreIconSubBean>();
        JSONObject subObj;
        for (int i = 0; i < array.length(); i++) {
            subObj = array.optJSONObject(i);
            if (subObj == null) {
                continue;
            }
            MoreIconSubBean subBean = new MoreIconSubBean();
            // A relative ImageUrl, or an absent one read as an empty string, is appended to
            // getBaseUrl().
            if (subObj.optString("ImageUrl").contains("://")) {
                subBean.setImageUrl(subObj.optString("ImageUrl"));
            } else {
                subBean.setImageUrl(baseInfo.getBaseUrl() + subObj.optString("ImageUrl"));
            }
            subBean.setPublishDate(subObj.optString("PublishDate"));
            PacketParser.parseCommonField(subBean, subObj, baseInfo);
            temp.add(subBean);
        }
        result.setList(temp);
        return result;
    }
}
