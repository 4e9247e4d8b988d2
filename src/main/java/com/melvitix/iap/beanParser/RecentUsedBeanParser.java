/*
 * Builds a RecentUsedBean from a node of Type RecentUsedMenu, holding grid columns and rows, a
 * background, and RecentUsedSubBean items taken from List. Entries that are not objects, or whose
 * ClientsType is "2", are dropped. Each kept item gets its title, an image URL resolved against
 * the base URL, and the fields filled by PacketParser.parseCommonField.
 */
package com.melvitix.iap.beanParser;

import android.text.TextUtils;

import com.melvitix.iap.bean.RecentUsedBean;
import com.melvitix.iap.bean.RecentUsedSubBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 最近使用数据解析类
 */
public class RecentUsedBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject jsonObj, BaseInfo baseInfo) {
        if (TextUtils.equals(jsonObj.optString("Type"), "RecentUsedMenu")) {
            return true;
        }
        return false;
    }

    @Override
    public Object parseBeanBySelf(JSONObject obj, BaseInfo baseInfo) {
        if (obj == null) {
            return null;
        }
        RecentUsedBean bean = new RecentUsedBean();
        bean.setColumns(obj.optString("Columns"));
        bean.setRow(obj.optString("Rows"));
        bean.setType(obj.optString("Type"));
        bean.setBackground(obj.optString("Background"));
        JSONArray array = obj.optJSONArray("List");
        // With no List array the bean comes back with no list set.
        if (array == null) {
            return bean;
        }
        ArrayList<RecentUsedSubBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null || "2".equals(object.optString("ClientsType"))) {
                continue;
            }
            RecentUsedSubBean subbean = new RecentUsedSubBean();
            subbean.setTitle(object.optString("Title"));
            // An ImageUrl containing :// is used directly; anything else, a missing key included,
            // is appended to the base URL.
            if (object.optString("ImageUrl").contains("://")){
                subbean.setImageUrl(object.optString("ImageUrl"));
            }else {
                subbean.setImageUrl(baseInfo.getBaseUrl() + object.optString("ImageUrl"));
            }
            // array.optJSONObject(i) returns the same object already checked for null above.
            PacketParser.parseCommonField(subbean, array.optJSONObject(i), baseInfo);
            list.add(subbean);
        }
        bean.setList(list);
        return bean;
    }
}
