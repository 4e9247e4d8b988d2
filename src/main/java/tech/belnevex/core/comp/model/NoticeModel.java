/*
 * Holds a notice-board configuration bound from JSON by fastjson. It carries the board's size,
 * corner radius, background, a login-refresh flag and a list of notice items, and each item can
 * have a left image, a right image and a styled title. getAvailableNoticeList filters that list by
 * each item's start/end time window against the system clock. Item timing is parsed with
 * TextTool.timeMillis, and image validity is checked with TextTool.isEmpty.
 */
package tech.belnevex.core.comp.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

import tech.belnevex.core.comp.utils.TextTool;

public class NoticeModel {
    /**
     * Cache for getAvailableNoticeList; it stays null until that method first runs and is not part
     * of the JSON mapping.
     */
    private List<NoticeItemModel> availableItems;
    @JSONField(name = "backgroundColor")
    private String backgroundColor;
    @JSONField(name = "backgroundImage")
    private String backgroundImage;
    @JSONField(name = "height")
    private int height;
    @JSONField(name = "loginRefresh")
    private boolean loginRefresh;
    @JSONField(name = "noticeList")
    private List<NoticeItemModel> noticeList;
    @JSONField(name = "radius")
    private int radius;
    @JSONField(name = "width")
    private int width;

    /**
     * Builds the filtered list once, keeping only items whose available() is true at that moment,
     * and returns the same cached list on every later call. The result therefore reflects
     * noticeList and the clock as they were at the first call. For example, with items A (no
     * times), B (already ended) and C (not started yet), the first call returns [A], and later
     * calls still return [A] even after C's start time has passed.
     */
    public List<NoticeItemModel> getAvailableNoticeList() {
        if (availableItems == null) {
            availableItems = new ArrayList<>();
            // noticeList must be set before the first call, because the loop iterates it directly
            // and a null list throws NullPointerException. A null element would throw when
            // available() is called on it.
            for (NoticeItemModel noticeItemModel : noticeList) {
                if (noticeItemModel.available()) {
                    availableItems.add(noticeItemModel);
                }
            }
        }
        return availableItems;
    }

    public String getBackgroundColor() {
        return this.backgroundColor;
    }

    public String getBackgroundImage() {
        return this.backgroundImage;
    }

    public int getHeight() {
        return this.height;
    }

    public List<NoticeItemModel> getNoticeList() {
        return this.noticeList;
    }

    public int getRadius() {
        return this.radius;
    }

    public int getWidth() {
        return this.width;
    }

    public boolean isLoginRefresh() {
        return this.loginRefresh;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLoginRefresh(boolean loginRefresh) {
        this.loginRefresh = loginRefresh;
    }

    public void setNoticeList(List<NoticeItemModel> noticeList) {
        this.noticeList = noticeList;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * One image slot of a notice item, with pixel size, path and a spacing value that is kept as
     * an unparsed string.
     */
    public static class NoticeItemImgModel {
        @JSONField(name = "height")
        private int height;
        @JSONField(name = "path")
        private String path;
        @JSONField(name = "space")
        private String space;
        @JSONField(name = "width")
        private int width;

        /**
         * An image counts as usable only if both dimensions are nonzero and the path is non-empty,
         * so height 40, width 0 and path "a.png" gives false. Negative sizes still pass because
         * only zero is rejected.
         */
        public boolean available() {
            return this.height != 0 && this.width != 0 && !TextTool.isEmpty(this.path);
        }

        public int getHeight() {
            return this.height;
        }

        public String getPath() {
            return this.path;
        }

        public String getSpace() {
            return this.space;
        }

        public int getWidth() {
            return this.width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setSpace(String space) {
            this.space = space;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        @Override
        public String toString() {
            return "NoticeItemImgModel{height=" + this.height + ", path='" + this.path + '\'' + ", space='" + this.space + '\'' + ", width=" + this.width + '}';
        }
    }

    public static class NoticeItemTextModel {
        @JSONField(name = "content")
        private String content;
        @JSONField(name = "titleColor")
        private String titleColor;
        @JSONField(name = "titleFont")
        private String titleFont;

        public String getContent() {
            return this.content;
        }

        public String getTitleColor() {
            return this.titleColor;
        }

        public String getTitleFont() {
            return this.titleFont;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTitleColor(String titleColor) {
            this.titleColor = titleColor;
        }

        public void setTitleFont(String titleFont) {
            this.titleFont = titleFont;
        }

        @Override
        public String toString() {
            return "NoticeItemTextModel{content='" + this.content + '\'' + ", titleColor='" + this.titleColor + '\'' + ", titleFont='" + this.titleFont + '\'' + '}';
        }
    }

    /**
     * One notice entry with display parts, an action and source string, and an optional time
     * window given as strings that available() parses.
     */
    public static class NoticeItemModel {
        @JSONField(name = "action")
        private String action;
        @JSONField(name = "contentTitle")
        private String contentTitle;
        @JSONField(name = "createdTime")
        private String createdTime;
        @JSONField(name = "endTime")
        private String endTime;
        @JSONField(name = "index")
        private String index;
        @JSONField(name = "leftImg")
        private NoticeItemImgModel leftImg;
        @JSONField(name = "rightImg")
        private NoticeItemImgModel rightImg;
        @JSONField(name = "src")
        private String src;
        @JSONField(name = "startTime")
        private String startTime;
        @JSONField(name = "title")
        private NoticeItemTextModel title;

        /**
         * An item with neither a start time nor an end time is always shown. Otherwise both
         * strings are converted to epoch milliseconds and compared with the current time, and the
         * start bound is inclusive.
         */
        public boolean available() {
            if (TextTool.isEmpty(this.startTime) && TextTool.isEmpty(this.endTime)) {
                return true;
            }
            // Each bound goes through TextTool.timeMillis even when only one of the two strings is
            // empty, so the value an empty bound gets comes from that helper.
            long timeMillis = TextTool.timeMillis(this.startTime);
            long timeMillis2 = TextTool.timeMillis(this.endTime);
            // Worked example with start 1000 and end 2000: at now 1500 the item is available, at
            // 900 it is hidden because it has not started, and at 2500 it is hidden because it has
            // ended. With end 0 and now 2500 the item stays available.
            long currentTimeMillis = System.currentTimeMillis();
            // An end time of 0 means the notice never expires
            if (currentTimeMillis < timeMillis || (currentTimeMillis > timeMillis2 && timeMillis2 != 0)) {
                return false;
            }
            return true;
        }

        public String getAction() {
            return this.action;
        }

        public String getContentTitle() {
            return this.contentTitle;
        }

        public String getCreatedTime() {
            return this.createdTime;
        }

        public String getEndTime() {
            return this.endTime;
        }

        public String getIndex() {
            return this.index;
        }

        public NoticeItemImgModel getLeftImg() {
            return this.leftImg;
        }

        public NoticeItemImgModel getRightImg() {
            return this.rightImg;
        }

        public String getSrc() {
            return this.src;
        }

        public String getStartTime() {
            return this.startTime;
        }

        public NoticeItemTextModel getTitle() {
            return this.title;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public void setLeftImg(NoticeItemImgModel leftImg) {
            this.leftImg = leftImg;
        }

        public void setRightImg(NoticeItemImgModel rightImg) {
            this.rightImg = rightImg;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setTitle(NoticeItemTextModel title) {
            this.title = title;
        }

        /**
         * Omits action and src, so these two fields do not appear in log output.
         */
        @Override
        public String toString() {
            // A null leftImg, rightImg or title is rendered as "null" by the concatenation.
            return "NoticeItemModel{createdTime='" + this.createdTime + '\'' + ", endTime='" + this.endTime + '\'' + ", index='" + this.index + '\'' + ", leftImg=" + this.leftImg + ", rightImg=" + this.rightImg + ", startTime='" + this.startTime + '\'' + ", title=" + this.title + ", contentTitle=" + this.contentTitle + '}';
        }
    }
}
