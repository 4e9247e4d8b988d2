/*
 * Setting-style floor: type, image URL, title and subtitle, each a string written through a setter
 * and never read back here.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

/**
 * 设置样式楼层
 */
public class SettingStyleBean extends BaseBean {
	private String Type;
	private String ImageUrl;
	private String Title;
	private String SubTitle;

	public void setType(String type) {
		Type = type;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public void setSubTitle(String subTitle) {
		SubTitle = subTitle;
	}
}
