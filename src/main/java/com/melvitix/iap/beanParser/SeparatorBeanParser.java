/*
 * Builds a HomeSeparatorBean from a node of Type Separator, holding an image URL, an image size,
 * an optional title and subtitle, and a background.
 */
package com.melvitix.iap.beanParser;

import android.text.TextUtils;

import com.melvitix.iap.bean.HomeSeparatorBean;
import com.melvitix.iap.bean.ImageSizeBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

/**
 * 分割条Bean解析
 */
public class SeparatorBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject jsonObj, BaseInfo baseInfo) {
        if (TextUtils.equals("Separator", jsonObj.optString("Type"))) {
            return true;
        }
        return false;
    }

    @Override
    public Object parseBeanBySelf(JSONObject obj, BaseInfo baseInfo) {
        if (obj == null) {
            return null;
        } else {
            HomeSeparatorBean bean = new HomeSeparatorBean();
            bean.setType(obj.optString("Type"));
            // Values with :// are kept as absolute URLs; others are prefixed with the base URL.
            if (obj.optString("ImageUrl").contains("://")){
                bean.setImageUrl(obj.optString("ImageUrl"));
            }else {
                bean.setImageUrl(baseInfo.getBaseUrl() + obj.optString("ImageUrl"));
            }
            // An ImageSizeBean is always attached. When ImageSize is missing, its width and height
            // are simply never set.
            ImageSizeBean sizeBean = new ImageSizeBean();
            JSONObject sizeObj = obj.optJSONObject("ImageSize");
            if (sizeObj != null) {
                sizeBean.setHeight(sizeObj.optString("Height"));
                sizeBean.setWidth(sizeObj.optString("Width"));
            }
            bean.setImageSize(sizeBean);
            // Title and subtitle come from SeparatorTitle and SeparatorSubTitle and are set only
            // when those keys exist.
            if (obj.has("SeparatorTitle")) bean.setTitle(obj.optString("SeparatorTitle"));
            if (obj.has("SeparatorSubTitle")) bean.setSubTitle(obj.optString("SeparatorSubTitle"));
            bean.setBackground(obj.optString("Background"));
            PacketParser.parseCommonField(bean, obj, baseInfo);
            return bean;
        }

    }
}
