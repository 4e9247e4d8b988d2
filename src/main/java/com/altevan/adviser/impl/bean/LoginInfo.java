package com.altevan.adviser.impl.bean;

/**
 * The credentials of the teller logged in: user id, password and verification code.
 */
public class LoginInfo {
    public String uid;
    public String pwd;
    /**
     * Plain public fields; nothing here checks or clears them.
     */
    public String code;
}
