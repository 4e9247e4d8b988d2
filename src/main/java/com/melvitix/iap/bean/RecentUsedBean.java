/*
 * Describes a recently-used grid: a type, Columns and Row counts as strings, a background and a
 * list of RecentUsedSubBean. Unlike NowordsMenuBean, getRow returns whatever was set and does not
 * derive rows from the list size.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**最近使用功能
 */
public class RecentUsedBean extends BaseBean implements Serializable {
	/**
	 * With an explicit serialVersionUID, adding fields does not by itself stop older serialized
	 * forms from loading.
	 */
	private static final long serialVersionUID = -4960610541006034852L;
	private String Type ;
	private String Columns ;
	private String Row ;
	private String Background ;
	private ArrayList<RecentUsedSubBean> List ;
	public String getBackground() {
		return Background;
	}
	public void setBackground(String background) {
		Background = background;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getColumns() {
		return Columns;
	}
	public void setColumns(String columns) {
		Columns = columns;
	}
	
	public ArrayList<RecentUsedSubBean> getList() {
		return List;
	}
	public void setList(ArrayList<RecentUsedSubBean> list) {
		List = list;
	}
	public String getRow() {
		return Row;
	}
	public void setRow(String row) {
		Row = row;
	}
	
}
