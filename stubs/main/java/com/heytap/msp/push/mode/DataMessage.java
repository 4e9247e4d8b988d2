/*
 * Stands in for OPPO (HeyTap) push's DataMessage (HeyTap push SDK, not served on a public
 * registry): a pass-through message HeyTap delivers to the app's message service
 * (read from HeyTap's intent by
 * HeytapPushManager.dataMessage).
 */
package com.heytap.msp.push.mode;

public class DataMessage {

    private String messageID;
    private String title;
    private String content;

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "DataMessage{messageID='" + messageID + "', title='" + title + "', content='" + content + "'}";
    }
}
