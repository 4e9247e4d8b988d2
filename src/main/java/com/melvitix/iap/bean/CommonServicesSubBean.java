/*
 * One grid entry: the icon URL and title that CommonServicesAdapter shows in each cell, plus jump
 * data, which that adapter does not read.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

/**
 * 常用服务宫格中的一个入口
 */
public class CommonServicesSubBean extends BaseBean {
	private String ImageUrl;
	private String Title;
	private String jumpData;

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

	public String getJumpData() {
		return jumpData;
	}

	public void setJumpData(String jumpData) {
		this.jumpData = jumpData;
	}
}
