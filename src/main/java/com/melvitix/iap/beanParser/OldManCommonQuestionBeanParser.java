/*
 * Matches a UserDefined node named OldManVersionCommonQuestion and builds an
 * OldManCommonQuestionBean. It does this by parsing the node's ContentJson string as a nested JSON
 * object and copying the title and colour styling fields out of it.
 */
package com.melvitix.iap.beanParser;

import android.text.TextUtils;

import com.melvitix.iap.bean.OldManCommonQuestionBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OldManCommonQuestionBeanParser implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject json, BaseInfo baseInfo) {
        if (TextUtils.equals(json.optString("Type"),"UserDefined")&&
                TextUtils.equals(json.optString("DefinedName"),"OldManVersionCommonQuestion")){
            return true;
        }
        return false;
    }

    @Override
    public Object parseBeanBySelf(JSONObject obj, BaseInfo baseInfo) {
        if (obj == null) {
            return null;
        }
        OldManCommonQuestionBean bean =  new OldManCommonQuestionBean();
        try {
            // ContentJson arrives as a string and is parsed here. If it is missing (read as an
            // empty string) or is not valid JSON, the constructor throws and every setter below is
            // skipped. The still-empty bean is then returned rather than null.
            JSONObject object = new JSONObject(obj.optString("ContentJson"));

            bean.setType(obj.optString("DefinedName"));
            bean.setBaseUrl(baseInfo.getBaseUrl());
            bean.setTitle(object.optString("title"));
            bean.setTitleFontSize(object.optString("titleFontSize"));
            bean.setTitleIsBold(object.optString("titleIsBold"));
            bean.setTitleColor(object.optString("titleColor"));
            bean.setBackGroudColor(object.optString("backGroudColor"));
            bean.setContentJson(object);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return bean;
    }
}
