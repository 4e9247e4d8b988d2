/*
 * Describes a pop-up image bound from JSON by fastjson: the main image URL and size, the image and
 * size for a cancel control, an action string and an index. All sizes are kept as strings and are
 * passed through without being parsed or validated. enable() is the only logic in the class.
 */
package tech.belnevex.core.comp.model;

import com.alibaba.fastjson.annotation.JSONField;

import tech.belnevex.core.comp.utils.TextTool;

public class PopupItemModel {
    @JSONField(name = "action")
    private String action;
    @JSONField(name = "cancelHeight")
    private String cancelHeight;
    @JSONField(name = "cancelImgUrl")
    private String cancelImgUrl;
    @JSONField(name = "cancelWidth")
    private String cancelWidth;
    @JSONField(name = "height")
    private String height;
    @JSONField(name = "imgUrl")
    private String imgUrl;
    @JSONField(name = "index")
    private String index;
    @JSONField(name = "width")
    private String width;

    /**
     * The pop-up counts as enabled only when imgUrl is non-empty. The action, cancel image and
     * sizes do not affect the result, so an item with only imgUrl set is still enabled.
     */
    public boolean enable() {
        return !TextTool.isEmpty(this.imgUrl);
    }

    public String getAction() {
        return this.action;
    }

    public String getCancelHeight() {
        return this.cancelHeight;
    }

    public String getCancelImgUrl() {
        return this.cancelImgUrl;
    }

    public String getCancelWidth() {
        return this.cancelWidth;
    }

    public String getHeight() {
        return this.height;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public String getIndex() {
        return this.index;
    }

    public String getWidth() {
        return this.width;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCancelHeight(String cancelHeight) {
        this.cancelHeight = cancelHeight;
    }

    public void setCancelImgUrl(String cancelImgUrl) {
        this.cancelImgUrl = cancelImgUrl;
    }

    public void setCancelWidth(String cancelWidth) {
        this.cancelWidth = cancelWidth;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
