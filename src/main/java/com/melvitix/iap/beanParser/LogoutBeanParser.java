/*
 * Converts a node whose Type is "Logout" into a LogoutBean. PointImageUrl becomes the image URL,
 * the top-level Height and Width form the image size, and the whole node is serialized into the
 * jump data before PacketParser.parseCommonField runs.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.ImageSizeBean;
import com.melvitix.iap.bean.LogoutBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

public class LogoutBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject rootData, BaseInfo baseInfo) {
        return "Logout".equals(rootData.optString("Type"));
    }

    @Override
    public Object parseBeanBySelf(JSONObject rootData, BaseInfo baseInfo) {
        if (rootData == null) {
            return null;
        }
        LogoutBean result = new LogoutBean();
        result.setType(rootData.optString("Type"));
        // The image here comes from PointImageUrl, not ImageUrl. A value without "://" is appended
        // to the base URL.
        if (rootData.optString("PointImageUrl").contains("://")) {
            result.setImageUrl(rootData.optString("PointImageUrl"));
        } else {
            result.setImageUrl(baseInfo.getBaseUrl() + rootData.optString("PointImageUrl"));
        }
        ImageSizeBean imageSizeBean = new ImageSizeBean();
        // Height and Width are read from the node itself, not from an ImageSize object.
        imageSizeBean.setHeight(rootData.optString("Height"));
        imageSizeBean.setWidth(rootData.optString("Width"));
        result.setImageSize(imageSizeBean);
        result.setBackground(rootData.optString("Background"));
        result.setJumpData(rootData.toString());
        PacketParser.parseCommonField(result, rootData, baseInfo);
        return result;
    }
}
