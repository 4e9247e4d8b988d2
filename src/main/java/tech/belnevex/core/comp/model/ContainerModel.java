/*
 * Page container settings that fastjson binds from JSON, each field mapped to the JSON key of the
 * same name. They cover title bar visibility, height and scrolling with default and scrolled
 * TitleModel variants, page type and background color, and an untyped componentsList. Also
 * included are a top image and its height, firstTopStatus, a contraryScreen flag and its height,
 * and a refresh value. The three FIRSTCOMP string constants are public for callers; this class
 * never reads them.
 */
package tech.belnevex.core.comp.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ContainerModel {

	public static final String FIRSTCOMP_SCREEN = "screen";
	public static final String FIRSTCOMP_TITLEBAR = "titleBar";
	public static final String FIRSTCOMP_STATUSBAR = "statusBar";
	/**
	 * Primitive booleans here read false when their key is absent.
	 */
	@JSONField(name = "titleShow")
	private boolean titleShow;

	/**
	 * Heights other than topImgHeight are strings that callers must parse; topImgHeight is an int
	 * that reads 0 when missing.
	 */
	@JSONField(name = "titleHeight")
	private String titleHeight;

	/**
	 * Both TitleModel fields stay null when their key is absent, so their getters can return null.
	 */
	@JSONField(name = "titleScroll")
	private TitleModel titleScroll;

	@JSONField(name = "titleDefault")
	private TitleModel titleDefault;

	@JSONField(name = "pageType")
	private String pageType;

	/**
	 * The field isTitleScroll pairs with getter isTitleScroll() and setter setIsTitleScroll(); the
	 * annotation fixes the JSON key as isTitleScroll.
	 */
	@JSONField(name = "isTitleScroll")
	private boolean isTitleScroll;

	@JSONField(name = "pageBackgroundColor")
	private String pageBackgroundColor;

	/**
	 * Declared as Object, so readers must check the runtime type of whatever the JSON held before
	 * iterating it.
	 */
	@JSONField(name = "componentsList")
	private Object componentsList;

	@JSONField(name = "topImgSrc")
	private String topImgSrc;

	@JSONField(name = "topImgHeight")
	private int topImgHeight;

	@JSONField(name = "firstTopStatus")
	private String firstTopStatus;

	@JSONField(name = "contraryScreen")
	private boolean contraryScreen;

	@JSONField(name = "contraryScreenHeight")
	private String contraryScreenHeight;

	/**
	 * Kept as raw text; nothing in this class interprets it.
	 */
	@JSONField(name = "refresh")
	private String refresh;

	public Object getComponentsList() {
		return componentsList;
	}

	public String getContraryScreenHeight() {
		return contraryScreenHeight;
	}

	public String getFirstTopStatus() {
		return firstTopStatus;
	}

	public String getPageBackgroundColor() {
		return pageBackgroundColor;
	}

	public String getPageType() {
		return pageType;
	}

	public String getRefresh() {
		return refresh;
	}

	public TitleModel getTitleDefault() {
		return titleDefault;
	}

	public String getTitleHeight() {
		return titleHeight;
	}

	public TitleModel getTitleScroll() {
		return titleScroll;
	}

	public int getTopImgHeight() {
		return topImgHeight;
	}

	public String getTopImgSrc() {
		return topImgSrc;
	}

	public boolean isContraryScreen() {
		return contraryScreen;
	}

	public boolean isTitleScroll() {
		return isTitleScroll;
	}

	public boolean isTitleShow() {
		return titleShow;
	}

	public void setComponentsList(Object componentsList) {
		this.componentsList = componentsList;
	}

	public void setContraryScreen(boolean contraryScreen) {
		this.contraryScreen = contraryScreen;
	}

	public void setContraryScreenHeight(String contraryScreenHeight) {
		this.contraryScreenHeight = contraryScreenHeight;
	}

	public void setFirstTopStatus(String firstTopStatus) {
		this.firstTopStatus = firstTopStatus;
	}

	public void setIsTitleScroll(boolean isTitleScroll) {
		this.isTitleScroll = isTitleScroll;
	}

	public void setPageBackgroundColor(String pageBackgroundColor) {
		this.pageBackgroundColor = pageBackgroundColor;
	}

	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	public void setRefresh(String refresh) {
		this.refresh = refresh;
	}

	public void setTitleDefault(TitleModel titleDefault) {
		this.titleDefault = titleDefault;
	}

	public void setTitleHeight(String titleHeight) {
		this.titleHeight = titleHeight;
	}

	public void setTitleScroll(TitleModel titleScroll) {
		this.titleScroll = titleScroll;
	}

	public void setTitleShow(boolean titleShow) {
		this.titleShow = titleShow;
	}

	public void setTopImgHeight(int topImgHeight) {
		this.topImgHeight = topImgHeight;
	}

	public void setTopImgSrc(String topImgSrc) {
		this.topImgSrc = topImgSrc;
	}

	/**
	 * Nested TitleModels print through their own toString; contraryScreen is printed inside
	 * quotes, for example contraryScreen='true', even though it is a boolean.
	 */
	@Override public String toString() {
		return "ContainerModel{" + "titleShow=" + titleShow + ", titleHeight='" + titleHeight + '\'' + ", titleScroll=" + titleScroll + ", titleDefault=" + titleDefault + ", pageType='" + pageType + '\'' + ", isTitleScroll=" + isTitleScroll + ", pageBackgroundColor='" + pageBackgroundColor + '\'' + ", componentsList=" + componentsList + ", topImgSrc='" + topImgSrc + '\'' + ", topImgHeight=" + topImgHeight + ", firstTopStatus='" + firstTopStatus + '\'' + ", contraryScreen='" + contraryScreen + '\'' + ", contraryScreenHeight='" + contraryScreenHeight + '\'' + ", refresh='" + refresh + '\'' + '}';
	}
}
