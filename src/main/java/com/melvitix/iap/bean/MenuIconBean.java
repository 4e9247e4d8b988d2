/*
 * Pairs a Type string with a list of MenuIconSubBean entries for a menu. getList returns the
 * stored list itself, so a caller's edits change this bean, and it returns null until setList
 * runs.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**首页Home六大金刚菜单
 */
public class MenuIconBean extends BaseBean implements Serializable{
	private static final long serialVersionUID = 6779548820997961372L;
	private String Type ;
	private ArrayList<MenuIconSubBean> List;
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public ArrayList<MenuIconSubBean> getList() {
		return List;
	}
	public void setList(ArrayList<MenuIconSubBean> list) {
		List = list;
	}
}
