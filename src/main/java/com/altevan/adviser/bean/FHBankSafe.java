/*
 * Adds call-related strings to FHSafe: chat mode, call id, params, extra data, IM and RTC channels
 * and inner data. Unlike CallIn and InviteInfo, chat mode is a String, and innerData is held as a
 * String rather than an FHInnerData object, so any structured inner data has to be converted to
 * and from text outside this class.
 */
package com.altevan.adviser.bean;

import com.altevan.fhcommon.bean.FHSafe;

public class FHBankSafe extends FHSafe {

    /**
     * Any text is accepted; nothing here parses it into a number.
     */
    private String chatmode;
    private String callid;
    private String params;
    private String extData;
    private String imChannel;
    private String rtcChannel;
    private String innerData;

    public String getChatmode() {
        return chatmode;
    }

    public void setChatmode(String chatmode) {
        this.chatmode = chatmode;
    }

    public String getCallid() {
        return callid;
    }

    public void setCallid(String callid) {
        this.callid = callid;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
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

    public String getInnerData() {
        return innerData;
    }

    public void setInnerData(String innerData) {
        this.innerData = innerData;
    }
}
