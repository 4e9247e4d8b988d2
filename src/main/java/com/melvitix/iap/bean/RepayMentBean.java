/*
 * Holds display settings for one repayment section as plain strings: three description lines, top
 * and bottom title background paths, a card background path, sizes such as the bottom height, card
 * top margin and overall height, plus a type tag and a content string. Each accessor reads or
 * writes its field directly, with no conversion or default, so any value never set comes back as
 * null.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

public class RepayMentBean extends BaseBean {

	private String Type;
	private String desc1;
	private String desc2;
	private String desc3;
	private String titleBgTopPath;
	private String titleBgBottomPath;
	/**
	 * Sizes and margins are kept as text; a caller that needs a number must parse them and handle
	 * null or non-numeric values itself.
	 */
	private String titleBgBottomHeight;
	private String cardBgPath;
	private String cardMarginTop;
	private String height;
	/**
	 * Kept as an unparsed string; nothing in this class reads its contents.
	 */
	private String ContentJson;

	public String getTitleBgTopPath() {
		return titleBgTopPath;
	}

	public void setTitleBgTopPath(String titleBgTopPath) {
		this.titleBgTopPath = titleBgTopPath;
	}

	public String getDesc1() {
		return desc1;
	}

	public void setDesc1(String desc1) {
		this.desc1 = desc1;
	}

	public String getTitleBgBottomPath() {
		return titleBgBottomPath;
	}

	public void setTitleBgBottomPath(String titleBgBottomPath) {
		this.titleBgBottomPath = titleBgBottomPath;
	}

	public String getTitleBgBottomHeight() {
		return titleBgBottomHeight;
	}

	public void setTitleBgBottomHeight(String titleBgBottomHeight) {
		this.titleBgBottomHeight = titleBgBottomHeight;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getDesc2() {
		return desc2;
	}

	public void setDesc2(String desc2) {
		this.desc2 = desc2;
	}

	public String getCardBgPath() {
		return cardBgPath;
	}

	public void setCardBgPath(String cardBgPath) {
		this.cardBgPath = cardBgPath;
	}

	public String getDesc3() {
		return desc3;
	}

	public void setDesc3(String desc3) {
		this.desc3 = desc3;
	}

	public String getCardMarginTop() {
		return cardMarginTop;
	}

	public void setCardMarginTop(String cardMarginTop) {
		this.cardMarginTop = cardMarginTop;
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
		Type = type;
	}

}
