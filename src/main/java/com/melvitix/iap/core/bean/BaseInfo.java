package com.melvitix.iap.core.bean;

import java.io.Serializable;

/***
 * 页面上下文：楼层解析器据此把相对地址补成完整地址
 *
 */
public class BaseInfo implements Serializable {
	private static final long serialVersionUID = 3146907465316172851L;
	private String BaseUrl; //应用服务器地址

	public String getBaseUrl() {
		return BaseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		BaseUrl = baseUrl;
	}
}
