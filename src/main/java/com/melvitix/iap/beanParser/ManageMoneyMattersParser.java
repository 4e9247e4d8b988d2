/*
 * Matches nodes whose Type is "financingCustom" and builds a ManageMoneyMattersBean from Type and
 * DefinedName. The ContentJson string is stored through setContent, whereas the other custom
 * parsers here use setContentJson.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.ManageMoneyMattersBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

public class ManageMoneyMattersParser implements IBeanParser{

	@Override
	public boolean isBeanType(JSONObject rootData, BaseInfo baseInfo) {
		return "financingCustom".equals(rootData.optString("Type"));
	}

	@Override
	public Object parseBeanBySelf(JSONObject rootData, BaseInfo baseInfo) {
		ManageMoneyMattersBean bean = new ManageMoneyMattersBean();
		bean.setType(rootData.optString("Type"));
		bean.setType(rootData.optString("DefinedName"));
		bean.setContent(rootData.optString("ContentJson"));
		return bean;
	}

}
