/*
 * One row of the other-functions list: title, jump data and two image URLs, each with a getter and
 * setter.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

/**
 * 其他功能列表中的一行
 */
public class OtherFunctionsSubBean extends BaseBean {
	private String ImageUrl;
	/**
	 * A second image kept apart from ImageUrl; setting one does not touch the other.
	 */
	private String ImageUrl2;
	private String Title;
	private String jumpData;

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getImageUrl2() {
		return ImageUrl2;
	}

	public void setImageUrl2(String imageUrl2) {
		ImageUrl2 = imageUrl2;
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
