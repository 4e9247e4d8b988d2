package com.melvitix.sdk.push.bean;

/**
 * A notification that arrived or was opened: what the vendor delivered with it
 * (notificationContent), its id and title.
 */
public class NotificationMessage {

    public String notificationContent;
    public String msgId;
    public String title;

    @Override
    public String toString() {
        return "NotificationMessage{notificationContent='" + notificationContent + "', msgId='" + msgId
                + "', title='" + title + "'}";
    }
}
