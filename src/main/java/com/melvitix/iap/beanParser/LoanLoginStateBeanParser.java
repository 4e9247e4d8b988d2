/*
 * Recognizes nodes whose Type is "loanForLogin" and builds a LoanLoginStateBean from the node's
 * Type, DefinedName and ContentJson strings. Each is read with optString, so a missing key becomes
 * an empty string.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.LoanLoginStateBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

public class LoanLoginStateBeanParser implements IBeanParser {

	@Override
	public boolean isBeanType(JSONObject rootData, BaseInfo baseInfo) {
		return "loanForLogin".equals(rootData.optString("Type"));
	}

	@Override
	public Object parseBeanBySelf(JSONObject rootData, BaseInfo baseInfo) {
		LoanLoginStateBean bean = new LoanLoginStateBean();
		bean.setType(rootData.optString("Type"));
		bean.setType(rootData.optString("DefinedName"));
		bean.setContentJson(rootData.optString("ContentJson"));
		return bean;
	}

}
