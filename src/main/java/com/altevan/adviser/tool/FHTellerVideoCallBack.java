package com.altevan.adviser.tool;

/**
 * The session screen's listener: call progress (onCallEvent), session and media events
 * (onVideoEvent), text messages (onMsgEvent) and transaction messages (onTransEvent).
 */
public interface FHTellerVideoCallBack {
    void onCallEvent(String action, String info);

    void onVideoEvent(String action, String info);

    void onMsgEvent(String action, String info);

    /**
     * Has no action name, unlike the other three; info carries the whole message.
     */
    void onTransEvent(String info);
}
