/*
 * Pairs a tab title with a bottom background image path; the two constants supply fixed title
 * strings that a tabTitle can be compared with.
 */
package com.melvitix.iap.bean;

public class TitleBottomBgBean {

	/* 还款 */
	public static final String REPAYMENT = "还款";
	/* 我的 */
	public static final String MINE = "我的";

	private String tabTitle;
	private String titleBgBottomPath;

	public String getTabTitle() {
		return tabTitle;
	}

	public void setTabTitle(String tabTitle) {
		this.tabTitle = tabTitle;
	}

	public String getTitleBgBottomPath() {
		return titleBgBottomPath;
	}

	public void setTitleBgBottomPath(String titleBgBottomPath) {
		this.titleBgBottomPath = titleBgBottomPath;
	}
}
