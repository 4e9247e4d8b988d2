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

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getCreated() {
		return Created;
	}

	public void setCreated(String created) {
		Created = created;
	}

	public String getUpdated() {
		return Updated;
	}

	public void setUpdated(String updated) {
		Updated = updated;
	}

	public String getRefId() {
		return RefId;
	}

	public void setRefId(String refId) {
		RefId = refId;
	}
}
