/*
 * Builds a MenuIconBean from a node whose Type is "MenuIcon". Each object in the List array
 * becomes a MenuIconSubBean with an action name and an image URL resolved against baseInfo's base
 * URL, and that sub-bean is passed to PacketParser.parseCommonField. The top-level bean is not
 * passed to it.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.MenuIconBean;
import com.melvitix.iap.bean.MenuIconSubBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuIconBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject rootData, BaseInfo baseInfo) {
        return "MenuIcon".equals(rootData.optString("Type"));
    }

    @Override
    public Object parseBeanBySelf(JSONObject rootData, BaseInfo baseInfo) {
        if (rootData == null) {
            return null;
        }
        MenuIconBean result = new MenuIconBean();
        JSONArray array = rootData.optJSONArray("List");
        result.setType(rootData.optString("Type"));
        ArrayList<MenuIconSubBean> temp = new ArrayList<MenuIconSubBean>();
        // Without a List array, the bean is returned after only its type is set, and setList is
        // never called.
        if (array == null) {
            return result;
        }

        JSONObject subObj;
        for (int i = 0; i < array.length(); i++) {
            subObj = array.optJSONObject(i);
            if (subObj == null) {
                continue;
            }
            MenuIconSubBean subBean = new MenuIconSubBean();
            // An ImageUrl containing "://" is kept; otherwise it is joined to the base URL with no
            // separator added.
            if (subObj.optString("ImageUrl").contains("://")) {
                subBean.setImageUrl(subObj.optString("ImageUrl"));
            } else {
                subBean.setImageUrl(baseInfo.getBaseUrl() + subObj.optString("ImageUrl"));
            }
            subBean.setActionName(subObj.optString("ActionName"));
            PacketParser.parseCommonField(subBean, subObj, baseInfo);
            temp.add(subBean);
        }
        result.setList(temp);
        return result;
    }
}
