/*
 * Describes a titled list menu: title, background, GroupNum, a right-side PointImageUrl, an
 * IsShowIcon flag, a type and a list of SubListMenu items. GroupNum and IsShowIcon are strings, so
 * reading them as a count or a yes/no value is left to the caller. Nothing here ties GroupNum to
 * the size of List.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**ListMenu bean
 */
public class ListMenu  extends BaseBean implements Serializable{
	 /**标题*/
	private String Title ;
	/**背景*/
	private String Background;
	/**组数*/
	private String GroupNum;
	private String PointImageUrl;//右侧图标
	private String IsShowIcon;
	private String Type ;
	/**标题下item的集合*/
	private ArrayList<SubListMenu> List ;
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getBackground() {
		return Background;
	}
	public void setBackground(String background) {
		Background = background;
	}
	public String getGroupNum() {
		return GroupNum;
	}
	public void setGroupNum(String groupNum) {
		GroupNum = groupNum;
	}
	public String getPointImageUrl() {
		return PointImageUrl;
	}
	public void setPointImageUrl(String pointImageUrl) {
		PointImageUrl = pointImageUrl;
	}
	public String getIsShowIcon() {
		return IsShowIcon;
	}
	public void setIsShowIcon(String isShowIcon) {
		IsShowIcon = isShowIcon;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	/**
	 * Returns the stored list itself, not a copy, so a caller's changes to it show up in this
	 * bean.
	 */
	public ArrayList<SubListMenu> getList() {
		return List;
	}
	public void setList(ArrayList<SubListMenu> list) {
		List = list;
	}
	
}
