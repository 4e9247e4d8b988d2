/*
 * Stands in for Tencent IM's V2 API (com.tencent.imsdk.v2). The served IM SDK (imsdk 5.1.62, the last
 * release on Maven Central) lacks members the video-teller SDK calls (V2TIMManager.callExperimentalAPI),
 * so these classes carry the members it calls. Plain: no IM server is reached here; host/tencent/
 * ShadowV2TIMManager does the network part (login, message delivery) against the local server.
 */
package com.tencent.imsdk.v2;

/**
 * One message: who sent it, to which user or group, when (server seconds), and its text or custom
 * element.
 */
public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;

    String sender;
    String userID;
    String groupID;
    long timestamp;
    int elemType = V2TIM_ELEM_TYPE_NONE;
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;

    public String getSender() {
        return sender;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }
}
