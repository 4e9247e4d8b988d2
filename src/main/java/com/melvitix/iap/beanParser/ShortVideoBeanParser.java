/*
 * Builds a ShortVideoBean from a node of Type ShortVideo, holding two titles, the base URL, a link
 * id and up to two ShortVideoSubBean entries from StyleList. Each entry gets an image URL, a
 * title, a count from Countnum, its raw JSON, an id, and a reading-quantity URL built from the
 * base URL and that id.
 */
package com.melvitix.iap.beanParser;

import android.text.TextUtils;

import com.melvitix.iap.bean.ShortVideoBean;
import com.melvitix.iap.bean.ShortVideoSubBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortVideoBeanParser implements IBeanParser {

    @Override
    public boolean isBeanType(JSONObject jsonObj, BaseInfo baseInfo) {
        if (TextUtils.equals(jsonObj.optString("Type"), "ShortVideo")) {
            return true;
        }
        return false;
    }

    @Override
    public Object parseBeanBySelf(JSONObject obj, BaseInfo baseInfo) {
        if (obj == null) {
            return null;
        }

        JSONArray array;
        JSONObject object;
        ShortVideoBean bean = new ShortVideoBean();

        try {
            array = obj.optJSONArray("StyleList");
            bean.setType(obj.optString("Type"));
            bean.setTitle(obj.optString("Title"));
            bean.setTitle2(obj.optString("Title2"));
            bean.setBaseUrl(baseInfo.getBaseUrl());
            // Without StyleList the link id is set to an empty string and no list is attached.
            if (array == null) {
                bean.setLinkId("");
                return bean;
            }
            ArrayList<ShortVideoSubBean> list = new ArrayList<ShortVideoSubBean>();
            if (!"null".equals(array)) {
                if (array != null && array.length() > 0) {
                    // at most the first two videos are shown
                    for (int i = 0; i < ((array.length() > 2) ? 2 : array.length()); i++) {
                        // getJSONObject throws for a non-object entry. The catch then returns the
                        // bean without a list, even when an earlier entry was already parsed.
                        object = array.getJSONObject(i);
                        if (object != null) {
                            ShortVideoSubBean tmpBean = new ShortVideoSubBean();
                            if (object.optString("ImageUrl").contains("://")){
                                tmpBean.setImageUrl(object.optString("ImageUrl"));
                            }else {
                                tmpBean.setImageUrl(baseInfo.getBaseUrl()+object.optString("ImageUrl"));
                            }
                            tmpBean.setTitle(object.optString("Title"));
                            tmpBean.setCount(object.optString("Countnum"));
                            tmpBean.setJumpData(object.toString());
                            // The bean holds one link id, and each pass overwrites it. It ends as
                            // the LinkId of the last entry read, which is the second one when two
                            // or more exist.
                            bean.setLinkId(object.optString("LinkId"));
                            tmpBean.setId(object.optString("Id"));
                            // For Id 7 and base B this gives B/videoReadingQuantity?id=7.
                            tmpBean.setReadingQuantityUrl(baseInfo.getBaseUrl() + "/videoReadingQuantity?id="+object.optString("Id"));
                            PacketParser.parseCommonField(tmpBean, object, baseInfo);
                            list.add(tmpBean);

                        }
                    }
                    bean.setList(list);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
