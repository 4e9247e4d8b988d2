/*
 * Holds four image URLs for a custom title bar: background, centre logo, right button and left
 * button. It extends no base class and is not Serializable, and each getter returns null until its
 * setter is called.
 */
package com.melvitix.iap.bean;

/**老年版标题自定义
 */
public class OldManTitleBean {
	/**标题背景*/
	private String titleBgUrl;
	/**标题中间logo*/
	private String titleLogoUrl;
	/**标题右侧按钮（个人）*/
	private String rightButtonUrl;
	/**标题左侧按钮（登录登出）*/
	private String LeftButtonUrl;
	public String getTitleBgUrl() {
		return titleBgUrl;
	}
	public void setTitleBgUrl(String titleBgUrl) {
		this.titleBgUrl = titleBgUrl;
	}
	public String getTitleLogoUrl() {
		return titleLogoUrl;
	}
	public void setTitleLogoUrl(String titleLogoUrl) {
		this.titleLogoUrl = titleLogoUrl;
	}
	public String getRightButtonUrl() {
		return rightButtonUrl;
	}
	public void setRightButtonUrl(String rightButtonUrl) {
		this.rightButtonUrl = rightButtonUrl;
	}
	public String getLeftButtonUrl() {
		return LeftButtonUrl;
	}
	public void setLeftButtonUrl(String leftButtonUrl) {
		LeftButtonUrl = leftButtonUrl;
	}
	
	
}
