/*
 * Icon image URL and publish date, with the date kept as an unparsed string.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

/**
 * 更多图标楼层中的一个图标
 */
public class MoreIconSubBean extends BaseBean {
	private String ImageUrl;
	private String PublishDate;

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public void setPublishDate(String publishDate) {
		PublishDate = publishDate;
	}
}
