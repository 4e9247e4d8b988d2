/*
 * Stands in for Tencent IM's V2 API (com.tencent.imsdk.v2). The served IM SDK (imsdk 5.1.62, the last
 * release on Maven Central) lacks members the video-teller SDK calls (V2TIMManager.callExperimentalAPI),
 * so these classes carry the members it calls. Plain: no IM server is reached here; host/tencent/
 * ShadowV2TIMManager does the network part (login, message delivery) against the local server.
 */
package com.tencent.imsdk.v2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Makes and sends messages and keeps the listeners new messages go to.
 */
public class V2TIMMessageManager {
    final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        V2TIMCustomElem elem = new V2TIMCustomElem();
        elem.setData(data);
        elem.setDescription(description);
        elem.setExtension(extension);
        V2TIMMessage message = new V2TIMMessage();
        message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM;
        message.customElem = elem;
        return message;
    }

    /**
     * With no IM server to send to, the send fails.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        if (callback != null) {
            callback.onError(6014, "no IM server");
        }
        // This returns an empty id here, while the real call returns the new message's id.
        return "";
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
