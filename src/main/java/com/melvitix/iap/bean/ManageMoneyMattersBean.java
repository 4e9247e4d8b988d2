/*
 * Holds a money-matters module as Type, DefinedName and Content strings. Its text field is named
 * Content rather than ContentJson as in the sibling module beans, so readers must call getContent.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

/**理财事项
 */
public class ManageMoneyMattersBean extends BaseBean implements Serializable{

	private String Type ;
	private String DefinedName ;
	private String Content;
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getDefinedName() {
		return DefinedName;
	}
	public void setDefinedName(String definedName) {
		DefinedName = definedName;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	
}
