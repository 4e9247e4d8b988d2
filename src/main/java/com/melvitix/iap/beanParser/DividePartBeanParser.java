/*
 * Parses an Icons node into a DividePartBean. The column and row counts, type and background are
 * held as strings, along with a list of icon sub-beans built from List. Items whose ClientsType is
 * 2 are dropped. Each remaining item gets its title, an optional RefId, an absolute image URL and
 * the common fields.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.DividePartBean;
import com.melvitix.iap.bean.DividePartSubBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DividePartBeanParser implements IBeanParser {

    @Override
    public boolean isBeanType(JSONObject jsonObj, BaseInfo baseInfo) {
        String type = jsonObj.optString("Type");
        return "Icons".equals(type);
    }

    @Override
    public Object parseBeanBySelf(JSONObject obj, BaseInfo baseInfo) {
        if (obj == null) {
            return null;
        }

        DividePartBean bean = new DividePartBean();

        //列数
        bean.setColumns(obj.optString("Columns"));
        //行数
        bean.setRow(obj.optString("Rows"));
        //组件类型
        bean.setType(obj.optString("Type"));
        //组件背景
        bean.setBackground(obj.optString("Background"));

        // Entries are read with optJSONObject, so a non-object entry is skipped rather than ending
        // the parse.
        JSONArray array = obj.optJSONArray("List");

        if (array == null) {
            return bean;
        }

        ArrayList<DividePartSubBean>  subLists = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.optJSONObject(i);

            if (jsonObject != null){
                //跳过 ClientsType 为 2 的项
                if("2".equals(jsonObject.optString("ClientsType"))){
                    continue;
                }
                DividePartSubBean subBean = new DividePartSubBean();
                subBean.setTitle(jsonObject.optString("Title"));
                // RefId is set only when present, so otherwise the sub-bean keeps its default.
                if (jsonObject.has("RefId")) {
                    subBean.setRefId(jsonObject.optString("RefId"));
                }
                if (jsonObject.optString("ImageUrl").contains("://")) {
                    subBean.setImageUrl(jsonObject.optString("ImageUrl"));
                } else {
                    subBean.setImageUrl(baseInfo.getBaseUrl() + jsonObject.optString("ImageUrl"));
                }
                // array.optJSONObject(i) fetches the same object already held in jsonObject.
                PacketParser.parseCommonField(subBean, array.optJSONObject(i),baseInfo);

                subLists.add(subBean);
            }
        }
        // The list is set even if every item was skipped, which gives an empty list rather than
        // none.
        bean.setList(subLists);
        return bean;
    }
}
