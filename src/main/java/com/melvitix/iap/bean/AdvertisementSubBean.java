/*
 * One carousel slide. It holds the image URL, title and jump data, plus the activity id and type
 * as separate strings, each with a getter and setter.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

/**
 * 广告轮播中的一张图片；标题格式为 标题_活动ID&活动类型
 */
public class AdvertisementSubBean extends BaseBean {
	private String ImageUrl;
	private String Title;
	private String jumpData;
	/**
	 * Activity id and type are stored apart from the title, even though the title format also
	 * carries them; nothing here keeps the two in step.
	 */
	private String ActivityId;
	private String ActivityType;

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

	public String getJumpData() {
		return jumpData;
	}

	public void setJumpData(String jumpData) {
		this.jumpData = jumpData;
	}

	public String getActivityId() {
		return ActivityId;
	}

	public void setActivityId(String activityId) {
		ActivityId = activityId;
	}

	public String getActivityType() {
		return ActivityType;
	}

	public void setActivityType(String activityType) {
		ActivityType = activityType;
	}
}
