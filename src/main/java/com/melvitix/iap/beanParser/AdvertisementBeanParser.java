/*
 * Turns an Ads component node into an AdvertisementBean. The node's Type and its Width and Height
 * go onto the bean. Each object in the node's List array becomes a sub-bean holding an image URL,
 * a title, the common fields and the item's whole JSON kept as jump data. Relative image paths are
 * joined to the base URL from BaseInfo.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.AdvertisementBean;
import com.melvitix.iap.bean.AdvertisementSubBean;
import com.melvitix.iap.bean.ImageSizeBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject jsonObj, BaseInfo baseInfo) {
        String type = jsonObj.optString("Type");
        return "Ads".equals(type);
    }

    @Override
    public Object parseBeanBySelf(JSONObject obj, BaseInfo baseInfo) {
        if (obj == null) {
            return null;
        }

        AdvertisementBean bean = new AdvertisementBean();

        try {
            JSONArray array = obj.optJSONArray("List");
            bean.setType(obj.optString("Type"));

            ImageSizeBean imageSizeBean = new ImageSizeBean();
            imageSizeBean.setWidth(obj.optString("Width"));
            imageSizeBean.setHeight(obj.optString("Height"));
            bean.setImageSize(imageSizeBean);

            // A missing or non-array List leaves array null, and the bean is returned with its
            // type and image size but no list.
            if (array == null) {
                return bean;
            }

            ArrayList<AdvertisementSubBean> subList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws for a non-object entry; the catch below then returns the
                // bean with its list never set.
                JSONObject jsonObject = array.getJSONObject(i);
                if (jsonObject != null) {
                    AdvertisementSubBean subBean = new AdvertisementSubBean();
                    // Any value containing :// is taken as absolute; otherwise the base URL is
                    // prefixed, e.g. base B with /a.png gives B/a.png.
                    if (jsonObject.optString("Imageurl").contains("://")) {
                        subBean.setImageUrl(jsonObject.optString("Imageurl"));
                    } else {
                        subBean.setImageUrl(baseInfo.getBaseUrl() + jsonObject.optString("Imageurl"));
                    }
                    PacketParser.parseCommonField(subBean,jsonObject,baseInfo);

                    subBean.setTitle(jsonObject.optString("Title"));
                    subBean.setJumpData(jsonObject.toString());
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
