/*
 * Stands in for Tencent IM's V2 API (com.tencent.imsdk.v2). The served IM SDK (imsdk 5.1.62, the last
 * release on Maven Central) lacks members the video-teller SDK calls (V2TIMManager.callExperimentalAPI),
 * so these classes carry the members it calls. Plain: no IM server is reached here; host/tencent/
 * ShadowV2TIMManager does the network part (login, message delivery) against the local server.
 */
package com.tencent.imsdk.v2;

public class V2TIMCustomElem {
    private byte[] data;
    private String description;
    private byte[] extension;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtension(byte[] extension) {
        this.extension = extension;
    }
}
