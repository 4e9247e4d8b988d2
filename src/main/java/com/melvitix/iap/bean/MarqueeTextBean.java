/*
 * Marquee floor: type, base URL and the notice text. Only the notice text has a getter, so it is
 * the one field read back.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

/**
 * 走马灯通知楼层
 */
public class MarqueeTextBean extends BaseBean {
	private String Type;
	private String BaseUrl;
	private String NoticeContent;

	public void setType(String type) {
		Type = type;
	}

	public void setBaseUrl(String baseUrl) {
		BaseUrl = baseUrl;
	}

	public String getNoticeContent() {
		return NoticeContent;
	}

	public void setNoticeContent(String noticeContent) {
		NoticeContent = noticeContent;
	}
}
