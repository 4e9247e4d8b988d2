package tech.belnevex.core.comp.model;

import com.alibaba.fastjson.annotation.JSONField;

import tech.belnevex.core.comp.utils.TextTool;

/**
 * One floating button entry of ad_home.json; height is the vertical offset on the 750 design
 * scale, kept as a string as sent in the JSON.
 */
public class FloatItemModel {
    @JSONField(name = "action")
    private String action;
    /**
     * Left as a string; whoever positions the button converts it to px.
     */
    @JSONField(name = "height")
    private String height;
    @JSONField(name = "imgUrl")
    private String imgUrl;

    /**
     * Like PopupItemModel, an entry is usable as soon as it has an image.
     */
    public boolean enable() {
        // Only the image is checked, so action and height may still be null on an enabled entry.
        return !TextTool.isEmpty(this.imgUrl);
    }

    public String getAction() {
        return this.action;
    }

    public String getHeight() {
        return this.height;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
