/*
 * Models a bottom navigation bar parsed from JSON: an NTBModel with bar-wide styling and an
 * ordered list of NTBItemModel tabs. Besides its parsed values, each tab keeps a set of default
 * slots that are not read from JSON. addParams copies the bar's font size, image size and colours
 * into those slots. Each tab getter then resolves its value as tab value first, then bar default,
 * then a hard-coded fallback. addParams must therefore run on each tab before its getters are used
 * for layout, or the bar-level values are ignored. Tab height is stored raw and converted with
 * DimenTool.mad2px on every read.
 */
package tech.belnevex.core.comp.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

import tech.belnevex.core.comp.utils.DimenTool;
import tech.belnevex.core.comp.utils.TextTool;

/**
 * 底部导航栏Model
 */
public class NTBModel {

    /**
     * Appends to the list created when the field is initialised, so no null check is needed; bar
     * defaults are not applied here, because addParams does that separately.
     */
    public void addItems(NTBItemModel model) {
        items.add(model);
    }

    public List<NTBItemModel> getItems() {
        return items;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    /**
     * Raw bar-wide value; unlike the NTBItemModel getters, these apply no fallback, so 0 means the
     * JSON gave none.
     */
    public int getFontsize() {
        return fontsize;
    }

    public int getImgSize() {
        return imgSize;
    }

    public String getSelectedColor() {
        return selectedColor;
    }

    /**
     * Returns the raw value; the pixel conversion happens only in NTBItemModel.getTabHeight, which
     * is why addParams passes this unconverted value.
     */
    public int getTabHeight() {
        return tabHeight;
    }

    public String getType() {
        return type;
    }

    public String getUnselectedColor() {
        return unselectedColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setFontsize(int fontsize) {
        this.fontsize = fontsize;
    }

    public void setImgSize(int imgSize) {
        this.imgSize = imgSize;
    }

    public void setSelectedColor(String selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setTabHeight(int tabHeight) {
        this.tabHeight = tabHeight;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnselectedColor(String unselectedColor) {
        this.unselectedColor = unselectedColor;
    }

    public static class NTBItemModel {

        /**
         * The bar's font size, copied in by addParams; used only when the tab's own fontsize is 0
         * or negative.
         */
        private int defaultFontsize;
        private int defaultImgSize;
        @JSONField(name = "bindPageType")
        private String bindPageType;
        @JSONField(name = "backgroundColor")
        private String backgroundColor;
        @JSONField(name = "backgroundImage")
        private String backgroundImage;
        @JSONField(name = "fontsize")
        private int fontsize;
        @JSONField(name = "img")
        private String img;
        @JSONField(name = "index")
        private String index;
        @JSONField(name = "isLogin")
        private String isLogin;
        @JSONField(name = "name")
        private String name;
        @JSONField(name = "pageId")
        private String pageId;
        @JSONField(name = "selectedImg")
        private String selectedImg;
        @JSONField(name = "src")
        private String src;
        @JSONField(name = "visibility")
        private String visibility;
        @JSONField(name = "type")
        private String type;
        @JSONField(name = "selectedColor")
        private String selectedColor;
        @JSONField(name = "unselectedColor")
        private String unselectedColor;
        @JSONField(name = "imgSize")
        private int imgSize;
        @JSONField(name = "tabHeight")
        private int tabHeight;
        @JSONField(name = "bottomMargin")
        private int bottomMargin;
        @JSONField(name = "loginId")
        private String loginId;
        @JSONField(name = "action")
        private String action;

        /**
         * Font size, image size and both colours go into the default slots, so a value set on the
         * tab still wins. Tab height and background colour, however, are written straight into the
         * tab's own fields and overwrite whatever the tab's JSON held. Example: a tab with its own
         * backgroundColor, after addParams with a bar backgroundColor, reports the bar's colour,
         * even when that colour is null.
         */
        public void addParams(NTBModel model) {
            this.setTabHeight(model.getTabHeight());
            this.setBackgroundColor(model.getBackgroundColor());
            this.setDefaultFontsize(model.getFontsize());
            this.setDefaultImgSize(model.getImgSize());
            this.setDefaultSelectedColor(model.getSelectedColor());
            this.setDefaultUnselectedColor(model.getUnselectedColor());
        }

        public String getAction() {
            return action;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getBackgroundImage() {
            return backgroundImage;
        }

        public String getBindPageType() {
            return bindPageType;
        }

        public int getBottomMargin() {
            return bottomMargin;
        }

        /**
         * Example: tab fontsize 0 and bar fontsize 24 gives 24; both 0 gives 20. The int is
         * widened to float for DimenTool.mad2sp.
         */
        public float getFontsize() {
            return fontsize > 0 ? fontsize
                    : defaultFontsize > 0 ? defaultFontsize
                    : 20;
        }

        /**
         * 字体大小转换为sp单位
         */
        public float getFontsizeSP() {
            return DimenTool.mad2sp(getFontsize());
        }

        public String getImg() {
            return img;
        }

        /**
         * Same fallback as getFontsize, with 50 as the last step; a negative value counts as
         * missing because the test is > 0.
         */
        public int getImgSize() {
            return imgSize > 0 ? imgSize
                    : defaultImgSize > 0 ? defaultImgSize
                    : 50;
        }

        public String getIndex() {
            return index;
        }

        /**
         * Numeric form of index. It returns the parsed int when TextTool.isIntString accepts the
         * string and -1 otherwise, so -1 also stands for a missing index. Example: "3" gives 3.
         */
        public int getIndexID() {
            if (TextTool.isIntString(index)) {
                return Integer.parseInt(index);
            }
            return -1;
        }

        public String getIsLogin() {
            return isLogin;
        }

        public String getLoginId() {
            return loginId;
        }

        public String getName() {
            return name;
        }

        public String getPageId() {
            return pageId;
        }

        /**
         * Validity is decided by TextTool.isColorString. A malformed tab colour falls through to
         * the bar's defaultSelectedColor and then to the hard-coded literal, so the invalid tab
         * value is never returned.
         */
        public String getSelectedColor() {
            return TextTool.isColorString(selectedColor) ? selectedColor
                    : TextTool.isColorString(defaultSelectedColor) ? defaultSelectedColor
                    : "#4169E1";
        }

        public String getSelectedImg() {
            return selectedImg;
        }

        public String getSrc() {
            return src;
        }

        /**
         * Converts on every call, so storing the result back with setTabHeight would convert it
         * twice; setTabHeight expects the raw value.
         */
        public int getTabHeight() {
            return DimenTool.mad2px(tabHeight);
        }

        /**
         * When TextTool.isEmpty reports the type as empty, it reads as TYPE_NORMAL; any other
         * string, including an unknown one, is returned unchanged.
         */
        public String getType() {
            return TextTool.isEmpty(type) ? NTBItemModel.TYPE_NORMAL : type;
        }

        /**
         * Same validity chain as getSelectedColor, ending at a different literal.
         */
        public String getUnselectedColor() {
            return TextTool.isColorString(unselectedColor) ? unselectedColor
                    : TextTool.isColorString(defaultUnselectedColor) ? defaultUnselectedColor
                    : "#708090";
        }

        public String getVisibility() {
            return visibility;
        }

        /**
         * Bar-level colours set by addParams. They may themselves be invalid, in which case the
         * literal fallbacks apply.
         */
        private String defaultSelectedColor;
        private String defaultUnselectedColor;

        public void setAction(String action) {
            this.action = action;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setBackgroundImage(String backgroundImage) {
            this.backgroundImage = backgroundImage;
        }

        public void setBindPageType(String bindPageType) {
            this.bindPageType = bindPageType;
        }

        public void setBottomMargin(int bottomMargin) {
            this.bottomMargin = bottomMargin;
        }

        public void setDefaultFontsize(int defaultFontsize) {
            this.defaultFontsize = defaultFontsize;
        }

        public void setDefaultImgSize(int defaultImgSize) {
            this.defaultImgSize = defaultImgSize;
        }

        public void setDefaultSelectedColor(String defaultSelectedColor) {
            this.defaultSelectedColor = defaultSelectedColor;
        }

        public void setDefaultUnselectedColor(String defaultUnselectedColor) {
            this.defaultUnselectedColor = defaultUnselectedColor;
        }

        public void setFontsize(int fontsize) {
            this.fontsize = fontsize;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setImgSize(int imgSize) {
            this.imgSize = imgSize;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public void setIsLogin(String isLogin) {
            this.isLogin = isLogin;
        }

        public void setLoginId(String loginId) {
            this.loginId = loginId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }

        public void setSelectedColor(String selectedColor) {
            this.selectedColor = selectedColor;
        }

        public void setSelectedImg(String selectedImg) {
            this.selectedImg = selectedImg;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public void setTabHeight(int tabHeight) {
            this.tabHeight = tabHeight;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUnselectedColor(String unselectedColor) {
            this.unselectedColor = unselectedColor;
        }

        public void setVisibility(String visibility) {
            this.visibility = visibility;
        }

        /**
         * The two type strings this class names; getType falls back to TYPE_NORMAL.
         */
        public static final String TYPE_SPECIAL = "special";
        public static final String TYPE_NORMAL = "normal";

        /**
         * Prints the raw fields, not the resolved values: the default* fields are left out, and
         * fontsize and tabHeight appear as parsed, before any fallback or pixel conversion.
         */
        @Override
        public String toString() {
            return "NTBItemModel{" +
                    "backgroundColor='" + backgroundColor + '\'' +
                    ", backgroundImage='" + backgroundImage + '\'' +
                    ", fontsize=" + fontsize +
                    ", img='" + img + '\'' +
                    ", index='" + index + '\'' +
                    ", isLogin='" + isLogin + '\'' +
                    ", name='" + name + '\'' +
                    ", pageId='" + pageId + '\'' +
                    ", selectedImg='" + selectedImg + '\'' +
                    ", src='" + src + '\'' +
                    ", visibility='" + visibility + '\'' +
                    ", selectedColor='" + selectedColor + '\'' +
                    ", tabHeight=" + tabHeight +
                    ", type='" + type + '\'' +
                    ", unselectedColor='" + unselectedColor + '\'' +
                    ", imgSize=" + imgSize +
                    ", bottomMargin " + bottomMargin + "，bindPageType" + bindPageType + "，" + loginId +
                    ",action" + action +
                    '}';
        }
    }

    public NTBModel() {
    }

    @JSONField(name = "backgroundColor")
    private String backgroundColor;
    @JSONField(name = "backgroundImage")
    private String backgroundImage;
    /**
     * Bar-wide default. An int left at 0 means absent, which is why the tab getters test > 0
     * before using it; imgSize works the same way.
     */
    @JSONField(name = "fontsize")
    private int fontsize;
    @JSONField(name = "imgSize")
    private int imgSize;
    @JSONField(name = "selectedColor")
    private String selectedColor;
    @JSONField(name = "tabHeight")
    private int tabHeight;
    @JSONField(name = "type")
    private String type;
    @JSONField(name = "unselectedColor")
    private String unselectedColor;
    /**
     * Initialised here so addItems can append to a freshly constructed NTBModel without a null
     * check.
     */
    @JSONField(name = "items")
    private List<NTBItemModel> items = new ArrayList<>();

}
