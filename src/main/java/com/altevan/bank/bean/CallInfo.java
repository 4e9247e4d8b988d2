/*
 * Serializable holder of three strings, a uid, a succtype and a hintmsg, each with a plain getter
 * and setter; nothing is checked and every field starts as null.
 */
package com.altevan.bank.bean;

import java.io.Serializable;

public class CallInfo implements Serializable {
    private String uid;
    private String succtype;
    private String hintmsg;

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid2) {
        this.uid = uid2;
    }

    public String getSucctype() {
        return this.succtype;
    }

    public void setSucctype(String succtype2) {
        this.succtype = succtype2;
    }

    public String getHintmsg() {
        return this.hintmsg;
    }

    public void setHintmsg(String hintmsg2) {
        this.hintmsg = hintmsg2;
    }
}
