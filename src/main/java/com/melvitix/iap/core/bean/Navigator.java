/*
 * Carries a parsed boot packet: app name, server BaseUrl, splash and login-background images, and
 * the tab list, all filled by PacketParser.parseNavigator. Image URLs arrive already resolved
 * against BaseUrl. isClick is never set by the parser and starts false.
 */
package com.melvitix.iap.core.bean;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * 主页菜单总导航内容，一个Navigator归属于一个应用
 *
 *
 */

public class Navigator extends BaseBean implements Serializable {
    private static final long serialVersionUID = -6438172756878669074L;
    private String AppName; //应用名称
    private String BaseUrl; //应用服务器地址
    private String SplashImgUrl; //欢迎页图片
    /**
     * Holds only absolute addresses, so a relative SplashUrl in the packet leaves this null.
     */
    private String SplashUrl; //欢迎页跳转地址
    private ArrayList<Tabs> Tabs; //总导航的Tab
    private boolean isClick=false;

    public String getLoginBgImg() {
        return loginBgImg;
    }

    public void setLoginBgImg(String loginBgImg) {
        this.loginBgImg = loginBgImg;
    }

    private String loginBgImg;

    public String getSplashImgUrl() {
        return SplashImgUrl;
    }

    public void setSplashImgUrl(String splashImgUrl) {
        SplashImgUrl = splashImgUrl;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getBaseUrl() {
        return BaseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        BaseUrl = baseUrl;
    }

    public ArrayList<Tabs> getTabs() {
        return Tabs;
    }

    public void setTabs(ArrayList<Tabs> tabs) {
        Tabs = tabs;
    }

    /**
     * False both for a null list, as when the packet had no Tabs key, and for an empty one.
     */
    public boolean hasTabs() {
        if (Tabs == null || Tabs.size() == 0) {
            return false;
        }

        return true;
    }

    public String getSplashUrl() {
        return SplashUrl;
    }

    public void setSplashUrl(String splashUrl) {
        SplashUrl = splashUrl;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    /**
     * The SplashImgUrl value exactly as received, before BaseUrl resolution; SplashImgUrl holds
     * the resolved form.
     */
    private String NewSplashUrl; //新的欢迎页地址

    public String getNewSplashUrl() {
        return NewSplashUrl;
    }

    public void setNewSplashUrl(String newSplashUrl) {
        NewSplashUrl = newSplashUrl;
    }
}
