/*
 * Describes a grid menu: title, background, type, a Columns count kept as text, an image size and
 * a list of NowordsMenuSubBean items. getRow derives the row count from the list and Columns and
 * overwrites Row on each call, so getRow never returns a value passed to setRow.
 */
package com.melvitix.iap.bean;

import android.text.TextUtils;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**万事通九宫菜单
 */
public class NowordsMenuBean extends BaseBean implements Serializable {
	private String Title;
	/**背景*/
	private String Background;
	private String Type;
	private String Columns;
	private String Row;
	private ImageSizeBean imageSize;
	private ArrayList<NowordsMenuSubBean> List;
	public String getBackground() {
		return Background;
	}
	public void setBackground(String background) {
		Background = background;
	}
	public String getTitle() {
		return Title;
	}
	public ArrayList<NowordsMenuSubBean> getList() {
		return List;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public void setList(ArrayList<NowordsMenuSubBean> list) {
		List = list;
	}
	public ImageSizeBean getImageSize() {
		return imageSize;
	}
	public void setImageSize(ImageSizeBean imageSize) {
		this.imageSize = imageSize;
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
	public String getRow() {
		// Returns an empty string instead of dividing when the list is null or empty or Columns is
		// blank or "0". A non-numeric Columns still reaches Integer.valueOf and throws
		// NumberFormatException.
		if(List == null || List.size() == 0 || TextUtils.isEmpty(Columns) || "0".equals(Columns)){
			return "";
		}else {
			int remainder = List.size() % Integer.valueOf(Columns);
			
			int temp = List.size() / Integer.valueOf(Columns);
			// Rounds up for a partial last row: 7 items in 3 columns give 7 / 3 = 2 with remainder
			// 1, so Row becomes "3"; 6 items give "2".
			if(remainder != 0) {
				temp += 1 ;
			}
			Row = temp + "";
			return Row;
		}
	}
	public void setRow(String row) {
		Row = row;
	}
	
	
}
