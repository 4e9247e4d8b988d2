/*
 * Stores a home-menu module as three plain strings: type, defined name and the raw ContentJson
 * text, which this bean never parses. It does not implement Serializable.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

public class CustomHomeMenuBean extends BaseBean{
	//模块类型
	private String Type;
	// 标题名称
	private String DefinedName;
	//标题实际内容
	private String ContentJson;
	public void setType(String type) {
		Type = type;
	}
	public void setDefinedName(String definedName) {
		DefinedName = definedName;
	}
	public void setContentJson(String contentJson) {
		ContentJson = contentJson;
	}
	public String getType() {
		return Type;
	}
	public String getDefinedName() {
		return DefinedName;
	}
	public String getContentJson() {
		return ContentJson;
	}
	
}
