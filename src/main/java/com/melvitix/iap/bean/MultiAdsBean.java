/*
 * Describes a multi-image ad block: a type, one ImageSizeBean for the block, a background string
 * and a list of MultiAdsSubBean items. Values are stored by reference without checks, so getList
 * returns the same list that was set, or null before setList runs.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**多图广告模块
 */
public class MultiAdsBean extends BaseBean implements Serializable{
	private String Type;
	private ImageSizeBean ImageSize;
	private ArrayList<MultiAdsSubBean> list ;
	/**背景*/
	private String Background;
	public String getBackground() {
		return Background;
	}
	public void setBackground(String background) {
		Background = background;
	}
	public ImageSizeBean getImageSize() {
		return ImageSize;
	}
	public void setImageSize(ImageSizeBean imageSize) {
		ImageSize = imageSize;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public ArrayList<MultiAdsSubBean> getList() {
		return list;
	}
	public void setList(ArrayList<MultiAdsSubBean> list) {
		this.list = list;
	}
	
}
