/*
 * Maps a node whose Type is "Image" into an ImageBean that carries its type, its width and height,
 * and an image URL resolved against baseInfo's base URL. The bean is then passed to
 * PacketParser.parseCommonField.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.ImageBean;
import com.melvitix.iap.bean.ImageSizeBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

public class ImageBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject rootData, BaseInfo baseInfo) {
        return "Image".equals(rootData.optString("Type"));
    }

    @Override
    public Object parseBeanBySelf(JSONObject rootData, BaseInfo baseInfo) {
        if (rootData == null) {
            return null;
        }
        ImageBean bean = new ImageBean();
        bean.setType(rootData.optString("Type"));

        ImageSizeBean imageSizeBean = new ImageSizeBean();
        JSONObject imageSize = rootData.optJSONObject("ImageSize");
        // A missing or non-object ImageSize is replaced by an empty object, so width and height
        // are still set, as empty strings.
        if (imageSize == null) {
            imageSize = new JSONObject();
        }
        imageSizeBean.setWidth(imageSize.optString("Width"));
        imageSizeBean.setHeight(imageSize.optString("Height"));
        bean.setImageSize(imageSizeBean);

        // Values containing "://" are kept; any other value is prefixed with the base URL.
        if (rootData.optString("ImageUrl").contains("://")) {
            bean.setImageUrl(rootData.optString("ImageUrl"));
        } else {
            bean.setImageUrl(baseInfo.getBaseUrl() + rootData.optString("ImageUrl"));
        }
        PacketParser.parseCommonField(bean, rootData, baseInfo);
        return bean;
    }
}
