package com.altevan.bank.bean;

import java.io.Serializable;

/**
 * The session a customer joins: the teller's id, the server time, session id, RTC room id and
 * chat room (IM group) id.
 */
public class JoinInfo implements Serializable {
    private String tellerUid;
    /**
     * Kept as the server's text and never parsed here.
     */
    private String timestamp;
    /**
     * Three separate ids: the session, the RTC room and the IM group.
     */
    private String sessionid;
    private String roomid;
    private String chatroomid;

    public String getTellerUid() {
        return tellerUid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getRoomid() {
        return roomid;
    }

    public String getChatroomid() {
        return chatroomid;
    }
}
