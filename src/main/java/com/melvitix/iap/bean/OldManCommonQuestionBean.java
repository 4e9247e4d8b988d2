/*
 * Elder-mode FAQ floor: type, base URL, a title with its colour, font size and bold flag, a
 * background colour, and the content as a JSONObject. Unlike CommonQuestionBean, the content is
 * held already parsed, so readers get a JSONObject rather than text; the styling fields stay
 * strings.
 */
package com.melvitix.iap.bean;

import org.json.JSONObject;

/**
 * 长辈版常见问题楼层
 */
public class OldManCommonQuestionBean {
	private String Type;
	private String BaseUrl;
	private String Title;
	private String TitleColor;
	private String TitleFontSize;
	private String TitleIsBold;
	/**
	 * The background colour has a setter but no getter, so it cannot be read back from this class.
	 */
	private String BackGroudColor;
	private JSONObject ContentJson;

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

	public void setBackGroudColor(String backGroudColor) {
		BackGroudColor = backGroudColor;
	}

	/**
	 * Returns the stored object itself, so changes made through it affect this bean.
	 */
	public JSONObject getContentJson() {
		return ContentJson;
	}

	public void setContentJson(JSONObject contentJson) {
		ContentJson = contentJson;
	}
}
