/*
 * Serializable pair of strings, a notice message and a callId, read and written through plain
 * accessors with no checks.
 */
package com.altevan.bean;

import java.io.Serializable;

public class NoticeMsg implements Serializable{
    private String noticeMsg;
    private String callId;

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }
}
