/*
 * Describes an incoming call: the call id, the caller's client platform, user type and id, the
 * chat mode, a waiting time, IM and RTC channel names and a nested FHInnerData record. Each field
 * is stored and returned as-is through its getter and setter, with no validation.
 */
package com.altevan.adviser.bean;

import java.io.Serializable;

public class CallIn implements Serializable {
    private String callid;
    private String clientPlatform;    //  客户端平台
    /**
     * Kept as a String here, while CallData stores its user type as an int, so values moving
     * between the two need converting.
     */
    private String utype;      //  用户类型
    private String uid;
    private FHInnerData innerData;
    private int chatmode;
    /**
     * Stays 0 until set; no unit conversion happens in this class.
     */
    private int sec;          //  等待时长
    private String imChannel;
    private String rtcChannel;

    public FHInnerData getInnerData() {
        return innerData;
    }

    public void setInnerData(FHInnerData innerData) {
        this.innerData = innerData;
    }

    public String getCallid() {
        return callid;
    }

    public void setCallid(String callid) {
        this.callid = callid;
    }

    public String getClientPlatform() {
        return clientPlatform;
    }

    public void setClientPlatform(String clientPlatform) {
        this.clientPlatform = clientPlatform;
    }

    public String getUtype() {
        return utype;
    }

    public void setUtype(String utype) {
        this.utype = utype;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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
