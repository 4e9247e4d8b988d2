/*
 * Width and height are kept as strings, so a caller must parse them before doing any size
 * arithmetic.
 */
package com.melvitix.iap.bean;

/**
 * 图片的设计尺寸；字段名 Width/Height 即楼层 JSON 中的键名
 */
public class ImageSizeBean {
	private String Width;
	private String Height;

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
