/*
 * Stores a top-menu module as Type, DefinedName and an unparsed ContentJson string, the same shape
 * as CustomHomeMenuBean. It is not Serializable, and every field stays null until set.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

public class LifeTopMenuBean extends BaseBean{
	// 首页上面的六大金刚
	private String Type;
	//标题名称
	private String DefinedName;
	//标题实际内容
	private String ContentJson;
	public String getType() {
		return Type;
	}
	public String getDefinedName() {
		return DefinedName;
	}
	public String getContentJson() {
		return ContentJson;
	}
	public void setType(String type) {
		Type = type;
	}
	public void setDefinedName(String definedName) {
		DefinedName = definedName;
	}
	public void setContentJson(String contentJson) {
		ContentJson = contentJson;
	}
	
	

}
