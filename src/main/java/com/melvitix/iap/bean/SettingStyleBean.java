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

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getSubTitle() {
		return SubTitle;
	}

	public void setSubTitle(String subTitle) {
		SubTitle = subTitle;
	}
}
