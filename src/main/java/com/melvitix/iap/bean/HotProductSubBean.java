/*
 * One hot area: its map type and its image map string, both stored exactly as given.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

/**
 * 热门产品图片上的一个点击热区
 */
public class HotProductSubBean extends BaseBean {
	private String MapType;
	private String ImageMap;

	public void setMapType(String mapType) {
		MapType = mapType;
	}

	public void setImageMap(String imageMap) {
		ImageMap = imageMap;
	}
}
