package com.altevan.adviser.bean;

import java.io.Serializable;

/**
 * An opened session: its id, chat room (IM group) id, RTC room id, the server time and whether the
 * media is encrypted (sec 1).
 */
public class OpenInfo implements Serializable {
    private String sessionid;
    private String chatroomid;
    private String roomid;
    /**
     * Kept as the String received; convert it before any arithmetic.
     */
    private String timestamp;
    /**
     * chatroomid and roomid name different rooms: the IM group and the RTC room.
     */
    private int sec;

    public String getSessionid() {
        return sessionid;
    }

    public String getChatroomid() {
        return chatroomid;
    }

    public String getRoomid() {
        return roomid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public int getSec() {
        return sec;
    }
}
