/*
 * A floor with one image, its design size and the list of hot areas on it. It has setters only, so
 * a null list is simply stored.
 */
package com.melvitix.iap.bean;

import java.util.ArrayList;

/**
 * 热门产品楼层：一张图片及其上的点击热区
 */
public class HotProductBean {
	private String Type;
	private String ImageUrl;
	private ImageSizeBean ImageSize;
	private ArrayList<HotProductSubBean> List;

	public void setType(String type) {
		Type = type;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public void setImageSize(ImageSizeBean imageSize) {
		ImageSize = imageSize;
	}

	public void setList(ArrayList<HotProductSubBean> list) {
		List = list;
	}
}
