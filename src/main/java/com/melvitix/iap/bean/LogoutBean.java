/*
 * Describes a logout block shown as an image: a type, ImageUrl with its ImageSizeBean, a
 * background and a jumpData string. It is Serializable with no declared serialVersionUID, and
 * serializing an instance whose ImageSize is set works only if ImageSizeBean is Serializable too.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

public class LogoutBean extends BaseBean implements Serializable {
	private String Type;
	/**登出*/
	private String ImageUrl;
	private ImageSizeBean ImageSize;
	private String Background;
	private String jumpData;
	public String getJumpData() {
		return jumpData;
	}
	public void setJumpData(String jumpData) {
		this.jumpData = jumpData;
	}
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
	
	public String getBackground() {
		return Background;
	}
	public void setBackground(String background) {
		Background = background;
	}
	
	
}
