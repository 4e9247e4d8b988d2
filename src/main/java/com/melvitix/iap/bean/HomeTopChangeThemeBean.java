/*
 * Holds only a Type string, with no theme data of its own, and is not Serializable.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

/**home顶部背景更换模块
 */
public class HomeTopChangeThemeBean extends BaseBean{
	private String Type;

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}
	
}
