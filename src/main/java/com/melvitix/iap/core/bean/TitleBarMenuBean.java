package com.melvitix.iap.core.bean;

import java.io.Serializable;

/***
 * 标题栏按钮：图标、文字、尺寸(dp)及点击时的跳转数据(按钮原JSON)
 *
 */
public class TitleBarMenuBean implements Serializable {
	private static final long serialVersionUID = -2950377186423395172L;
	private String ImageUrl;
	private String JumpData;
	private String Title;
	private String Width;
	private String Height;

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getJumpData() {
		return JumpData;
	}

	public void setJumpData(String jumpData) {
		JumpData = jumpData;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getWidth() {
		return Width;
	}

	public void setWidth(String width) {
		Width = width;
	}

	public String getHeight() {
		return Height;
	}

	public void setHeight(String height) {
		Height = height;
	}
}
