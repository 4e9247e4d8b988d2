package com.altevan.adviser.impl;

/**
 * Receives the teller's signalling messages once started, for the call and peer set here.
 */
public abstract class BaseCallEventHandler {
    public abstract void start();

    public abstract void setPeer(String peer);

    public abstract void setCallId(String callId);
}
