/*
 * Topic PK floor: the id, title, base URL and list of entries can be read and written, while the
 * type has a setter only.
 */
package com.melvitix.iap.bean;

import java.util.ArrayList;

/**
 * 话题PK楼层
 */
public class TopicPKBean {
	private String Type;
	private String Id;
	private String Title;
	private String BaseUrl;
	private ArrayList<TopicPKSubBean> TopicPKList;

	public void setType(String type) {
		Type = type;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getBaseUrl() {
		return BaseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		BaseUrl = baseUrl;
	}

	public ArrayList<TopicPKSubBean> getTopicPKList() {
		return TopicPKList;
	}

	/**
	 * Stores the list reference as given, so a caller that later edits its list changes this
	 * bean's entries.
	 */
	public void setTopicPKList(ArrayList<TopicPKSubBean> topicPKList) {
		TopicPKList = topicPKList;
	}
}
