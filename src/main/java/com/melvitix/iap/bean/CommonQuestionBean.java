/*
 * Carries the floor's type, base URL, raw content JSON, title, title styling (colour, font size,
 * bold flag) and background image path, all as strings. Only setters are present, so no field can
 * be read back through this class, and the styling values are kept as text rather than parsed.
 */
package com.melvitix.iap.bean;

/**
 * 常见问题楼层，ContentJson 原样保存
 */
public class CommonQuestionBean {
	private String Type;
	private String BaseUrl;
	private String ContentJson;
	private String Title;
	private String TitleColor;
	private String TitleFontSize;
	private String TitleIsBold;
	private String BackGroudImgPath;

	public void setType(String type) {
		Type = type;
	}

	public void setBaseUrl(String baseUrl) {
		BaseUrl = baseUrl;
	}

	public void setContentJson(String contentJson) {
		ContentJson = contentJson;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public void setTitleColor(String titleColor) {
		TitleColor = titleColor;
	}

	public void setTitleFontSize(String titleFontSize) {
		TitleFontSize = titleFontSize;
	}

	public void setTitleIsBold(String titleIsBold) {
		TitleIsBold = titleIsBold;
	}

	public void setBackGroudImgPath(String backGroudImgPath) {
		BackGroudImgPath = backGroudImgPath;
	}
}
