/*
 * One item with type, image URL, title, subtitle and publish date. All are set-only strings, and
 * the date is unparsed, so ordering by date needs parsing elsewhere.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

/**
 * 右侧图标的资讯条目
 */
public class RightIconBean extends BaseBean {
	private String Type;
	private String ImageUrl;
	private String Title;
	private String SubTitle;
	private String PublishDate;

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

	public void setPublishDate(String publishDate) {
		PublishDate = publishDate;
	}
}
