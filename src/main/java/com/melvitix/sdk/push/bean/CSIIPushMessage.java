package com.melvitix.sdk.push.bean;

/**
 * The result of a tag, alias or mobile-number operation for CSIIPushMessageReceiver; the SDK
 * offers none of these operations, so none is ever made.
 */
public class CSIIPushMessage {

    @Override
    public String toString() {
        return "CSIIPushMessage{}";
    }
}
