/*
 * Holds the data for one card: a type string, its content as a JSON string, a background path, a
 * top margin kept as text and a base URL, each with a getter and setter.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

public class CardViewBean extends BaseBean {
	
	private String Type;
	private String ContentJson;
	/**
	 * 背景图片
	 */
	private String cardBgPath;
	
	/**
	 * 卡片margin
	 */
	public String cardMarginTop;
	
	/**
	 * BaseUrl
	 */
	public String baseUrl;
	
	
	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getCardMarginTop() {
		return cardMarginTop;
	}

	public void setCardMarginTop(String cardMarginTop) {
		this.cardMarginTop = cardMarginTop;
	}

	public String getCardBgPath() {
		return cardBgPath;
	}

	public void setCardBgPath(String cardBgImgPath) {
		this.cardBgPath = cardBgImgPath;
	}

	public String getContentJson() {
		return ContentJson;
	}

	public void setContentJson(String contentJson) {
		ContentJson = contentJson;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		// Field names that start with a capital let setters assign without this. If a parameter
		// were renamed to match its field, the assignment would write the parameter to itself.
		Type = type;
	}
}
