/*
 * Elder-mode card floor: type, base URL and a raw content JSON string, each with a getter and
 * setter. The JSON is parsed by whoever reads it.
 */
package com.melvitix.iap.bean;

/**
 * 长辈版卡片楼层，ContentJson 原样保存
 */
public class OldManCardBean {
	private String Type;
	private String BaseUrl;
	private String ContentJson;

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
}
