/*
 * Holds the link and app-type fields shared by Navigator, Tabs and PagerPacket.
 * PacketParser.parseCommonField fills them from JSON keys of the same names: FeedUrl, AppUrl and
 * ExtUrl are resolved against the packet's BaseUrl, while Url, MPSUrl and MPSNativeUrl are kept as
 * sent. All values are strings, IsLogin included, and subclasses inherit Serializable from here.
 */
package com.melvitix.iap.core.bean;

import java.io.Serializable;

/***
 * 基本属性，主页、图文、我的页中均存在
 *
 *
 */

public class BaseBean implements Serializable {
    private static final long serialVersionUID = -1215550140170312347L;
    /**
     * Stored exactly as received; parseCommonField does not resolve it against BaseUrl.
     */
    private String Url;
    private String AppUrl;
    private String FeedUrl;
    private String ExtUrl;
    private String MPSAppId;//订阅号标识
    private String MPSUrl;//订阅号SCM
    private String MPSNativeUrl;//订阅号原生接口
    /**
     * Set only when the source JSON also has MPSAppId.
     */
    private String MPSType;//订阅号类型
    private String IsLogin;//是否需要登陆
    private String AppClass;//应用类型，判定是否本地应用

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getAppUrl() {
        return AppUrl;
    }

    public void setAppUrl(String appUrl) {
        AppUrl = appUrl;
    }

    public String getFeedUrl() {
        return FeedUrl;
    }

    public void setFeedUrl(String feedUrl) {
        FeedUrl = feedUrl;
    }

    public String getExtUrl() {
        return ExtUrl;
    }

    public void setExtUrl(String extUrl) {
        ExtUrl = extUrl;
    }

    public String getMPSAppId() {
        return MPSAppId;
    }

    public void setMPSAppId(String mPSAppId) {
        MPSAppId = mPSAppId;
    }

    public String getMPSUrl() {
        return MPSUrl;
    }

    public void setMPSUrl(String mPSUrl) {
        MPSUrl = mPSUrl;
    }

    public String getMPSNativeUrl() {
        return MPSNativeUrl;
    }

    public void setMPSNativeUrl(String mPSNativeUrl) {
        MPSNativeUrl = mPSNativeUrl;
    }

    public String getMPSType() {
        return MPSType;
    }

    public void setMPSType(String mPSType) {
        MPSType = mPSType;
    }

    public String getIsLogin() {
        return IsLogin;
    }

    public void setIsLogin(String IsLogin) {
        this.IsLogin = IsLogin;
    }

    public String getAppClass() {
        return AppClass;
    }

    public void setAppClass(String appClass) {
        AppClass = appClass;
    }
}
