package com.melvitix.iap.core.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * 标题栏菜单的公共部分：图标、文字及下拉的子菜单
 *
 */
public class MenuBean extends BaseBean implements Serializable {
	private static final long serialVersionUID = 3953183254385512613L;
	private String ImageUrl;
	private String Title;
	private ArrayList<MenuBean> MenuItems; //子菜单

	public String getImageUrl() {
		return ImageUrl;
	}

	public String getTitle() {
		return Title;
	}

	public boolean hasTitle() {
		return !TextUtils.isEmpty(Title);
	}

	public boolean hasMenuItems() {
		return MenuItems != null && MenuItems.size() > 0;
	}
}
