/*
 * More-icons floor holding a type, a title and its icon list, with setters only.
 */
package com.melvitix.iap.bean;

import java.util.ArrayList;

/**
 * 更多图标楼层
 */
public class MoreIconBean {
	private String Type;
	private String Title;
	private ArrayList<MoreIconSubBean> List;

	public void setType(String type) {
		Type = type;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public void setList(ArrayList<MoreIconSubBean> list) {
		List = list;
	}
}
