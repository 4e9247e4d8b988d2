/*
 * Bundles four strings about a call, namely the call id, an info text, a hint message and a
 * success type, each read and written directly by its accessors, with null as the unset value.
 */
package com.altevan.adviser.bean;

public class CusCallInfo {

    private String callid;
    private String info;
    private String hintmsg;
    private String succtype;

    public String getCallid() {
        return callid;
    }

    public void setCallid(String callid) {
        this.callid = callid;
    }

    public String getHintmsg() {
        return hintmsg;
    }

    public void setHintmsg(String hintmsg) {
        this.hintmsg = hintmsg;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getSucctype() {
        return succtype;
    }

    public void setSucctype(String succtype) {
        this.succtype = succtype;
    }

}
