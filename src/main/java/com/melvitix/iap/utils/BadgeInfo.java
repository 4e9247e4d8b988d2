/*
 * Process-wide singleton that holds unread and total counts for notices and activities, plus which
 * notice tab to show. Callers set and read each field directly; nothing here derives one count
 * from another. Every count starts at 0, and the setters accept any int without checks.
 */
package com.melvitix.iap.utils;

public class BadgeInfo {
    private int noticeUnreadCount; //公告未读数
    private int activityUnreadCount; //活动未读数
    private int noticeCount;//公告总数
    private int activityCount;//活动总数
    private int announcementCount;//公告数
    private int tabNoticeIndex; //公告显示哪个tab下标

    /**
     * Created once by getInstance and kept for the life of the process, so counts set on one
     * screen are visible to every later caller.
     */
    private static BadgeInfo instale;

    public static BadgeInfo getInstance() {
        if (instale == null) {
            synchronized (BadgeInfo.class) {
                if (instale == null) {
                    instale = new BadgeInfo();
                }
            }
        }
        return instale;
    }

    public int getNoticeUnreadCount() {
        return noticeUnreadCount;
    }

    public void setNoticeUnreadCount(int noticeUnreadCount) {
        this.noticeUnreadCount = noticeUnreadCount;
    }

    public int getActivityUnreadCount() {
        return activityUnreadCount;
    }

    public void setActivityUnreadCount(int activityUnreadCount) {
        this.activityUnreadCount = activityUnreadCount;
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    public void setNoticeCount(int noticeCount) {
        this.noticeCount = noticeCount;
    }

    public int getActivityCount() {
        return activityCount;
    }

    public void setActivityCount(int activityCount) {
        this.activityCount = activityCount;
    }

    public int getAnnouncementCount() {
        return announcementCount;
    }

    public void setAnnouncementCount(int announcementCount) {
        this.announcementCount = announcementCount;
    }

    public int getTabNoticeIndex() {
        return tabNoticeIndex;
    }

    public void setTabNoticeIndex(int tabNoticeIndex) {
        this.tabNoticeIndex = tabNoticeIndex;
    }
}
