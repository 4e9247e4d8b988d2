package com.altevan.adviser.tool;

/**
 * The teller app's listener: user and state events (onEvent) and incoming calls, invites and
 * transfers (onCallEvent), each as an action name and its data.
 */
public interface FHTellerLisenter {
    void onEvent(String action, String info);

    /**
     * action tells calls, invites and transfers apart; info is their data.
     */
    void onCallEvent(String action, String info);
}
