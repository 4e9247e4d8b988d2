package com.altevan.adviser.bean;

import java.io.Serializable;

/**
 * Who sends a signalling message: user id and type (0/1 customer, 2 teller, 3 other).
 */
public class User implements Serializable {
    private String uid;
    /**
     * 0 and 1 both mean customer, so a customer check must accept either; 2 is teller, 3 other.
     */
    private int utype;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getUtype() {
        return utype;
    }

    public void setUtype(int utype) {
        this.utype = utype;
    }
}
