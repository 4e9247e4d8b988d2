/*
 * One short video: id, cover image URL, title, count, the URL for its reading quantity, and jump
 * data. Every field except the id has a getter.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

/**
 * 短视频楼层中的一个视频
 */
public class ShortVideoSubBean extends BaseBean {
	private String Id;
	private String ImageUrl;
	private String Title;
	/**
	 * The count is a string, so it is shown as given and any arithmetic needs parsing; a null
	 * count stays null.
	 */
	private String Count;
	private String ReadingQuantityUrl;
	private String jumpData;

	/**
	 * The id can be set but not read back.
	 */
	public void setId(String id) {
		Id = id;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}

	public String getReadingQuantityUrl() {
		return ReadingQuantityUrl;
	}

	public void setReadingQuantityUrl(String readingQuantityUrl) {
		ReadingQuantityUrl = readingQuantityUrl;
	}

	public String getJumpData() {
		return jumpData;
	}

	public void setJumpData(String jumpData) {
		this.jumpData = jumpData;
	}
}
