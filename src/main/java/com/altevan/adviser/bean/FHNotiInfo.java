/*
 * Carries a notice's content and title, a user id and an int flag, each read and written directly
 * with no checks.
 */
package com.altevan.adviser.bean;

public class FHNotiInfo {

    private String tNoticeContent;
    private String tNoticeTitle;
    private String userId;
    private int tostFlag;


    /**
     * These accessors keep the field's leading t after get and set, giving gettNoticeContent and
     * settNoticeContent, so bean tools see the property as tNoticeContent.
     */
    public String gettNoticeContent() {
        return tNoticeContent;
    }

    public void settNoticeContent(String tNoticeContent) {
        this.tNoticeContent = tNoticeContent;
    }

    public String gettNoticeTitle() {
        return tNoticeTitle;
    }

    public void settNoticeTitle(String tNoticeTitle) {
        this.tNoticeTitle = tNoticeTitle;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getTostFlag() {
        return tostFlag;
    }

    public void setTostFlag(int tostFlag) {
        this.tostFlag = tostFlag;
    }
}
