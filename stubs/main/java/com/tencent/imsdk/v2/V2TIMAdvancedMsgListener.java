/*
 * Stands in for Tencent IM's V2 API (com.tencent.imsdk.v2). The served IM SDK (imsdk 5.1.62, the last
 * release on Maven Central) lacks members the video-teller SDK calls (V2TIMManager.callExperimentalAPI),
 * so these classes carry the members it calls. Plain: no IM server is reached here; host/tencent/
 * ShadowV2TIMManager does the network part (login, message delivery) against the local server.
 */
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }

    public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
    }

    public void onRecvMessageRevoked(String msgID) {
    }
}
