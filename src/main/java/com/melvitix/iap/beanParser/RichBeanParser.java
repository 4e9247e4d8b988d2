/*
 * Converts a node of Type RichText into a RichTextBean made of optional top-level properties, an
 * image size, styled sub-items from StyleList, and ContentList text with its key. Scalars are
 * copied only when their key is present, so absent keys leave the bean's own values in place
 * instead of empty strings. Jump data and common fields are set before StyleList is read, so they
 * are kept even when the later block fails and is caught.
 */
package com.melvitix.iap.beanParser;

import android.text.TextUtils;

import com.melvitix.iap.bean.ImageSizeBean;
import com.melvitix.iap.bean.RichTextBean;
import com.melvitix.iap.bean.RichTextTextProperty;
import com.melvitix.iap.bean.SubRichTextBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.bean.BaseInfo;
import com.elsario.base.tool.LogU;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RichBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject jsonObj, BaseInfo baseInfo) {
        if (TextUtils.equals(jsonObj.optString("Type"), "RichText")) {
            return true;
        }
        return false;
    }

    @Override
    public Object parseBeanBySelf(JSONObject obj, BaseInfo baseInfo) {
        if (obj == null) {
            return null;
        }
        RichTextBean bean = new RichTextBean();
        if (obj.has("Background")) bean.setBackground(obj.optString("Background"));
        if (obj.has("InterfaceNeedLogin")) bean.setInterfaceNeedLogin(obj.optString("InterfaceNeedLogin"));
        if (obj.has("Interface")) bean.setInterface(obj.optString("Interface"));
        if (obj.has("Params")) bean.setParams(obj.optString("Params"));
        if (obj.has("Title")) bean.setTitle(obj.optString("Title"));
        // BgImageUrl is kept as is when it contains ://. A relative value is prefixed with the
        // base URL only when it is non-empty and not the text null, which optString returns for a
        // JSON null. Either of those values leaves the background image unset.
        if (obj.has("BgImageUrl")) {
            if (obj.optString("BgImageUrl").contains("://")){
                bean.setBgImageUrl(obj.optString("BgImageUrl"));
            }else {
                if (!TextUtils.isEmpty(obj.optString("BgImageUrl")) && !obj.optString("BgImageUrl").equals("null")) {
                    bean.setBgImageUrl(baseInfo.getBaseUrl() + obj.optString("BgImageUrl"));
                }
            }
        }
        if (obj.has("cardMarginTop")) bean.setCardMarginTop(obj.optString("cardMarginTop"));
        if (obj.has("TransAddress")) bean.setTransAddress(obj.optString("TransAddress"));
        if (obj.has("Type")) bean.setType(obj.optString("Type"));
        // An image size is made only when both Width and Height are present; either one alone is
        // ignored.
        if (obj.has("Width") && obj.has("Height")) {
            ImageSizeBean sizeBean = new ImageSizeBean();
            sizeBean.setWidth(obj.optString("Width"));
            sizeBean.setHeight(obj.optString("Height"));
            bean.setImageSize(sizeBean);
        }
        if (obj.has("Id")) bean.setId(obj.optString("Id"));
        bean.setJumpData(obj.toString());
        PacketParser.parseCommonField(bean, obj, baseInfo);
        try {
            JSONArray array = obj.optJSONArray("StyleList");
            // If StyleList is missing the method returns here, so ContentList and ContentListKey
            // are never read for such a node.
            if (array == null) {
                return bean;
            }
            ArrayList<SubRichTextBean> list = new ArrayList<SubRichTextBean>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    SubRichTextBean subbean = new SubRichTextBean();
                    // TextProperty is read only for entries whose Type is W; entries of any other
                    // type get no text property even when one is sent.
                    if (object.has("TextProperty")&&"W".equals(object.optString("Type"))) {
                        // When TextProperty is not a JSON object, p is null and the next call
                        // throws. The outer catch then returns the bean without a style list or
                        // content list.
                        JSONObject p = object.optJSONObject("TextProperty");
                        RichTextTextProperty property =  new RichTextTextProperty();
                        property.setAlignment(p.optString("Alignment"));
                        property.setColor(p.optString("Color"));
                        property.setFont(p.optString("Font"));
                        property.setTitle(p.optString("Title"));
                        property.setBold(p.optString("Bold"));
                        property.setStyle(p.optString("Style"));
                        property.setTypeface(p.optString("Typeface"));
                        subbean.setTextProperty(property);
                    }
                    if (object.has("Frame")) subbean.setFrame(object.optString("Frame"));
                    if (object.has("Type")) subbean.setType(object.optString("Type"));
                    subbean.setJumpData(object.toString());
                    // Sub-item image URLs follow the same rule: they are kept when they contain
                    // :// and otherwise prefixed with the base URL.
                    if (object.has("ImageUrl")) {
                        if (object.optString("ImageUrl").contains("://")){
                            subbean.setImageUrl(object.optString("ImageUrl"));
                        }else {
                            subbean.setImageUrl(baseInfo.getBaseUrl() + object.optString("ImageUrl"));
                        }
                    }
                    PacketParser.parseCommonField(subbean, object, baseInfo);
                    list.add(subbean);
                }
            }
            bean.setStyleList(list);
            // optString turns a nested array or object into its JSON text, so ContentList is
            // stored as a string whatever its JSON form.
            String contentList = obj.optString("ContentList");
            if (contentList == null) {
                return bean;
            }
            bean.setContentList(contentList.toString());
            bean.setContentListKey(obj.optString("ContentListKey"));
        } catch (Exception e) {
            LogU.e("解析数据");
            e.printStackTrace();
        }
        return bean;
    }
}
