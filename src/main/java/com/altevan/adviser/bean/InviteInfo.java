/*
 * Describes an invitation: account and session id, the sender, the customer's id, name and phone,
 * a business type, an account bank and a description, plus chat mode, a wait time, IM and RTC
 * channel choices and a nested FHInnerData record. It carries the same chatmode, sec, imChannel,
 * rtcChannel and innerData fields as CallIn, with the same names and types, so code moving data
 * between the two can copy them one to one. Every accessor reads or writes its field directly.
 */
package com.altevan.adviser.bean;

import java.io.Serializable;

public class InviteInfo implements Serializable{
    private String account;
    private String sessionid;
    private String sender;
    private String cusuid;
    private String cusname;
    private String phone;
    private String businessType;
    private String accountBank;
    private String desc;
    /**
     * An int, like CallIn's chatmode, whereas FHBankSafe and FHBankSafeNew hold chat mode as a
     * String; it is 0 until set.
     */
    private int chatmode;
    /**
     * Defaults to 0, and no range or unit check is applied.
     */
    private int sec;
    private FHInnerData innerData;
    /**
     * Both channel strings are null until set, and nothing here checks them against a known list.
     */
    private String imChannel;    // 自定义im选择
    private String rtcChannel;   // 自定义rtc选择

    public FHInnerData getInnerData() {
        return innerData;
    }

    public void setInnerData(FHInnerData innerData) {
        this.innerData = innerData;
    }

    public int getChatmode() {
        return chatmode;
    }

    public void setChatmode(int chatmode) {
        this.chatmode = chatmode;
    }

    public int getSec() {
        return sec;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getCusuid() {
        return cusuid;
    }

    public void setCusuid(String cusuid) {
        this.cusuid = cusuid;
    }

    public String getCusname() {
        return cusname;
    }

    public void setCusname(String cusname) {
        this.cusname = cusname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getAccountBank() {
        return accountBank;
    }

    public void setAccountBank(String accountBank) {
        this.accountBank = accountBank;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImChannel() {
        return imChannel;
    }

    public void setImChannel(String imChannel) {
        this.imChannel = imChannel;
    }

    public String getRtcChannel() {
        return rtcChannel;
    }

    public void setRtcChannel(String rtcChannel) {
        this.rtcChannel = rtcChannel;
    }
}
