package com.elsario.base.user;

import android.text.TextUtils;

/**
 * The logged-in user of this process, held in memory only: the login screens fill it from the
 * login reply and clearLogin empties it when the user logs out or the session expires.
 */
public class UserInfo {

    private static UserInfo instance;

    private boolean login;
    /**
     * The login id is the mobile phone number the login reply gives (MobilePhone).
     */
    private String loginId = "";
    /**
     * Customer number (CustomerId of the login reply).
     */
    private String cifSeq = "";
    /**
     * The customer's name (Name of the login reply).
     */
    private String userSeq = "";
    /**
     * RegistType of the sign-up reply; emptied once the newcomer offer has been answered.
     */
    private String registType = "";
    /**
     * "Y" when the user may apply for a second loan, else "N".
     */
    private String secondary = "N";
    /**
     * "Y" when the user's loan is a joint loan, else "N".
     */
    private String isCombination = "N";
    private int repaymentCardCount;
    private int cardCount;
    private boolean applying;

    public static UserInfo getInstance() {
        // The class lock makes concurrent first calls create only one instance.
        synchronized (UserInfo.class) {
            if (instance == null) {
                instance = new UserInfo();
            }
        }
        return instance;
    }

    private UserInfo() {
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getLoginId() {
        return loginId;
    }

    /**
     * Setters turn null into "", so these getters never return null.
     */
    public void setLoginId(String loginId) {
        this.loginId = loginId == null ? "" : loginId;
    }

    /**
     * Reads the same field as getLoginId, since the login id is the phone number.
     */
    public String getMobileNumber() {
        return loginId;
    }

    public String getCifSeq() {
        return cifSeq;
    }

    public void setCifSeq(String cifSeq) {
        this.cifSeq = cifSeq == null ? "" : cifSeq;
    }

    public String getUserSeq() {
        return userSeq;
    }

    public void setUserSeq(String userSeq) {
        this.userSeq = userSeq == null ? "" : userSeq;
    }

    public void setRegistType(String registType) {
        this.registType = registType == null ? "" : registType;
    }

    /**
     * True from a sign-up until the newcomer offer has been answered (setRegistType("")).
     */
    public boolean isNewlyRegister() {
        // Any non-empty RegistType counts; its value is not checked.
        return !TextUtils.isEmpty(registType);
    }

    public boolean isSecondary() {
        // Anything but exactly "Y", null included, is false.
        return "Y".equals(secondary);
    }

    public void setSecondary(String secondary) {
        // Stored as given, null too; isSecondary then answers false.
        this.secondary = secondary;
    }

    public String getIsCombination() {
        return isCombination;
    }

    public void setIsCombination(String isCombination) {
        // Stored as given, so getIsCombination can return null.
        this.isCombination = isCombination;
    }

    /**
     * Number of loans the user has to repay.
     */
    public int getRepaymentCardCount() {
        return repaymentCardCount;
    }

    public void setRepaymentCardCount(int repaymentCardCount) {
        this.repaymentCardCount = repaymentCardCount;
    }

    /**
     * Number of credit lines (cards) the user holds.
     */
    public int getCardCount() {
        return cardCount;
    }

    public void setCardCount(int cardCount) {
        this.cardCount = cardCount;
    }

    /**
     * True while a loan application of the user is in progress.
     */
    public boolean isApplying() {
        return applying;
    }

    public void setApplying(boolean applying) {
        this.applying = applying;
    }

    /**
     * Logs the user out of this process: every field goes back to its logged-out value.
     */
    public void clearLogin() {
        // Every field goes back to its initial value, so a field added to the class needs its
        // reset here too.
        login = false;
        loginId = "";
        cifSeq = "";
        userSeq = "";
        registType = "";
        secondary = "N";
        isCombination = "N";
        repaymentCardCount = 0;
        cardCount = 0;
        applying = false;
    }
}
