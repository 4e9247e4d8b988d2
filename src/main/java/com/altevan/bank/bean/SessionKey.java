/*
 * Serializable pair of strings, a session key and an snonce, stored and returned unchanged; either
 * stays null until its setter runs.
 */
package com.altevan.bank.bean;

import java.io.Serializable;

public class SessionKey implements Serializable {
    private String sessionkey;
    private String snonce;

    public String getSnonce() {
        return this.snonce;
    }

    public void setSnonce(String snonce2) {
        this.snonce = snonce2;
    }

    public String getSessionkey() {
        return this.sessionkey;
    }

    public void setSessionkey(String sessionkey2) {
        this.sessionkey = sessionkey2;
    }
}
