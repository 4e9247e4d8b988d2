/*
 * Title is readable, but Flag has only a setter, so the tab kind it marks cannot be read through
 * this class.
 */
package com.melvitix.iap.bean;

/**
 * 消费者保护楼层的页签标题，Flag 为 1 表示消费者保护，其余为贷款
 */
public class CPTitleBean {
	private String Title;
	private String Flag;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public void setFlag(String flag) {
		Flag = flag;
	}
}
