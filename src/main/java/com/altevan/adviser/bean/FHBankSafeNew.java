/*
 * Collects login and call parameters in one flat Serializable bean: user id and type, access and
 * refresh tokens, an app key, a code, a password, and the same chat mode, call id, params, extra
 * data, IM and RTC channel and inner data strings that FHBankSafe holds. Unlike FHBankSafe it does
 * not extend FHSafe, so it carries only the fields declared here. Every field is a String that
 * stays null until its setter runs, and no accessor checks or changes the value.
 */
package com.altevan.adviser.bean;

import java.io.Serializable;

/**
 * 银行登陆参数设置
 */
public class FHBankSafeNew implements Serializable {

    private String uid;
    /**
     * Its accessors are spelled getuType and setuType, keeping the field's lower-case first letter
     * after get and set.
     */
    private String uType;
    private String accesstoken;
    private String appKey;
    private String code;
    private String refreshtoken;
    private String pwd;
    private String chatMode;
    /**
     * Named callId here, while CallIn, AgreeInfo and FHBankSafe use callid, so a name-based
     * mapping sees them as different property names.
     */
    private String callId;
    private String params;
    private String extData;
    private String imChannel;
    private String rtcChannel;
    private String innerData;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getuType() {
        return uType;
    }

    public void setuType(String uType) {
        this.uType = uType;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRefreshtoken() {
        return refreshtoken;
    }

    public void setRefreshtoken(String refreshtoken) {
        this.refreshtoken = refreshtoken;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getChatMode() {
        return chatMode;
    }

    public void setChatMode(String chatMode) {
        this.chatMode = chatMode;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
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

    public String getImChannel() {
        return imChannel;
    }

    public void setImChannel(String imChannel) {
        this.imChannel = imChannel;
    }

    public String getRtcChannel() {
        return rtcChannel;
    }

    public void setRtcChannel(String rtcChannel) {
        this.rtcChannel = rtcChannel;
    }

    public String getInnerData() {
        return innerData;
    }

    public void setInnerData(String innerData) {
        this.innerData = innerData;
    }
}
