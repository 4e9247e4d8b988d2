/*
 * Serializable holder of two flags, isMinVideo and isShowWindow, and a sessionid string, each read
 * and written through a plain getter and setter with no checks; Serializable lets instances travel
 * wherever Java serialization is required.
 */
package com.altevan.phoneui.bean;

import java.io.Serializable;

public class ScreenInfo implements Serializable {
    private boolean isMinVideo;
    private boolean isShowWindow;
    private String sessionid;

    public boolean isMinVideo() {
        return isMinVideo;
    }

    public void setMinVideo(boolean minVideo) {
        isMinVideo = minVideo;
    }

    public boolean isShowWindow() {
        return isShowWindow;
    }

    public void setShowWindow(boolean showWindow) {
        isShowWindow = showWindow;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }
}
