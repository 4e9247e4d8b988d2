/*
 * Carries splash-screen settings bound from JSON by fastjson: two image URLs, border colour and
 * width, a colour string, a title, page and type strings, a time value and a flag for hiding that
 * time. It only stores values; colours and widths stay as raw strings for the caller to interpret.
 * No field is validated or defaulted beyond Java's defaults.
 */
package tech.belnevex.core.comp.model;

import com.alibaba.fastjson.annotation.JSONField;

public class SplashModel {
    @JSONField(name = "borderColor")
    private String borderColor;
    @JSONField(name = "borderWidth")
    private String borderWidth;
    @JSONField(name = "colorStr")
    private String colorStr;
    @JSONField(name = "maxImgUrl")
    private String maxImgUrl;
    @JSONField(name = "minImgUrl")
    private String minImgUrl;
    @JSONField(name = "pageType")
    private String pageType;
    /**
     * When the JSON has no "time" key, this stays 0 because the field is a primitive int. A caller
     * cannot tell that apart from an explicit 0.
     */
    @JSONField(name = "time")
    private int time;
    @JSONField(name = "timeIsHidden")
    private boolean timeIsHidden;
    @JSONField(name = "title")
    private String title;
    @JSONField(name = "type")
    private String type;

    public String getBorderColor() {
        return this.borderColor;
    }

    public String getBorderWidth() {
        return this.borderWidth;
    }

    public String getColorStr() {
        return this.colorStr;
    }

    public String getMaxImgUrl() {
        return this.maxImgUrl;
    }

    public String getMinImgUrl() {
        return this.minImgUrl;
    }

    public String getPageType() {
        return this.pageType;
    }

    public int getTime() {
        return this.time;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public boolean isTimeIsHidden() {
        return this.timeIsHidden;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidth(String borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setColorStr(String colorStr) {
        this.colorStr = colorStr;
    }

    public void setMaxImgUrl(String maxImgUrl) {
        this.maxImgUrl = maxImgUrl;
    }

    public void setMinImgUrl(String minImgUrl) {
        this.minImgUrl = minImgUrl;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTimeIsHidden(boolean timeIsHidden) {
        this.timeIsHidden = timeIsHidden;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
