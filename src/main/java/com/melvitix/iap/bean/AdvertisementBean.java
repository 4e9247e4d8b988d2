/*
 * Serializable holder for an advertisement block: a display type string, an ImageSizeBean and a
 * list of AdvertisementSubBean entries, with plain getters and setters over them.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广告
 * 
 */
public class AdvertisementBean extends BaseBean implements Serializable{

	/**
	 * Changing this fixed value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 6071869892362849605L;
	private String Type;//显示类型
	private ImageSizeBean ImageSize;//图片尺寸
	private ArrayList<AdvertisementSubBean> List;//广告实体类

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public ImageSizeBean getImageSize() {
		return ImageSize;
	}

	public void setImageSize(ImageSizeBean imageSize) {
		ImageSize = imageSize;
	}

	public ArrayList<AdvertisementSubBean> getList() {
		return List;
	}

	public void setList(ArrayList<AdvertisementSubBean> list) {
		List = list;
	}

}
