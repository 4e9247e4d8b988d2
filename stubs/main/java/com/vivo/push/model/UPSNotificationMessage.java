/*
 * Stands in for vivo push's UPSNotificationMessage (vivo push SDK jar, not served on a public
 * registry): a notification vivo showed, handed to the app's receiver when the user opens it
 * (PushClient.deliverNotificationClicked).
 */
package com.vivo.push.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UPSNotificationMessage implements Serializable {

    private long msgId;
    private String title;
    private String content;
    private String skipContent;
    private HashMap<String, String> params = new HashMap<>();

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public String getSkipContent() {
        return skipContent;
    }

    public void setSkipContent(String skipContent) {
        this.skipContent = skipContent;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
