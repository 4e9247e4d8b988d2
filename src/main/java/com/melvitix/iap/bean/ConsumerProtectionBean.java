/*
 * Holds a consumer-protection block: type, image size, two titles, a ShowMore string, a list of
 * CPTitleBean titles and two separate lists of ConsumerProtectionSubBean, one set through
 * setConsumerList and one through setLoanList. Both lists take the same item type, and the bean
 * does not check which list an item is placed in. Values are kept by reference with no copying or
 * validation.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**消费者保护
 */
public class ConsumerProtectionBean extends BaseBean implements Serializable {
	/**
	 * Same value as the serialVersionUID in CommonServicesBean; Java matches serialized forms by
	 * class name as well as this number, so the shared value does not link the two classes.
	 */
	private static final long serialVersionUID = 6071869892362849605L;
	private String Type;
	private ImageSizeBean ImageSize;
	private String Title;
	private String Title2;
	private List<ConsumerProtectionSubBean> ConsumerList;
	private List<ConsumerProtectionSubBean> LoanList;
    private java.util.List<com.melvitix.iap.bean.CPTitleBean> TitleList;
    private String ShowMore;
	/**
	 * Returns the stored list itself, so a caller's edits to it change this bean.
	 */
	public java.util.List<com.melvitix.iap.bean.CPTitleBean> getTitleList() {
		return TitleList;
	}
	public void setTitleList(java.util.List<com.melvitix.iap.bean.CPTitleBean> titleList) {
		this.TitleList = titleList;
	}
	public String getShowMore() {
		return ShowMore;
	}
	public void setShowMore(String showMore) {
		this.ShowMore = showMore;
	}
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
	public List<ConsumerProtectionSubBean> getConsumerList() {
		return ConsumerList;
	}
	public void setConsumerList(List<ConsumerProtectionSubBean> consumerList) {
		ConsumerList = consumerList;
	}
	public List<ConsumerProtectionSubBean> getLoanList() {
		return LoanList;
	}
	public void setLoanList(List<ConsumerProtectionSubBean> loanList) {
		LoanList = loanList;
	}
	
}
