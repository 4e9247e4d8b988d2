/*
 * Builds a ListMenu from a node whose Type is "ListMenu". Header fields such as title, background,
 * group number and the show-icon flag are copied, and an optional point image URL is resolved
 * against baseInfo's base URL. Each object in List whose ClientsType is not "2" becomes a
 * SubListMenu through parseSubListMenu. PacketParser.parseCommonField runs on each sub-item and
 * finally on the ListMenu itself.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.ListMenu;
import com.melvitix.iap.bean.SubListMenu;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListMenuBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject rootData, BaseInfo baseInfo) {
        // 进行标识和返回值的判断
        return "ListMenu".equals(rootData.optString("Type"));
    }

    @Override
    public Object parseBeanBySelf(JSONObject rootData, BaseInfo baseInfo) {
        ListMenu result = new ListMenu();
        result.setType(rootData.optString("Type"));
        result.setTitle(rootData.optString("Title"));
        result.setBackground(rootData.optString("Background"));
        result.setGroupNum(rootData.optString("GroupNum"));
        // Set only when the key exists, so an absent PointImageUrl leaves the field unset instead
        // of turning into the bare base URL.
        if (rootData.has("PointImageUrl")) {
            if (rootData.optString("PointImageUrl").contains("://")) {
                result.setPointImageUrl(rootData.optString("PointImageUrl"));
            } else {
                result.setPointImageUrl(baseInfo.getBaseUrl() + rootData.optString("PointImageUrl"));
            }
        }
        result.setIsShowIcon(rootData.optString("IsShowIcon"));
        // If List is present but is not an array, an empty list is still set. If List is absent,
        // setList is never called.
        if (rootData.has("List")) {
            ArrayList<SubListMenu> menuSubList = new ArrayList<>();
            JSONArray jsonArray = rootData.optJSONArray("List");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.optJSONObject(i) == null) {
                        continue;
                    }
                    // Entries with ClientsType "2" are dropped. A missing ClientsType reads as an
                    // empty string, so that entry is kept.
                    if (!"2".equals(jsonArray.optJSONObject(i).optString("ClientsType"))) {
                        SubListMenu temp = parseSubListMenu(baseInfo, jsonArray.optJSONObject(i));
                        menuSubList.add(temp);
                    }
                }
            }
            result.setList(menuSubList);
        }

        PacketParser.parseCommonField(result, rootData, baseInfo);
        return result;
    }

    /**
     * Copies each field only when its key is present, so absent keys leave the SubListMenu
     * defaults untouched. A relative ImageUrl is prefixed with the base URL.
     */
    private SubListMenu parseSubListMenu(BaseInfo baseInfo, JSONObject jsonObject) {
        SubListMenu subListMenu = new SubListMenu();
        if (jsonObject.has("Title")) {
            subListMenu.setTitle(jsonObject.optString("Title"));
        }
        if (jsonObject.has("Type")) {
            subListMenu.setType(jsonObject.optString("Type"));
        }
        if (jsonObject.has("ImageUrl")) {
            if (jsonObject.optString("ImageUrl").contains("://")) {
                subListMenu.setImageUrl(jsonObject.optString("ImageUrl"));
            } else {
                subListMenu.setImageUrl(baseInfo.getBaseUrl() + jsonObject.optString("ImageUrl"));
            }
        }
        if (jsonObject.has("Created")) {
            subListMenu.setCreated(jsonObject.optString("Created"));
        }
        if (jsonObject.has("Updated")) {
            subListMenu.setUpdated(jsonObject.optString("Updated"));
        }
        if (jsonObject.has("IsLogin")) {
            subListMenu.setIsLogin(jsonObject.optString("IsLogin"));
        }
        if (jsonObject.has("RefId")) {
            subListMenu.setRefId(jsonObject.optString("RefId"));
        }
        PacketParser.parseCommonField(subListMenu, jsonObject, baseInfo);
        return subListMenu;
    }
}
