/*
 * Matches nodes whose Type is "My_safeLoginCustom" and fills a LoginOutBean from the node's Type,
 * DefinedName and ContentJson strings. ContentJson is kept as raw text and is not parsed here.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.LoginOutBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

public class LoginOutBeanParser implements IBeanParser {

	@Override
	public boolean isBeanType(JSONObject rootData, BaseInfo baseInfo) {
		return "My_safeLoginCustom".equals(rootData.optString("Type"));
	}

	@Override
	public Object parseBeanBySelf(JSONObject rootData, BaseInfo baseInfo) {
		LoginOutBean bean = new LoginOutBean();
		bean.setType(rootData.optString("Type"));
		bean.setType(rootData.optString("DefinedName"));
		bean.setContentJson(rootData.optString("ContentJson"));
		return bean;
	}

}
