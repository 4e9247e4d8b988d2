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

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getBaseUrl() {
		return BaseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		BaseUrl = baseUrl;
	}

	public String getContentJson() {
		return ContentJson;
	}

	public void setContentJson(String contentJson) {
		ContentJson = contentJson;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getTitleColor() {
		return TitleColor;
	}

	public void setTitleColor(String titleColor) {
		TitleColor = titleColor;
	}

	public String getTitleFontSize() {
		return TitleFontSize;
	}

	public void setTitleFontSize(String titleFontSize) {
		TitleFontSize = titleFontSize;
	}

	public String getTitleIsBold() {
		return TitleIsBold;
	}

	public void setTitleIsBold(String titleIsBold) {
		TitleIsBold = titleIsBold;
	}

	public String getBackGroudImgPath() {
		return BackGroudImgPath;
	}

	public void setBackGroudImgPath(String backGroudImgPath) {
		BackGroudImgPath = backGroudImgPath;
	}
}
