/*
 * Stands in for Xiaomi MiPush's MiPushMessage (MiPush SDK jar, not served on a public registry): a
 * message MiPush delivers to the app's PushMessageReceiver (see MiPushClient's deliver entries).
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Carries one pushed message to a receiver; only the id, content and title have setters, so the
 * other fields keep null or zero, and extra starts empty and fills only through getExtra's map.
 */
public class MiPushMessage implements Serializable {

    private String messageId;
    private int messageType;
    private String content;
    private String title;
    private String description;
    private HashMap<String, String> extra = new HashMap<>();
    private int notifyId;
    private int notifyType;
    private String topic;
    private String alias;
    private String userAccount;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public String getUserAccount() {
        return userAccount;
    }

    @Override
    public String toString() {
        return "MiPushMessage{messageId='" + messageId + "', messageType=" + messageType + ", content='" + content
                + "', title='" + title + "', description='" + description + "', extra=" + extra + "}";
    }
}
