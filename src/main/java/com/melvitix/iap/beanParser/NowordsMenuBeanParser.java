/*
 * Turns a JSON node whose Type is NowordsMenu into a NowordsMenuBean holding columns, background,
 * an item list and an optional image size. A caller asks isBeanType whether the node matches and
 * then calls parseBeanBySelf. That method reads the top-level strings, walks List in array order
 * to build NowordsMenuSubBean items, and resolves each item's image path against the BaseInfo base
 * URL.
 */
package com.melvitix.iap.beanParser;

import android.text.TextUtils;

import com.melvitix.iap.bean.ImageSizeBean;
import com.melvitix.iap.bean.NowordsMenuBean;
import com.melvitix.iap.bean.NowordsMenuSubBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NowordsMenuBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject jsonObj, BaseInfo baseInfo) {
        // optString yields an empty string when Type is absent, so a node without Type never
        // matches.
        if (TextUtils.equals(jsonObj.optString("Type"), "NowordsMenu")) {
            return true;
        }
        return false;
    }

    @Override
    public Object parseBeanBySelf(JSONObject obj, BaseInfo baseInfo) {
        if (obj == null) {
            return null;
        } else {
            NowordsMenuBean bean = new NowordsMenuBean();
            bean.setColumns(obj.optString("Columns"));
            bean.setBackground(obj.optString("Background"));
            bean.setType(obj.optString("Type"));
            JSONArray array = obj.optJSONArray("List");
            // Without a List array the bean is returned at once, so both the list and ImageSize
            // are left unset.
            if (array == null) {
                return bean;
            }
            ArrayList<NowordsMenuSubBean> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                // Entries that are not JSON objects are skipped, as is any entry whose ClientsType
                // is the string "2", so the list can be shorter than the array or empty.
                if (object != null && !"2".equals(object.optString("ClientsType"))) {
                    NowordsMenuSubBean subbean = new NowordsMenuSubBean();
                    // A value containing :// is kept as an absolute URL. Anything else, including
                    // a missing key read as an empty string, is appended to the base URL: base B
                    // and /a.png give B/a.png.
                    if (object.optString("ImageUrl").contains("://")) {
                        subbean.setImageUrl(object.optString("ImageUrl"));
                    } else {
                        subbean.setImageUrl(baseInfo.getBaseUrl() + object.optString("ImageUrl"));
                    }
                    PacketParser.parseCommonField(subbean, object, baseInfo);
                    subbean.setTitle(object.optString("Title"));
                    list.add(subbean);
                }
            }
            bean.setList(list);

            if (obj.optJSONObject("ImageSize") != null) {
                JSONObject sizeObj = obj.optJSONObject("ImageSize");
                ImageSizeBean sizeBean = new ImageSizeBean();
                sizeBean.setWidth(sizeObj.optString("Width"));
                sizeBean.setHeight(sizeObj.optString("Height"));

                bean.setImageSize(sizeBean);
            }

            return bean;
        }
    }
}
