/*
 * Holds a deposit module with the Type, DefinedName and ContentJson trio used by the other module
 * beans, plus three display strings: Title, ProductName and DepositRate. DepositRate is text, so
 * callers must parse it before comparing or computing with it. With no declared serialVersionUID,
 * adding or removing fields changes the computed one.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

/**收益一览
 */
public class DepositBean extends BaseBean implements Serializable {
	//模块类型
    private String Type ;
	// 模块名标题
	private String DefinedName;
	/**
	 * Kept as unparsed text; this class does not fill Title, ProductName or DepositRate from it.
	 */
	private String ContentJson;

	
	// 存款名称
	private String Title ;
	//产品详细
	private String ProductName;
	//收益率
	private String DepositRate ;
	public String getContentJson() {
		return ContentJson;
	}
	public void setContentJson(String contentJson) {
		ContentJson = contentJson;
	}
	public void setType(String type) {
		Type = type;
	}
	public void setDefinedName(String definedName) {
		DefinedName = definedName;
	}
	public String getType() {
		return Type;
	}
	public String getDefinedName() {
		return DefinedName;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public void setDepositRate(String depositRate) {
		DepositRate = depositRate;
	}
	public String getTitle() {
		return Title;
	}
	public String getProductName() {
		return ProductName;
	}
	public String getDepositRate() {
		return DepositRate;
	}

	
	
}
