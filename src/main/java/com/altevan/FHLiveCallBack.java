package com.altevan;

/**
 * The app's listener for SDK events, by group: call (ring, queue, answer...), session (close,
 * leave...), user (kick-out, state...) and interaction (network, screen, board...), each as an
 * action name and its data; onTransEvent carries transaction messages.
 */
public interface FHLiveCallBack {
    /**
     * action names the event and info holds its data as the SDK sends it.
     */
    void onCallEvent(String action, String info);

    void onSessionEvent(String action, String info);

    void onUserEvent(String action, String info);

    void onInteractEvent(String action, String info);

    /**
     * Unlike the others, it carries no action name.
     */
    void onTransEvent(String info);
}
