/*
 * Describes a menu block parsed from JSON. It carries block-level layout (size, rows, columns,
 * background), a shared MenuDetailDTO with font and image sizing, and a list of MenuListDTO
 * entries. Each entry has a title, image and action plus its own styling. MenuListDTO implements
 * Comparable on its index string through DimenTool.parseFloat, so a caller can sort menuList into
 * display order with Collections.sort or List.sort. Apart from that ordering, the classes hold
 * values without defaults or validation.
 */
package tech.belnevex.core.comp.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import tech.belnevex.core.comp.utils.DimenTool;

/**
 * 更多菜单列表、标题下菜单
 */
public class MenuModel {

    @JSONField(name = "backgroundColor")
    private String backgroundColor;
    @JSONField(name = "backgroundImage")
    private String backgroundImage;
    /**
     * Boxed Integer: null when the JSON omits columns, so unboxing it into an int without a check
     * throws NullPointerException; rows, height and width behave the same.
     */
    @JSONField(name = "columns")
    private Integer columns;
    @JSONField(name = "height")
    private Integer height;
    /**
     * A Boolean object, so it can be null as well as true or false; using getLoginRefresh()
     * directly in an if unboxes it and throws when the key is missing.
     */
    @JSONField(name = "loginRefresh")
    private Boolean loginRefresh;
    /**
     * Holds font and image sizes for the whole menu. MenuListDTO repeats these fields, and its
     * getters return only the item's own values with no fallback to this block.
     */
    @JSONField(name = "menuDetail")
    private MenuDetailDTO menuDetail;
    /**
     * Stored in JSON array order, because the setter only assigns; callers must sort it when index
     * order matters.
     */
    @JSONField(name = "menuList")
    private List<MenuListDTO> menuList;
    @JSONField(name = "rows")
    private Integer rows;
    /**
     * Wildcard list whose element type is not fixed, so readers cast each element themselves.
     */
    @JSONField(name = "userGroup")
    private List<?> userGroup;
    @JSONField(name = "width")
    private Integer width;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public Integer getColumns() {
        return columns;
    }

    public Integer getHeight() {
        return height;
    }

    public Boolean getLoginRefresh() {
        return loginRefresh;
    }

    public MenuDetailDTO getMenuDetail() {
        return menuDetail;
    }

    public List<MenuListDTO> getMenuList() {
        return menuList;
    }

    public Integer getRows() {
        return rows;
    }

    public List<?> getUserGroup() {
        return userGroup;
    }

    public Integer getWidth() {
        return width;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setColumns(Integer columns) {
        this.columns = columns;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setLoginRefresh(Boolean loginRefresh) {
        this.loginRefresh = loginRefresh;
    }

    public void setMenuDetail(MenuDetailDTO menuDetail) {
        this.menuDetail = menuDetail;
    }

    public void setMenuList(List<MenuListDTO> menuList) {
        this.menuList = menuList;
    }

    public void setRows(Integer rows) {
        this.rows = rows;
    }

    public void setUserGroup(List<?> userGroup) {
        this.userGroup = userGroup;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public static class MenuDetailDTO {

        @JSONField(name = "fontColor")
        private String fontColor;
        @JSONField(name = "fontSize")
        private Integer fontSize;
        @JSONField(name = "imgHeight")
        private Integer imgHeight;
        @JSONField(name = "imgWidth")
        private Integer imgWidth;

        public String getFontColor() {
            return fontColor;
        }

        public Integer getFontSize() {
            return fontSize;
        }

        public Integer getImgHeight() {
            return imgHeight;
        }

        public Integer getImgWidth() {
            return imgWidth;
        }

        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
        }

        public void setFontSize(Integer fontSize) {
            this.fontSize = fontSize;
        }

        public void setImgHeight(Integer imgHeight) {
            this.imgHeight = imgHeight;
        }

        public void setImgWidth(Integer imgWidth) {
            this.imgWidth = imgWidth;
        }
    }

    /**
     * The sort key is the numeric value of index, so Collections.sort(menuList) orders items by
     * index rather than by their position in the JSON.
     */
    public static class MenuListDTO implements Comparable<MenuListDTO> {

        @JSONField(name = "action")
        private String action;
        @JSONField(name = "fontColor")
        private String fontColor;
        @JSONField(name = "fontSize")
        private Integer fontSize;
        @JSONField(name = "img")
        private String img;
        @JSONField(name = "imgHeight")
        private Integer imgHeight;
        @JSONField(name = "imgWidth")
        private Integer imgWidth;
        /**
         * A string, compared as a number by compareTo so "2" sorts before "10"; a missing or
         * non-numeric index counts as 0.
         */
        @JSONField(name = "index")
        private String index;
        @JSONField(name = "title")
        private String title;
        @JSONField(name = "userGroup")
        private List<?> userGroup;

        public String getAction() {
            return action;
        }

        public String getFontColor() {
            return fontColor;
        }

        public Integer getFontSize() {
            return fontSize;
        }

        public String getImg() {
            return img;
        }

        public Integer getImgHeight() {
            return imgHeight;
        }

        public Integer getImgWidth() {
            return imgWidth;
        }

        public String getIndex() {
            return index;
        }

        public String getTitle() {
            return title;
        }

        public List<?> getUserGroup() {
            return userGroup;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
        }

        public void setFontSize(Integer fontSize) {
            this.fontSize = fontSize;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setImgHeight(Integer imgHeight) {
            this.imgHeight = imgHeight;
        }

        public void setImgWidth(Integer imgWidth) {
            this.imgWidth = imgWidth;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUserGroup(List<?> userGroup) {
            this.userGroup = userGroup;
        }

        /**
         * Float.compare returns 0 for equal indices. Because List.sort is stable, such items keep
         * their JSON order, but a TreeSet or TreeMap keyed on these items treats two with the same
         * index as one key. Example: two items that both have index "3" compare as 0, so a TreeSet
         * keeps only the first one added.
         */
        @Override
        public int compareTo(MenuListDTO o) {
            return Float.compare(DimenTool.parseFloat(index), DimenTool.parseFloat(o.index));
        }
    }
}
