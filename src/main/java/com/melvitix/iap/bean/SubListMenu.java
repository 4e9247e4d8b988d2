/*
 * One item of a list menu: type, title, image URL, creation and update stamps, and a reference id.
 * All are strings with setters only, and the two stamps are never parsed or compared.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

/**
 * 列表菜单楼层中的一项
 */
public class SubListMenu extends BaseBean {
	private String Type;
	private String Title;
	private String ImageUrl;
	private String Created;
	private String Updated;
	private String RefId;

	public void setType(String type) {
		Type = type;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public void setCreated(String created) {
		Created = created;
	}

	public void setUpdated(String updated) {
		Updated = updated;
	}

	public void setRefId(String refId) {
		RefId = refId;
	}
}
