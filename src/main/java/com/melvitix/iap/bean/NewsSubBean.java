/*
 * One news item's title and subtitle, write-only through setters.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

/**
 * 新闻楼层中的一条新闻
 */
public class NewsSubBean extends BaseBean {
	private String Title;
	private String SubTitle;

	public void setTitle(String title) {
		Title = title;
	}

	public void setSubTitle(String subTitle) {
		SubTitle = subTitle;
	}
}
