/*
 * Matches nodes whose Type is exactly "loanAccontMoney", compared case-sensitively. It fills a
 * LoanTitleBean from the Type, DefinedName and ContentJson strings, and missing keys come through
 * as empty strings.
 */
package com.melvitix.iap.beanParser;

import com.melvitix.iap.bean.LoanTitleBean;
import com.melvitix.iap.core.IBeanParser;
import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

public class LoanTitleBeanParser implements IBeanParser {

	@Override
	public boolean isBeanType(JSONObject rootData, BaseInfo baseInfo) {
		return "loanAccontMoney".equals(rootData.optString("Type"));
	}

	@Override
	public Object parseBeanBySelf(JSONObject rootData, BaseInfo baseInfo) {
		LoanTitleBean bean = new LoanTitleBean();
		bean.setType(rootData.optString("Type"));
		bean.setType(rootData.optString("DefinedName"));
		bean.setContentJson(rootData.optString("ContentJson"));
		return bean;
	}

}
