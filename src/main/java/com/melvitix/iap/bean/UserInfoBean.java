/*
 * Holds a type tag, a bottom title background path and a content string for a user info section,
 * storing and returning each value exactly as set with no defaults.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

public class UserInfoBean extends BaseBean {

	private String Type;
	private String titleBgBottomPath;
	private String ContentJson;

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getContentJson() {
		return ContentJson;
	}

	public void setContentJson(String contentJson) {
		ContentJson = contentJson;
	}

	public String getTitleBgBottomPath() {
		return titleBgBottomPath;
	}

	public void setTitleBgBottomPath(String titleBgBottomPath) {
		this.titleBgBottomPath = titleBgBottomPath;
	}

}
