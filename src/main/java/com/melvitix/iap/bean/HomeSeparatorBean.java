/*
 * Separator floor settings: type, image URL with its design size, title, subtitle and background,
 * all set-only. ImageSize is an ImageSizeBean, so the width and height arrive as strings, not
 * numbers.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

/**
 * 分隔符楼层
 */
public class HomeSeparatorBean extends BaseBean {
	private String Type;
	private String ImageUrl;
	private ImageSizeBean ImageSize;
	private String Title;
	private String SubTitle;
	private String Background;

	public void setType(String type) {
		Type = type;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public void setImageSize(ImageSizeBean imageSize) {
		ImageSize = imageSize;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public void setSubTitle(String subTitle) {
		SubTitle = subTitle;
	}

	public void setBackground(String background) {
		Background = background;
	}
}
