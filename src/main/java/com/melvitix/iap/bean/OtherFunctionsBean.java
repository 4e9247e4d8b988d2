/*
 * Holds an other-functions block with the same fields as CommonServicesBean except allData: type,
 * image size, a list of OtherFunctionsSubBean, two titles and a NumColumns string. Values are
 * stored and returned as given, with no parsing of NumColumns and no copy of the list.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**其他功能
 */
public class OtherFunctionsBean extends BaseBean implements Serializable {
	/**
	 * Shares its serialVersionUID value with CommonServicesBean and the consumer-protection beans;
	 * keep it unchanged so existing serialized instances of this class still load.
	 */
	private static final long serialVersionUID = 6071869892362849605L;
	private String Type;
	private ImageSizeBean ImageSize;
	private ArrayList<OtherFunctionsSubBean> List;
	private String Title;
	private String Title2;
	private String NumColumns;
	
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public ImageSizeBean getImageSize() {
		return ImageSize;
	}
	public void setImageSize(ImageSizeBean imageSize) {
		ImageSize = imageSize;
	}
	public ArrayList<OtherFunctionsSubBean> getList() {
		return List;
	}
	public void setList(ArrayList<OtherFunctionsSubBean> list) {
		List = list;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getTitle2() {
		return Title2;
	}
	public void setTitle2(String title2) {
		Title2 = title2;
	}
	public String getNumColumns() {
		return NumColumns;
	}
	public void setNumColumns(String numColumns) {
		NumColumns = numColumns;
	}
	
}
