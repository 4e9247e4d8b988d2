/*
 * Describes one styled item inside a rich-text block: a type, an image URL, text styling, a frame
 * string and jump data, all stored and returned as given.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

public class SubRichTextBean extends BaseBean {

	private String Type;
	private String ImageUrl;
	private RichTextTextProperty TextProperty;
	/**
	 * Kept as a single unparsed string; callers that need its parts must parse it themselves.
	 */
	private String Frame;
	private String jumpData;

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public RichTextTextProperty getTextProperty() {
		return TextProperty;
	}

	public void setTextProperty(RichTextTextProperty textProperty) {
		TextProperty = textProperty;
	}

	public String getFrame() {
		return Frame;
	}

	public void setFrame(String frame) {
		Frame = frame;
	}

	public String getJumpData() {
		return jumpData;
	}

	public void setJumpData(String jumpData) {
		this.jumpData = jumpData;
	}

}
