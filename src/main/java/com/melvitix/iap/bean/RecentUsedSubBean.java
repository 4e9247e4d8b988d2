/*
 * Title and image URL of one recently used entry; setters only, no getters.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

/**
 * 最近使用楼层中的一个应用
 */
public class RecentUsedSubBean extends BaseBean {
	private String Title;
	private String ImageUrl;

	public void setTitle(String title) {
		Title = title;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
}
