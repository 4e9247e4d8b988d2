/*
 * Stands in for vivo push's UnvarnishedMessage (vivo push SDK jar, not served on a public
 * registry): a pass-through message vivo delivers to the app's OpenClientPushMessageReceiver
 * (PushClient.deliverTransmissionMessage). getTragetContent keeps vivo's spelling.
 */
package com.vivo.push.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UnvarnishedMessage implements Serializable {

    private long msgId;
    private String message;
    private int targetType;
    private String targetContent;
    private HashMap<String, String> params = new HashMap<>();

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTragetContent() {
        return targetContent;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
