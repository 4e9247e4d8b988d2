/*
 * Data holder for a banner carousel configuration that fastjson fills from JSON, with each field
 * bound by @JSONField to the key of the same name. The nested ImagesDTO list describes each
 * slide's action, image URL, index and user group. Sizes, ratios, spacing and colors arrive as
 * strings, so whoever renders the banner must parse and validate them. The three boolean flags are
 * primitive fields exposed through Boolean getters and setters, so they read false when their key
 * is missing.
 */
package tech.belnevex.core.comp.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BannerModel {

    /**
     * autoScrollInterval : 0
     * currentPageIndicatorTintColor :
     * height :
     * images : [{"action":"","imageUrl":"","index":"0","userGroup":[]}]
     * isInfiniteLoop : false
     * isItemHorizontalCenter : false
     * itemScalingRatio : 0
     * itemSpacing : 0
     * pageControlHidden : false
     * pageControlScalingRatio : 0
     * pageIndicatorTintColor :
     * transformLayouType : normal
     * userGroup : []
     * width :
     */

    @JSONField(name = "autoScrollInterval")
    private Integer autoScrollInterval;
    @JSONField(name = "currentPageIndicatorTintColor")
    private String currentPageIndicatorTintColor;
    /**
     * Height and width are strings, and the sample above shows them empty, so an empty value must
     * be handled before converting it to a size.
     */
    @JSONField(name = "height")
    private String height;
    @JSONField(name = "isInfiniteLoop")
    private boolean isInfiniteLoop;
    @JSONField(name = "isItemHorizontalCenter")
    private boolean isItemHorizontalCenter;
    /**
     * itemScalingRatio, itemSpacing and pageControlScalingRatio are strings even though the sample
     * shows 0, so numeric use needs parsing and a fallback for empty text.
     */
    @JSONField(name = "itemScalingRatio")
    private String itemScalingRatio;
    @JSONField(name = "itemSpacing")
    private String itemSpacing;
    @JSONField(name = "pageControlHidden")
    private boolean pageControlHidden;
    @JSONField(name = "pageControlScalingRatio")
    private String pageControlScalingRatio;
    @JSONField(name = "pageIndicatorTintColor")
    private String pageIndicatorTintColor;
    /**
     * The key is spelled transformLayouType; changing the annotation value would stop it binding
     * to that JSON key. The sample value is normal.
     */
    @JSONField(name = "transformLayouType")
    private String transformLayouType;
    @JSONField(name = "width")
    private String width;
    @JSONField(name = "images")
    private List<ImagesDTO> images;
    /**
     * The element type is a wildcard, so nothing but null can be added through this reference, and
     * each entry read must be checked or cast.
     */
    @JSONField(name = "userGroup")
    private List<?> userGroup;

    /**
     * Boxed Integer that stays null when the key is absent, so unboxing it to int without a check
     * throws NullPointerException.
     */
    public Integer getAutoScrollInterval() {
        return autoScrollInterval;
    }

    public String getCurrentPageIndicatorTintColor() {
        return currentPageIndicatorTintColor;
    }

    public String getHeight() {
        return height;
    }

    /**
     * Autoboxes the primitive field, so this never returns null.
     */
    public Boolean getIsInfiniteLoop() {
        return isInfiniteLoop;
    }

    public Boolean getIsItemHorizontalCenter() {
        return isItemHorizontalCenter;
    }

    public String getItemScalingRatio() {
        return itemScalingRatio;
    }

    public String getItemSpacing() {
        return itemSpacing;
    }

    public Boolean getPageControlHidden() {
        return pageControlHidden;
    }

    public String getPageControlScalingRatio() {
        return pageControlScalingRatio;
    }

    public String getPageIndicatorTintColor() {
        return pageIndicatorTintColor;
    }

    public String getTransformLayouType() {
        return transformLayouType;
    }

    public String getWidth() {
        return width;
    }

    /**
     * Returns the field itself, which is null when no images key was read because no default list
     * is assigned.
     */
    public List<ImagesDTO> getImages() {
        return images;
    }

    public List<?> getUserGroup() {
        return userGroup;
    }

    public void setAutoScrollInterval(Integer autoScrollInterval) {
        this.autoScrollInterval = autoScrollInterval;
    }

    public void setCurrentPageIndicatorTintColor(String currentPageIndicatorTintColor) {
        this.currentPageIndicatorTintColor = currentPageIndicatorTintColor;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * Unboxes the argument, so passing null throws NullPointerException; the same holds for the
     * other two Boolean setters.
     */
    public void setIsInfiniteLoop(Boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
    }

    public void setIsItemHorizontalCenter(Boolean isItemHorizontalCenter) {
        this.isItemHorizontalCenter = isItemHorizontalCenter;
    }

    public void setItemScalingRatio(String itemScalingRatio) {
        this.itemScalingRatio = itemScalingRatio;
    }

    public void setItemSpacing(String itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    public void setPageControlHidden(Boolean pageControlHidden) {
        this.pageControlHidden = pageControlHidden;
    }

    public void setPageControlScalingRatio(String pageControlScalingRatio) {
        this.pageControlScalingRatio = pageControlScalingRatio;
    }

    public void setPageIndicatorTintColor(String pageIndicatorTintColor) {
        this.pageIndicatorTintColor = pageIndicatorTintColor;
    }

    public void setTransformLayouType(String transformLayouType) {
        this.transformLayouType = transformLayouType;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setImages(List<ImagesDTO> images) {
        this.images = images;
    }

    public void setUserGroup(List<?> userGroup) {
        this.userGroup = userGroup;
    }

    /**
     * One banner slide; like the outer class, each field is bound to a same-named JSON key.
     */
    public static class ImagesDTO {
        /**
         * action :
         * imageUrl :
         * index : 0
         * userGroup : []
         */

        @JSONField(name = "action")
        private String action;
        @JSONField(name = "imageUrl")
        private String imageUrl;
        /**
         * Index is text (the sample shows 0), so ordering slides by it needs numeric parsing:
         * compared as strings, 10 sorts before 2.
         */
        @JSONField(name = "index")
        private String index;
        /**
         * Per-slide user group list, separate from the banner-level userGroup; its elements are
         * untyped.
         */
        @JSONField(name = "userGroup")
        private List<?> userGroup;

        public String getAction() {
            return action;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getIndex() {
            return index;
        }

        public List<?> getUserGroup() {
            return userGroup;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public void setUserGroup(List<?> userGroup) {
            this.userGroup = userGroup;
        }
    }
}
