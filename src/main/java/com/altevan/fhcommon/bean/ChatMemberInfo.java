package com.altevan.fhcommon.bean;

import java.io.Serializable;

/**
 * A member of the session's chat room: user id, RTC/IM account id and member type (1 teller,
 * 2 customer, 3 other).
 */
public class ChatMemberInfo implements Serializable {
    private String uid;
    /**
     * The RTC/IM id, which differs from uid.
     */
    private String accid;
    /**
     * 1 teller, 2 customer, 3 other.
     */
    private int memberType;

    public String getUid() {
        return uid;
    }

    public String getAccid() {
        return accid;
    }

    public int getMemberType() {
        return memberType;
    }
}
