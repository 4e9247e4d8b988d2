/*
 * Describes a divider block laid out as a grid: a type, Columns and Row counts kept as strings, a
 * background and a list of DividePartSubBean. Row is returned exactly as set. It is not derived
 * from the list size as it is in NowordsMenuBean.getRow, so nothing here keeps Row in step with
 * the list.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**分隔部件
 */
public class DividePartBean extends BaseBean implements Serializable {
	private static final long serialVersionUID = -2131196281939051612L;
	private String Type ;
	private String Columns ;
	private String Row ;
	private ArrayList<DividePartSubBean> List ;
    /**背景*/
	private String Background;
	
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
	
	public ArrayList<DividePartSubBean> getList() {
		return List;
	}
	public void setList(ArrayList<DividePartSubBean> list) {
		List = list;
	}
	public String getRow() {
		return Row;
	}
	public void setRow(String row) {
		Row = row;
	}
	
}
