/*
 * Title, reference id and image URL of one entry, write-only: there are setters and no getters.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

/**
 * 分栏图标楼层中的一个入口
 */
public class DividePartSubBean extends BaseBean {
	private String Title;
	private String RefId;
	private String ImageUrl;

	public void setTitle(String title) {
		Title = title;
	}

	public void setRefId(String refId) {
		RefId = refId;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
}
