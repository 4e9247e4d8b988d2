/*
 * Describes a canvas that fastjson builds from JSON: background color and image, integer width and
 * height, a loginRefresh flag, and a list of CanvasListItem elements. Each item is positioned by
 * string left, top, width and height. An item is either an image item, whose Image holds a path,
 * or a title item, whose Title holds text and styling, and isImageView and isTextView choose
 * between them from the type string. Title adds three alignment checks over its alignment word.
 * The toString methods nest, so printing an item also prints its image and title.
 */
package tech.belnevex.core.comp.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class CanvasModel {

    @JSONField(name = "backgroundColor")
    private String backgroundColor;
    @JSONField(name = "backgroundImage")
    private String backgroundImage;
    /**
     * Starts as an empty ArrayList, so a canvas with no canvasList key iterates zero items;
     * calling setCanvasList(null) still makes getCanvasList return null.
     */
    @JSONField(name = "canvasList")
    private List<CanvasListItem> canvasList = new ArrayList<>();
    /**
     * Primitive int, so a missing height or width key leaves 0, which callers cannot tell apart
     * from an explicit 0.
     */
    @JSONField(name = "height")
    private int height;
    @JSONField(name = "loginRefresh")
    private boolean loginRefresh;
    @JSONField(name = "width")
    private int width;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public List<CanvasListItem> getCanvasList() {
        return canvasList;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * False when the loginRefresh key is absent.
     */
    public boolean isLoginRefresh() {
        return loginRefresh;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setCanvasList(List<CanvasListItem> canvasList) {
        this.canvasList = canvasList;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLoginRefresh(boolean loginRefresh) {
        this.loginRefresh = loginRefresh;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Holds one image path, read from an item's image object.
     */
    public static class Image {
        @JSONField(name = "imgPath")
        private String imgPath;

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        @Override
        public String toString() {
            return "Image{" +
                    "imgPath='" + imgPath + '\'' +
                    '}';
        }
    }

    /**
     * One element placed on the canvas. Its position and size fields are strings, so layout code
     * must parse them. Its type string decides whether image or title applies, and the other of
     * the two may be null.
     */
    public static class CanvasListItem {
        @JSONField(name = "action")
        private String action;
        @JSONField(name = "height")
        private String height;
        @JSONField(name = "image")
        private Image image;
        @JSONField(name = "index")
        private String index;
        /**
         * The field is named isLogin, with getter isLogin() and setter setLogin(); the annotation
         * keeps the JSON key as isLogin regardless.
         */
        @JSONField(name = "isLogin")
        private boolean isLogin;
        @JSONField(name = "left")
        private String left;
        @JSONField(name = "title")
        private Title title;
        @JSONField(name = "top")
        private String top;
        @JSONField(name = "type")
        private String type;
        @JSONField(name = "width")
        private String width;

        public String getAction() {
            return action;
        }

        public String getHeight() {
            return height;
        }

        public Image getImage() {
            return image;
        }

        public String getIndex() {
            return index;
        }

        public String getLeft() {
            return left;
        }

        public Title getTitle() {
            return title;
        }

        public String getTop() {
            return top;
        }

        public String getType() {
            return type;
        }

        public String getWidth() {
            return width;
        }

        /**
         * Constant-first equals gives false for a null type instead of throwing, and the match is
         * case-sensitive, so a type of Image is not an image item.
         */
        public boolean isImageView() {
            return "image".equals(type);
        }

        public boolean isLogin() {
            return isLogin;
        }

        /**
         * Matches only the exact word title. An item whose type is neither value, or null, is
         * false for both checks, so callers need a fallback branch.
         */
        public boolean isTextView() {
            return "title".equals(type);
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setImage(Image image) {
            this.image = image;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public void setLeft(String left) {
            this.left = left;
        }

        /**
         * Named without the is prefix, which pairs it with the isLogin() getter.
         */
        public void setLogin(boolean login) {
            isLogin = login;
        }

        public void setTitle(Title title) {
            this.title = title;
        }

        public void setTop(String top) {
            this.top = top;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        /**
         * Nested image and title print through their own toString, or as null when absent, because
         * string concatenation turns a null reference into null.
         */
        @Override
        public String toString() {
            return "CanvasListItem{" +
                    "action='" + action + '\'' +
                    ", height='" + height + '\'' +
                    ", image=" + image +
                    ", index='" + index + '\'' +
                    ", isLogin=" + isLogin +
                    ", left='" + left + '\'' +
                    ", title=" + title +
                    ", top='" + top + '\'' +
                    ", type='" + type + '\'' +
                    ", width='" + width + '\'' +
                    '}';
        }
    }

    /**
     * Text and styling for a title item. Most values, borderWidth included, are unparsed strings,
     * while radius is an int.
     */
    public static class Title {
        @JSONField(name = "alignment")
        private String alignment;
        @JSONField(name = "backgroundColor")
        private String backgroundColor;
        @JSONField(name = "borderColor")
        private String borderColor;
        @JSONField(name = "borderWidth")
        private String borderWidth;
        @JSONField(name = "content")
        private String content;
        @JSONField(name = "radius")
        private int radius;
        @JSONField(name = "titleColor")
        private String titleColor;
        @JSONField(name = "titleFont")
        private String titleFont;

        public String getAlignment() {
            return alignment;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getBorderColor() {
            return borderColor;
        }

        public String getBorderWidth() {
            return borderWidth;
        }

        public String getContent() {
            return content;
        }

        /**
         * Returns 0 when no radius key was read.
         */
        public int getRadius() {
            return radius;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public String getTitleFont() {
            return titleFont;
        }

        /**
         * All three checks compare constant-first and case-sensitively: an alignment of null or
         * Center makes each one false, so callers should have a default alignment.
         */
        public boolean isCenterAlignment() {
            return "center".equals(alignment);
        }

        public boolean isLeftAlignment() {
            return "left".equals(alignment);
        }

        public boolean isRightAlignment() {
            return "right".equals(alignment);
        }

        public void setAlignment(String alignment) {
            this.alignment = alignment;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setBorderColor(String borderColor) {
            this.borderColor = borderColor;
        }

        public void setBorderWidth(String borderWidth) {
            this.borderWidth = borderWidth;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }

        public void setTitleColor(String titleColor) {
            this.titleColor = titleColor;
        }

        public void setTitleFont(String titleFont) {
            this.titleFont = titleFont;
        }

        /**
         * Every field prints quoted except radius, for example radius=4 but content='Hi'.
         */
        @Override
        public String toString() {
            return "Title{" +
                    "alignment='" + alignment + '\'' +
                    ", backgroundColor='" + backgroundColor + '\'' +
                    ", borderColor='" + borderColor + '\'' +
                    ", borderWidth='" + borderWidth + '\'' +
                    ", content='" + content + '\'' +
                    ", radius=" + radius +
                    ", titleColor='" + titleColor + '\'' +
                    ", titleFont='" + titleFont + '\'' +
                    '}';
        }
    }
}
