/*
 * Only setters exist: the floor type and the raw JSON string are written here and have no getter.
 */
package com.melvitix.iap.bean;

/**
 * 账户资产楼层(myAccountInfoCustom)，ContentJson 原样保存
 */
public class AccountAssetBean {
	private String Type;
	private String ContentJson;

	public void setType(String type) {
		Type = type;
	}

	public void setContentJson(String contentJson) {
		ContentJson = contentJson;
	}
}
