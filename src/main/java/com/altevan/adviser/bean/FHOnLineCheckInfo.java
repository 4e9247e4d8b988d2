package com.altevan.adviser.bean;

import java.io.Serializable;

/**
 * The server's "are you still there" check for a call.
 */
public class FHOnLineCheckInfo implements Serializable {
    /**
     * Has only a getter; callId stays null unless the message supplies it.
     */
    private String callId;

    public String getCallId() {
        return callId;
    }
}
