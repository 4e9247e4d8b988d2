package com.altevan.fhcommon.bean;

import java.io.Serializable;

/**
 * A signalling message as sent over IM: its type and content (text or a JSON object).
 */
public class MsgInfo implements Serializable {
    private String msgType;
    /**
     * A String for text and an object for JSON, so check the type before casting.
     */
    private Object content;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}
