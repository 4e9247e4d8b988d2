/*
 * Holds one navigation tab built by PacketParser.parseNavigator: normal and selected icons, a
 * title and font colors, and tag and flag strings, on top of the inherited BaseBean link fields.
 * The parser sets FeedUrl and the two image URLs only when their keys exist, resolved against the
 * boot packet's BaseUrl. The title, layout title, color, tag and flag fields are always set, to an
 * empty string when missing.
 */
package com.melvitix.iap.core.bean;

import java.io.Serializable;

/***
 * 总导航Tabs定义
 *
 *
 */
public class Tabs extends BaseBean implements Serializable{
	private static final long serialVersionUID = -5599254410891775627L;
	private String ImageUrl;
	private String SelectedImageUrl;
	private String Title;
	private String FontColor;
	private String SelectedFontColor;
	private String Tag;
	private String LayoutTitle;
	
	/**
	 * Kept as the raw string from the packet, as is LoginFlag; no conversion to a boolean happens
	 * here.
	 */
	private String RealNameFlag;

	private String LoginFlag;//是否需要前提登录
	
	public String getLoginFlag() {
		return LoginFlag;
	}

	public void setLoginFlag(String loginFlag) {
		LoginFlag = loginFlag;
	}

	public String getRealNameFlag() {
		return RealNameFlag;
	}

	public void setRealNameFlag(String realNameFlag) {
		RealNameFlag = realNameFlag;
	}

	public String getLayoutTitle() {
		return LayoutTitle;
	}

	public void setLayoutTitle(String layoutTitle) {
		LayoutTitle = layoutTitle;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

	public String getSelectedImageUrl() {
		return SelectedImageUrl;
	}

	public void setSelectedImageUrl(String selectedImageUrl) {
		SelectedImageUrl = selectedImageUrl;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getFontColor() {
		return FontColor;
	}

	public void setFontColor(String fontColor) {
		FontColor = fontColor;
	}

	public String getSelectedFontColor() {
		return SelectedFontColor;
	}

	public void setSelectedFontColor(String selectedFontColor) {
		SelectedFontColor = selectedFontColor;
	}

	/**
	 * Static accessor for the serialization id; it is not part of the tab's data.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
