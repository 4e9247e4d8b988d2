/*
 * Holds connection settings as Strings: an app id and sign, plus a protocol, a domain name and an
 * anonymous-login setting for each of the teller and customer sides. Each side's three values are
 * stored in separate fields, so setting one side leaves the other unchanged and null until it is
 * set too.
 */
package com.altevan.adviser.bean;

/**
 * 即构参数
 */
public class FHZegoExt {

    /**
     * Kept as a String here, so any numeric form a consumer needs must be parsed outside this
     * class.
     */
    private String appId;
    /**
     * Stored and returned unchanged, like every field here, and null until set.
     */
    private String appSign;

    /**
     * 坐席方域名协议
     */
    private String tellerProtocol;
    /**
     * 坐席方域名
     */
    private String tellerDomainname;

    /**
     * 坐席方匿名登录
     */
    private String tellerAnType;

    /**
     * 客户方匿名登录
     */
    private String custAnType;

    /**
     * 客户方域名协议
     */
    private String custProtocol;
    /**
     * 客户方域名
     */
    private String custDomainname;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSign() {
        return appSign;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public String getTellerProtocol() {
        return tellerProtocol;
    }

    public void setTellerProtocol(String tellerProtocol) {
        this.tellerProtocol = tellerProtocol;
    }

    public String getTellerDomainname() {
        return tellerDomainname;
    }

    public void setTellerDomainname(String tellerDomainname) {
        this.tellerDomainname = tellerDomainname;
    }

    public String getTellerAnType() {
        return tellerAnType;
    }

    public void setTellerAnType(String tellerAnType) {
        this.tellerAnType = tellerAnType;
    }

    public String getCustAnType() {
        return custAnType;
    }

    public void setCustAnType(String custAnType) {
        this.custAnType = custAnType;
    }

    public String getCustProtocol() {
        return custProtocol;
    }

    public void setCustProtocol(String custProtocol) {
        this.custProtocol = custProtocol;
    }

    public String getCustDomainname() {
        return custDomainname;
    }

    public void setCustDomainname(String custDomainname) {
        this.custDomainname = custDomainname;
    }
}
