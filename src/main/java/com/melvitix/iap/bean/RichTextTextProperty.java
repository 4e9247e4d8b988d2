/*
 * Text styling for rich text: alignment, colour, font, title, bold, style and typeface, all
 * strings with setters only. Values are stored unchecked, so an invalid colour or alignment passes
 * through unchanged.
 */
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

	public void setAlignment(String alignment) {
		Alignment = alignment;
	}

	public void setColor(String color) {
		Color = color;
	}

	public void setFont(String font) {
		Font = font;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public void setBold(String bold) {
		Bold = bold;
	}

	public void setStyle(String style) {
		Style = style;
	}

	public void setTypeface(String typeface) {
		Typeface = typeface;
	}
}
