/*
 * One menu icon: an image URL and an action name, both set-only with no getters.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

/**
 * 菜单图标楼层中的一个图标
 */
public class MenuIconSubBean extends BaseBean {
	private String ImageUrl;
	private String ActionName;

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public void setActionName(String actionName) {
		ActionName = actionName;
	}
}
