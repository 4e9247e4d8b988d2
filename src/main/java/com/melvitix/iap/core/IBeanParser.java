/*
 * Contract for floor parsers: isBeanType claims the JSON, and parseBeanBySelf builds the bean.
 */
package com.melvitix.iap.core;

import com.melvitix.iap.core.bean.BaseInfo;

import org.json.JSONObject;

public interface IBeanParser {
		
	public boolean isBeanType(JSONObject content, BaseInfo pageContext);
	
	public Object parseBeanBySelf(JSONObject content, BaseInfo pageContext);
	
}
