/*
 * Handles "BootStrapMenu" nodes. parseBeanBySelf builds a MultiAdsBean with type, background and
 * an optional image size. It then adds one MultiAdsSubBean per object in List, carrying title,
 * ClientsType, IsLogin and a resolved image URL, and passes each sub-bean to
 * PacketParser.parseCommonField. The static getRandColorCode helper plays no part in parsing and
 * returns a random color string.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.ImageSizeBean;
import com.melvitix.iap.bean.MultiAdsBean;
import com.melvitix.iap.bean.MultiAdsSubBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiAdsBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject rootData, BaseInfo baseInfo) {
        // 进行标识和返回值的判断
        return "BootStrapMenu".equals(rootData.optString("Type"));
    }

    @Override
    public Object parseBeanBySelf(JSONObject rootData, BaseInfo baseInfo) {
        MultiAdsBean result = new MultiAdsBean();
        result.setType(rootData.optString("Type"));
        result.setBackground(rootData.optString("Background"));

        JSONObject imageSizeObj = rootData.optJSONObject("ImageSize");
        // The image size is attached only when ImageSize is a JSON object; otherwise setImageSize
        // is not called.
        if (imageSizeObj != null) {
            ImageSizeBean imageSize = new ImageSizeBean();
            imageSize.setHeight(imageSizeObj.optString("Height"));
            imageSize.setWidth(imageSizeObj.optString("Width"));
            result.setImageSize(imageSize);
        }

        JSONArray jsonArr = rootData.optJSONArray("List");
        if (jsonArr == null) {
            return result;
        }
        ArrayList<MultiAdsSubBean> temp = new ArrayList<MultiAdsSubBean>();
        JSONObject jsonObj;
        for (int i = 0; i < jsonArr.length(); i++) {
            jsonObj = jsonArr.optJSONObject(i);
            if (jsonObj == null) {
                continue;
            }
            MultiAdsSubBean subBean = new MultiAdsSubBean();
            subBean.setTitle(jsonObj.optString("Title"));
            // Unlike ListMenuBeanParser, this parser does not filter entries on ClientsType; the
            // value is simply stored on the sub-bean.
            subBean.setClientsType(jsonObj.optString("ClientsType"));
            subBean.setIsLogin(jsonObj.optString("IsLogin"));
            if (jsonObj.optString("ImageUrl").contains("://")) {
                subBean.setImageUrl(jsonObj.optString("ImageUrl"));
            } else {
                subBean.setImageUrl(baseInfo.getBaseUrl() + jsonObj.optString("ImageUrl"));
            }
            PacketParser.parseCommonField(subBean, jsonObj, baseInfo);
            temp.add(subBean);
        }
        result.setList(temp);
        return result;
    }
    /**
     * Draws three values in 0..255, converts each to upper-case hex and left-pads single digits
     * with "0", giving a seven-character #RRGGBB string. For example, 10, 200 and 5 become "0A",
     * "C8" and "05", so the result is "#0AC805".
     */
    public static String getRandColorCode(){
        String r,g,b;
        Random random = new Random();
        r = Integer.toHexString(random.nextInt(256)).toUpperCase();
        g = Integer.toHexString(random.nextInt(256)).toUpperCase();
        b = Integer.toHexString(random.nextInt(256)).toUpperCase();

        r = r.length() ==1 ? "0" + r : r ;
        g = g.length() ==1 ? "0" + g : g ;
        b = b.length() ==1 ? "0" + b : b ;

        return "#"+r+g+b;
    }
}
