/*
 * Recognises a UserDefined node whose DefinedName is OldManVersionCardView and wraps it in an
 * OldManCardBean. ContentJson is kept as an unparsed string alongside the base URL.
 */
package com.melvitix.iap.beanParser;

import android.text.TextUtils;

import com.melvitix.iap.bean.OldManCardBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

public class OldManCardBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject json, BaseInfo baseInfo) {
        if (TextUtils.equals(json.optString("Type"),"UserDefined")&&
                TextUtils.equals(json.optString("DefinedName"),"OldManVersionCardView")){
            return true;
        }
        return false;
    }

    @Override
    public Object parseBeanBySelf(JSONObject obj, BaseInfo baseInfo) {
        if (obj == null) {
            return null;
        }
        OldManCardBean bean =  new OldManCardBean();
        // The bean's type comes from DefinedName, because Type holds the shared UserDefined value.
        bean.setType(obj.optString("DefinedName"));
        bean.setBaseUrl(baseInfo.getBaseUrl());
        bean.setContentJson(obj.optString("ContentJson"));
        return bean;
    }
}
