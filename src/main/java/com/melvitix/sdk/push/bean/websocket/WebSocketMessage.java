package com.melvitix.sdk.push.bean.websocket;

/**
 * A frame of the app's own WebSocket channel, serialised with Gson as {from, type, dataContent}:
 * from is the device's push token, type the frame type (0 register, 1 heartbeat, 2 receipt,
 * 3 close, 52 push message from the server), dataContent a JSON string or absent.
 */
public class WebSocketMessage {

    private String from;
    private int type;
    private String dataContent;

    public static WebSocketMessage builder() {
        return new WebSocketMessage();
    }

    public WebSocketMessage setFrom(String from) {
        this.from = from;
        return this;
    }

    public WebSocketMessage setType(int type) {
        this.type = type;
        return this;
    }

    public WebSocketMessage setDataContent(String dataContent) {
        this.dataContent = dataContent;
        return this;
    }
}
