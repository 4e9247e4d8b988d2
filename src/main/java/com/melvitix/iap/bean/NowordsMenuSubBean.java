/*
 * Image URL and title of one menu entry; both have setters only.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

/**
 * 无文字菜单楼层中的一个菜单
 */
public class NowordsMenuSubBean extends BaseBean {
	private String ImageUrl;
	private String Title;

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public void setTitle(String title) {
		Title = title;
	}
}
