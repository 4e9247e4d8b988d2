/*
 * Carries the parameters for starting a call: user id, chat mode and user type as ints, and
 * free-form strings for params, extra data, invite code, call type, password, token and business
 * type. It is a plain Serializable bean whose getters and setters read and write the fields
 * directly, without checks.
 */
package com.altevan.adviser.bean;

import java.io.Serializable;

public class CallData implements Serializable {

    private String uid;
    private int chatMode;
    private int utype;
    private String params;
    private String extData;
    private String inviteCode;
    private String callType;
    private String pwd;
    private String token;
    private String businessType;


    /**
     * Leaves every field at its default, null for each String and 0 for chatMode and utype, so
     * callers must set what they need afterwards.
     */
    public CallData() {
    }

    /**
     * Takes utype before chatMode, the reverse of the field order, so CallData("u1", 2, 1, p, e)
     * gives utype 2 and chatMode 1; inviteCode, callType, pwd, token and businessType stay null.
     */
    public CallData(String uid, int utype, int chatMode, String params, String extData) {
        this.uid = uid;
        this.chatMode = chatMode;
        this.utype = utype;
        this.params = params;
        this.extData = extData;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getChatMode() {
        return chatMode;
    }

    public void setChatMode(int chatMode) {
        this.chatMode = chatMode;
    }

    public int getUtype() {
        return utype;
    }

    public void setUtype(int utype) {
        this.utype = utype;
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

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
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

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }
}
