/*
 * Single-image floor: type, image URL and the image's design size as an ImageSizeBean, all
 * set-only.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

/**
 * 单张图片楼层
 */
public class ImageBean extends BaseBean {
	private String Type;
	private String ImageUrl;
	private ImageSizeBean ImageSize;

	public void setType(String type) {
		Type = type;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public void setImageSize(ImageSizeBean imageSize) {
		ImageSize = imageSize;
	}
}
