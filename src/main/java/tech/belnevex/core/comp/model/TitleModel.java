/*
 * Describes a title bar bound from JSON by fastjson: background colour and image, background
 * height, title text with its colour and size, and a list of TitleItemModel entries for its items.
 * Sizes and colours are kept as raw strings. The item list starts out empty, and items can be
 * appended one at a time or replaced as a whole.
 */
package tech.belnevex.core.comp.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class TitleModel {
    @JSONField(name = "backgroundColor")
    private String backgroundColor;
    @JSONField(name = "backgroundImg")
    private String backgroundImg;
    @JSONField(name = "bgheight")
    private String bgheight;
    /**
     * Starts as an empty ArrayList, so addItem works without setItem ever being called.
     */
    @JSONField(name = "item")
    private List<TitleItemModel> item = new ArrayList<>();
    @JSONField(name = "title")
    private String title;
    @JSONField(name = "titleColor")
    private String titleColor;
    @JSONField(name = "titleSize")
    private String titleSize;

    public void addItem(TitleItemModel titleItemModel) {
        this.item.add(titleItemModel);
    }

    public String getBackgroundColor() {
        return this.backgroundColor;
    }

    public String getBackgroundImg() {
        return this.backgroundImg;
    }

    public String getBgheight() {
        return this.bgheight;
    }

    /**
     * Returns the live list, so changes made through it also change this model.
     */
    public List<TitleItemModel> getItem() {
        return this.item;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTitleColor() {
        return this.titleColor;
    }

    public String getTitleSize() {
        return this.titleSize;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public void setBgheight(String bgheight) {
        this.bgheight = bgheight;
    }

    /**
     * Replaces the list reference as given. After setItem(null), addItem throws
     * NullPointerException.
     */
    public void setItem(List<TitleItemModel> item) {
        this.item = item;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitleSize(String titleSize) {
        this.titleSize = titleSize;
    }
}
