/*
 * Holds a message module's Type, its content as a JSON string and a baseUrl. It extends no base
 * class and is not Serializable, unlike most beans here.
 */
package com.melvitix.iap.bean;

public class MessageBean {
	//模块类型
	private String Type;
	//模块内容
	private String ContentJson;
	
	private String baseUrl;
	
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
		Type = type;
	}
	public String getBaseUrl() {
		return baseUrl;
	}
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
}
