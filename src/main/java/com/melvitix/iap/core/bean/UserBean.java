/*
 * Holds eight user-profile values, all kept as strings, in a Serializable bean with one plain
 * getter and setter per field and no validation, so any field may be null until it is set.
 */
package com.melvitix.iap.core.bean;

import java.io.Serializable;

public class UserBean implements Serializable {
    /**
     * Fields start with a capital letter, so each setter's lowercase parameter does not shadow its
     * field, and the bare assignment reaches the field without needing this.
     */
    private String UserName;
    private String TdLoginTimes;
    /**
     * Time and count values such as this one stay as raw strings; nothing here parses them or
     * checks their format.
     */
    private String LastLoginTime;
    private String FirstLoginFlag;
    private String SecreNotice;
    private String CtMobilePhone;
    private String AuthModes;
    private String KeyType;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getTdLoginTimes() {
        return TdLoginTimes;
    }

    public void setTdLoginTimes(String tdLoginTimes) {
        TdLoginTimes = tdLoginTimes;
    }

    public String getLastLoginTime() {
        return LastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        LastLoginTime = lastLoginTime;
    }

    public String getFirstLoginFlag() {
        return FirstLoginFlag;
    }

    public void setFirstLoginFlag(String firstLoginFlag) {
        FirstLoginFlag = firstLoginFlag;
    }

    public String getSecreNotice() {
        return SecreNotice;
    }

    public void setSecreNotice(String secreNotice) {
        SecreNotice = secreNotice;
    }

    public String getCtMobilePhone() {
        return CtMobilePhone;
    }

    public void setCtMobilePhone(String ctMobilePhone) {
        CtMobilePhone = ctMobilePhone;
    }

    public String getAuthModes() {
        return AuthModes;
    }

    public void setAuthModes(String authModes) {
        AuthModes = authModes;
    }

    public String getKeyType() {
        return KeyType;
    }

    public void setKeyType(String keyType) {
        KeyType = keyType;
    }
}
