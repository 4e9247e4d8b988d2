package com.melvitix.sdk.push.bean;

/**
 * A pass-through message as the app's receiver gets it: the message JSON and what MessageHelper
 * reads from it (content, title, method, jumpData) and from jumpData (jumpType, appId, jumpUrl,
 * isLogin).
 */
public class CustomMessage {

    public String message;
    public String content;
    public String title;
    public String jumpData;
    public String method;
    public String jumpType;
    public String appId;
    public String jumpUrl;
    public String isLogin;

    @Override
    public String toString() {
        return "CustomMessage{message='" + message + "', content='" + content + "', title='" + title
                + "', jumpData='" + jumpData + "', method='" + method + "', jumpType='" + jumpType
                + "', appId='" + appId + "', jumpUrl='" + jumpUrl + "', isLogin='" + isLogin + "'}";
    }
}
