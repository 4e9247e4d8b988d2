/*
 * Describes one rich-text block: its type, background, background image URL, image size, a content
 * list and its key, a list of styled sub-items, and an interface with parameters and a login flag,
 * plus an id, title, card top margin and jump data. Accessors store and return values exactly as
 * given, with no parsing or defaults, and toString renders the fields on one line.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.util.ArrayList;

public class RichTextBean extends BaseBean {

	private String Type;
	private String TransAddress;
	private String Background;
	private String BgImageUrl;
	/**
	 * Held by reference, so changes made through the object returned by getImageSize show up in
	 * this bean.
	 */
	private ImageSizeBean ImageSize;
	private String ContentList;
	private String ContentListKey;
	/**
	 * getStyleList returns the stored list itself, not a copy, so a caller adding or removing
	 * items changes this bean; it is null until set.
	 */
	private ArrayList<SubRichTextBean> StyleList;
	private String Interface;
	private String Params;
	private String Title;
	/**
	 * A flag kept as a string rather than a boolean, so callers must compare its text themselves.
	 */
	private String InterfaceNeedLogin;
	private String Id;
	/**
	 * Unlike the other fields, this one and jumpData are public, so they can be written directly
	 * as well as through their setters.
	 */
	public String cardMarginTop;
	public String jumpData;

	public String getJumpData() {
		return jumpData;
	}

	public void setJumpData(String jumpData) {
		this.jumpData = jumpData;
	}

	public String getCardMarginTop() {
		return cardMarginTop;
	}

	public void setCardMarginTop(String cardMarginTop) {
		this.cardMarginTop = cardMarginTop;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getInterfaceNeedLogin() {
		return InterfaceNeedLogin;
	}

	public void setInterfaceNeedLogin(String interfaceNeedLogin) {
		InterfaceNeedLogin = interfaceNeedLogin;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContentListKey() {
		return ContentListKey;
	}

	public void setContentListKey(String contentListKey) {
		ContentListKey = contentListKey;
	}

	public String getBackground() {
		return Background;
	}

	public void setBackground(String background) {
		Background = background;
	}

	public String getInterface() {
		return Interface;
	}

	public void setInterface(String anInterface) {
		Interface = anInterface;
	}

	public String getParams() {
		return Params;
	}

	public void setParams(String params) {
		Params = params;
	}

	public String getContentList() {
		return ContentList;
	}

	public void setContentList(String contentList) {
		ContentList = contentList;
	}

	public String getBgImageUrl() {
		return BgImageUrl;
	}

	public void setBgImageUrl(String bgImageUrl) {
		BgImageUrl = bgImageUrl;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getTransAddress() {
		return TransAddress;
	}

	public void setTransAddress(String transAddress) {
		TransAddress = transAddress;
	}

	public ImageSizeBean getImageSize() {
		return ImageSize;
	}

	public void setImageSize(ImageSizeBean imageSize) {
		ImageSize = imageSize;
	}

	public ArrayList<SubRichTextBean> getStyleList() {
		return StyleList;
	}

	public void setStyleList(ArrayList<SubRichTextBean> styleList) {
		StyleList = styleList;
	}

	@Override
	public String toString() {
		// Null fields print as the text null; ImageSize and StyleList use their own toString, and
		// cardMarginTop and jumpData are left out of the output.
		return "RichTextBean{" +
			"Type='" + Type + '\'' +
			", TransAddress='" + TransAddress + '\'' +
			", Background='" + Background + '\'' +
			", BgImageUrl='" + BgImageUrl + '\'' +
			", ImageSize=" + ImageSize +
			", ContentList='" + ContentList + '\'' +
			", ContentListKey='" + ContentListKey + '\'' +
			", StyleList=" + StyleList +
			", Interface='" + Interface + '\'' +
			", Params='" + Params + '\'' +
			", Title='" + Title + '\'' +
			", InterfaceNeedLogin='" + InterfaceNeedLogin + '\'' +
			", Id='" + Id + '\'' +
			'}';
	}
}
