package com.melvitix.iap.bean;

/**
 * 富文本中文字的属性；字段名即富文本组件按 Gson 键名读取的名字
 */
public class RichTextTextProperty {
	private String Alignment;
	private String Color;
	private String Font;
	private String Title;
	private String Bold;
	private String Style;
	private String Typeface;

	public String getAlignment() {
		return Alignment;
	}

	public void setAlignment(String alignment) {
		Alignment = alignment;
	}

	public String getColor() {
		return Color;
	}

	public void setColor(String color) {
		Color = color;
	}

	public String getFont() {
		return Font;
	}

	public void setFont(String font) {
		Font = font;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getBold() {
		return Bold;
	}

	public void setBold(String bold) {
		Bold = bold;
	}

	public String getStyle() {
		return Style;
	}

	public void setStyle(String style) {
		Style = style;
	}

	public String getTypeface() {
		return Typeface;
	}

	public void setTypeface(String typeface) {
		Typeface = typeface;
	}
}
