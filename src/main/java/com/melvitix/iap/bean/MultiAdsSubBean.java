/*
 * One image of the multi-ad floor: title, client type and image URL, all strings written through
 * setters only.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

/**
 * 多图广告楼层中的一张图片
 */
public class MultiAdsSubBean extends BaseBean {
	private String Title;
	private String ClientsType;
	private String ImageUrl;

	public void setTitle(String title) {
		Title = title;
	}

	public void setClientsType(String clientsType) {
		ClientsType = clientsType;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
}
