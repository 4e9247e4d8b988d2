/*
 * Holds the state of one topic with a support side and an opposing side: icons, title, participant
 * count, support percentage, button labels, days left, whether the topic has ended, and whether
 * and how the user has chosen. It is a plain holder with no logic, and its numeric and boolean
 * fields stay 0 and false until set.
 */
package com.melvitix.iap.bean;

public class TopicPKSubBean {

	/** PK小 Icon */
	private String pkIcon;
	/** 中间Icon */
	private String midIcon;
	/** 某一方是否Hot */
	private boolean isHot;
	/** linkId */
	private String LinkId;
	/** pk 标题 */
	private String topicTitle;
	/** pk 状态是否结束 */
	private boolean isEnd;
	/** pk 参与人数 */
	private String peopleCount;
	/** 左边Support百分比 */
	private double supportPercent;
	/** Support Btn 名称 */
	private String supportBtnTitle;
	/** Not support Btn 名称 */
	private String notSupportBtnTitle;
	/** 剩余天数 */
	private int leftDay;

	/** 用户是否选择 */
	private boolean isUserTake;
	/** 用户是否选择Support Left Btn */
	private boolean isUserSupportLeft;

	/** 专题Id */
	private String TopicId;

	/**
	 * Boolean accessors follow the JavaBeans is/set pattern, so this property is named hot rather
	 * than isHot; the same holds for end, userTake and userSupportLeft.
	 */
	public boolean isHot() {
		return isHot;
	}

	public void setHot(boolean hot) {
		isHot = hot;
	}

	public String getPkIcon() {
		return pkIcon;
	}

	public void setPkIcon(String pkIcon) {
		this.pkIcon = pkIcon;
	}

	public String getMidIcon() {
		return midIcon;
	}

	public void setMidIcon(String midIcon) {
		this.midIcon = midIcon;
	}

	public String getLinkId() {
		return LinkId;
	}

	public void setLinkId(String linkId) {
		LinkId = linkId;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}

	public boolean isEnd() {
		return isEnd;
	}

	public void setEnd(boolean end) {
		isEnd = end;
	}

	public String getPeopleCount() {
		return peopleCount;
	}

	public void setPeopleCount(String peopleCount) {
		this.peopleCount = peopleCount;
	}

	/**
	 * Stored as given with no range check; nothing in this class derives the other side's share
	 * from it.
	 */
	public double getSupportPercent() {
		return supportPercent;
	}

	public void setSupportPercent(double supportPercent) {
		this.supportPercent = supportPercent;
	}

	public String getSupportBtnTitle() {
		return supportBtnTitle;
	}

	public void setSupportBtnTitle(String supportBtnTitle) {
		this.supportBtnTitle = supportBtnTitle;
	}

	public String getNotSupportBtnTitle() {
		return notSupportBtnTitle;
	}

	public void setNotSupportBtnTitle(String notSupportBtnTitle) {
		this.notSupportBtnTitle = notSupportBtnTitle;
	}

	public int getLeftDay() {
		return leftDay;
	}

	public void setLeftDay(int leftDay) {
		this.leftDay = leftDay;
	}

	public boolean isUserTake() {
		return isUserTake;
	}

	public void setUserTake(boolean userTake) {
		isUserTake = userTake;
	}

	/**
	 * Read together with isUserTake; both stay false until their setters are called.
	 */
	public boolean isUserSupportLeft() {
		return isUserSupportLeft;
	}

	public void setUserSupportLeft(boolean userSupportLeft) {
		isUserSupportLeft = userSupportLeft;
	}

	public String getTopicId() {
		return TopicId;
	}

	public void setTopicId(String topicId) {
		TopicId = topicId;
	}
}
