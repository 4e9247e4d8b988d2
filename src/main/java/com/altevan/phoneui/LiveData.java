package com.altevan.phoneui;

/**
 * 一次呼叫的客户数据：用户、呼叫类型（1音频，3视频）、呼叫参数和扩展信息，由视频页面转成 SDK 的 CallData。
 */
public class LiveData {
    private String uid;
    private String pwd;
    private String token;
    private int chatMode;
    private String params;
    private String extData;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getChatMode() {
        return chatMode;
    }

    public void setChatMode(int chatMode) {
        this.chatMode = chatMode;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
