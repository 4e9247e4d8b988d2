/*
 * Turns a node whose Type is "ImageMap" into a HotProductBean. parseBeanBySelf copies the type,
 * resolves ImageUrl against baseInfo's base URL, and builds one HotProductSubBean per object in
 * the List array from its Type and Frame, then passes each sub-bean to
 * PacketParser.parseCommonField. ImageSize is read before the loop but attached only after it, so
 * a node without a List array comes back with neither a list nor an image size.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.HotProductBean;
import com.melvitix.iap.bean.HotProductSubBean;
import com.melvitix.iap.bean.ImageSizeBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotProductBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject rootData, BaseInfo baseInfo) {
        return "ImageMap".equals(rootData.optString("Type"));
    }

    @Override
    public Object parseBeanBySelf(JSONObject rootData, BaseInfo baseInfo) {
        if (rootData == null) {
            return null;
        }
        HotProductBean result = new HotProductBean();
        result.setType(rootData.optString("Type"));
        // An ImageUrl containing "://" is kept as it is. Any other value, including an absent key
        // that optString reads as an empty string, is appended to getBaseUrl() with no separator
        // added.
        if (rootData.optString("ImageUrl").contains("://")) {
            result.setImageUrl(rootData.optString("ImageUrl"));
        } else {
            result.setImageUrl(baseInfo.getBaseUrl() + rootData.optString("ImageUrl"));
        }
        JSONObject imageSize = rootData.optJSONObject("ImageSize");
        JSONArray array = rootData.optJSONArray("List");
        if (array == null) {
            return result;
        }
        ArrayList<HotProductSubBean> temp = new ArrayList<HotProductSubBean>();
        JSONObject obj;
        for (int i = 0; i < array.length(); i++) {
            obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }

            HotProductSubBean subBean = new HotProductSubBean();
            subBean.setMapType(obj.optString("Type"));
            subBean.setImageMap(obj.optString("Frame"));
            PacketParser.parseCommonField(subBean, obj, baseInfo);
            temp.add(subBean);
        }

        ImageSizeBean imageSizeBean = new ImageSizeBean();
        // When ImageSize is absent, an ImageSizeBean is still attached, but its height and width
        // are not set.
        if (imageSize != null) {
            imageSizeBean.setHeight(imageSize.optString("Height"));
            imageSizeBean.setWidth(imageSize.optString("Width"));
        }
        result.setList(temp);
        result.setImageSize(imageSizeBean);
        return result;
    }
}
