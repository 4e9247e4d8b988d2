/*
 * Holds eight string settings: an app id and app sign, then matching protocol, domain name and
 * AnType values for a teller side and a cust side; IMExt uses it for both its ZEGO and zego
 * fields.
 */
package com.altevan.fhcommon.bean;

import java.io.Serializable;

public class FHZegoExt implements Serializable {
    /**
     * appId is a String even if the value is numeric, so no range or format is checked.
     */
    private String  appId;
    private String  appSign;
    /**
     * The teller fields mirror the cust fields one to one, each stored separately with no shared
     * default.
     */
    private String  tellerProtocol;
    private String  tellerDomainname;
    private String  tellerAnType;
    /**
     * All fields are null until set.
     */
    private String  custAnType;
    private String  custProtocol;
    private String  custDomainname;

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
