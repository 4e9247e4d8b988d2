package com.altevan.adviser.bean;

import com.altevan.fhcommon.bean.ChatMemberInfo;

import java.io.Serializable;

/**
 * The members of a chat room.
 */
public class Ids implements Serializable {
    /**
     * May be null: nothing here sets it, so check before iterating.
     */
    private ChatMemberInfo[] data;

    public ChatMemberInfo[] getData() {
        return data;
    }
}
