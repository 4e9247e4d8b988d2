/*
 * Parses a CommonServices grid node into a CommonServicesBean. The full node JSON, type, title and
 * column count go on the bean. Each object in List becomes a sub-bean with an image URL, a title,
 * jump data and the common fields. NumColumns is kept as a string exactly as sent.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.CommonServicesBean;
import com.melvitix.iap.bean.CommonServicesSubBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonServicesBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject jsonObj, BaseInfo baseInfo) {
        String type = jsonObj.optString("Type");
        return "CommonServices".equals(type);
    }

    @Override
    public Object parseBeanBySelf(JSONObject obj, BaseInfo baseInfo) {
        if (obj == null) {
            return null;
        }

        CommonServicesBean bean = new CommonServicesBean();

        try {
            //存储全部数据
            bean.setAllData(obj.toString());
            JSONArray array = obj.optJSONArray("List");
            bean.setType(obj.optString("Type"));
            bean.setTitle(obj.optString("Title"));
            bean.setNumColumns(obj.optString("NumColumns"));

            // Without a List array the bean is returned with its header fields only.
            if (array == null) {
                return bean;
            }

            ArrayList<CommonServicesSubBean> subList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // A non-object entry throws here, and the catch returns the bean without a list,
                // even if earlier items were parsed.
                JSONObject jsonObject = array.getJSONObject(i);
                if (jsonObject != null) {
                    CommonServicesSubBean subBean = new CommonServicesSubBean();
                    // Relative image paths are joined to the base URL; anything containing :// is
                    // kept as is.
                    if (jsonObject.optString("Imageurl").contains("://")) {
                        subBean.setImageUrl(jsonObject.optString("Imageurl"));
                    } else {
                        subBean.setImageUrl(baseInfo.getBaseUrl() + jsonObject.optString("Imageurl"));
                    }
                    subBean.setTitle(jsonObject.optString("Title"));
                    subBean.setJumpData(jsonObject.toString());
                    PacketParser.parseCommonField(subBean,jsonObject,baseInfo);

                    subList.add(subBean);
                }
            }
            bean.setList(subList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
