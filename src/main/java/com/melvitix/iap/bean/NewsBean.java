/*
 * News floor: type, title, background, the PointImageUrl image and the list of items. All are
 * set-only, and the list reference is stored as passed, so later edits to that list show here.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.util.ArrayList;

/**
 * 新闻楼层
 */
public class NewsBean extends BaseBean {
	private String Type;
	private String Title;
	private String Background;
	private String PointImageUrl;
	private ArrayList<NewsSubBean> List;

	public void setType(String type) {
		Type = type;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public void setBackground(String background) {
		Background = background;
	}

	public void setPointImageUrl(String pointImageUrl) {
		PointImageUrl = pointImageUrl;
	}

	public void setList(ArrayList<NewsSubBean> list) {
		List = list;
	}
}
