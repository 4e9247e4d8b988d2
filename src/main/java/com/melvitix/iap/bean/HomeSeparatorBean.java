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

	public ImageSizeBean getImageSize() {
		return ImageSize;
	}

	public void setImageSize(ImageSizeBean imageSize) {
		ImageSize = imageSize;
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

	public String getBackground() {
		return Background;
	}

	public void setBackground(String background) {
		Background = background;
	}
}
