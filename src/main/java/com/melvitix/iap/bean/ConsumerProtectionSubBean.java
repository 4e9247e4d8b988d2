/*
 * Describes one article entry in a consumer-protection list: article id, title, image and author
 * icon URLs, author name, flag, icon, a count kept as text, a reading-quantity URL and jumpData.
 * Every field is a string stored exactly as set, so Count needs parsing before any arithmetic, and
 * any field may be null.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

/**消费者保护
 */
public class ConsumerProtectionSubBean extends BaseBean implements Serializable {
	/**
	 * Uses the same serialVersionUID as CommonServicesBean and ConsumerProtectionBean; keep it
	 * fixed so that stored instances still deserialize.
	 */
	private static final long serialVersionUID = 6071869892362849605L;
	private String ArticleId;
	private String Title;
	private String ImageUrl;
	private String AuthorIcon;
	private String Flag;
	private String AuthorName;
	private String Icon;
	private String Count;
	private String ReadingQuantityUrl;
	/**详细内容*/
	private String jumpData;
	public String getReadingQuantityUrl() {
		return ReadingQuantityUrl;
	}
	public void setReadingQuantityUrl(String readingQuantityUrl) {
		ReadingQuantityUrl = readingQuantityUrl;
	}
	public String getArticleId() {
		return ArticleId;
	}
	public void setArticleId(String articleId) {
		ArticleId = articleId;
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
	public String getAuthorIcon() {
		return AuthorIcon;
	}
	public void setAuthorIcon(String authorIcon) {
		AuthorIcon = authorIcon;
	}
	public String getFlag() {
		return Flag;
	}
	public void setFlag(String flag) {
		Flag = flag;
	}
	public String getAuthorName() {
		return AuthorName;
	}
	public void setAuthorName(String authorName) {
		AuthorName = authorName;
	}
	public String getIcon() {
		return Icon;
	}
	public void setIcon(String icon) {
		Icon = icon;
	}
	public String getCount() {
		return Count;
	}
	public void setCount(String count) {
		Count = count;
	}
	public String getJumpData() {
		return jumpData;
	}
	public void setJumpData(String jumpData) {
		this.jumpData = jumpData;
	}
}
