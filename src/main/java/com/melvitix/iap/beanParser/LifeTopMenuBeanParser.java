/*
 * Recognizes nodes whose Type is "lifeTopFunctionCustom" and passes their Type, DefinedName and
 * ContentJson strings to LifeTopMenuBean setters. ContentJson is stored as raw text and is not
 * parsed here.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.LifeTopMenuBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

public class LifeTopMenuBeanParser implements IBeanParser {

	@Override
	public boolean isBeanType(JSONObject rootData, BaseInfo baseInfo) {
		return "lifeTopFunctionCustom".equals(rootData.optString("Type"));
	}

	@Override
	public Object parseBeanBySelf(JSONObject rootData, BaseInfo baseInfo) {
		LifeTopMenuBean bean = new LifeTopMenuBean();
		bean.setType(rootData.optString("Type"));
		bean.setType(rootData.optString("DefinedName"));
		bean.setContentJson(rootData.optString("ContentJson"));
		return bean;
	}

}
