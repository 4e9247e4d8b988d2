/*
 * Extends FHSafe with a session id and four more strings: transfer, customer, an exception-close
 * indicator and an end method.
 */
package com.altevan.adviser.bean;

import com.altevan.fhcommon.bean.FHSafe;

public class FHTellerSafe extends FHSafe {

    private String sessionid;
    private String transfer;
    private String customer;
    /**
     * Held as a String, not a boolean, so the text that marks an exceptional close comes from the
     * caller; no value is checked or converted here.
     */
    private String isExceptClose;
    private String endMethod;

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getTransfer() {
        return transfer;
    }

    public void setTransfer(String transfer) {
        this.transfer = transfer;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getIsExceptClose() {
        return isExceptClose;
    }

    public void setIsExceptClose(String isExceptClose) {
        this.isExceptClose = isExceptClose;
    }

    public String getEndMethod() {
        return endMethod;
    }

    public void setEndMethod(String endMethod) {
        this.endMethod = endMethod;
    }
}
