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

	public ArrayList<HotProductSubBean> getList() {
		return List;
	}

	public void setList(ArrayList<HotProductSubBean> list) {
		List = list;
	}
}
