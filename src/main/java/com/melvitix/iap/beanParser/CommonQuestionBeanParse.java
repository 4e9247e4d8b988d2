/*
 * Builds a CommonQuestionBean from a commonQuestion node. The raw ContentJson, DefinedName as the
 * type and the base URL go onto the bean, then ContentJson is parsed for title styling and a
 * background image path.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.CommonQuestionBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonQuestionBeanParse implements IBeanParser {
    @Override
    public boolean isBeanType(JSONObject jsonObj, BaseInfo baseInfo) {
        //组件名称
        return "commonQuestion".equals(jsonObj.optString("Type")) ;
    }

    @Override
    public Object parseBeanBySelf(JSONObject jsonObj, BaseInfo baseInfo) {
        CommonQuestionBean commonQuestionBean = new CommonQuestionBean();
        String string = jsonObj.optString("ContentJson");
        commonQuestionBean.setContentJson(string);
        commonQuestionBean.setType(jsonObj.optString("DefinedName"));
        commonQuestionBean.setBaseUrl(baseInfo.getBaseUrl());
        try {
            // An empty or malformed ContentJson makes the JSONObject constructor throw. The catch
            // then leaves the title, colour, size, bold flag and background unset, but the bean is
            // still returned.
            JSONObject jsonObject = new JSONObject(string);
            commonQuestionBean.setTitle(jsonObject.optString("title"));
            commonQuestionBean.setTitleColor(jsonObject.optString("titleColor"));
            commonQuestionBean.setTitleFontSize(jsonObject.optString("titleFontSize"));
            commonQuestionBean.setTitleIsBold(jsonObject.optString("titleIsBold"));
            // The background path is joined straight onto the base URL, e.g. base B and /q.png
            // give B/q.png.
            commonQuestionBean.setBackGroudImgPath(baseInfo.getBaseUrl() + jsonObject.optString("backGroudImgPath"));
        }catch (JSONException e){
            e.printStackTrace();
        }
        return commonQuestionBean;
    }
}
