/*
 * Plain bean of eight strings: an app id and sign, plus a protocol, a domain name and an AnType
 * for each of the teller and cust sides. Every field starts null, and getters return stored values
 * without defaults or checks.
 */
package com.altevan.fhtrtc.bean;

public class FHZegoExt {

    private String appId;
    private String appSign;

    /**
     * These three teller fields have matching cust fields below, one set per side.
     */
    private String tellerProtocol;
    private String tellerDomainname;
    private String tellerAnType;

    /**
     * The cust-side counterparts of the teller fields; the two groups are set separately.
     */
    private String custAnType;
    private String custProtocol;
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
