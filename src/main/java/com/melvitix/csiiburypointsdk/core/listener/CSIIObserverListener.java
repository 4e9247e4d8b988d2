/*
 * Callback interface that receives user-profile key/value pairs and keyed event messages.
 */
package com.melvitix.csiiburypointsdk.core.listener;

public interface CSIIObserverListener {
    void onUserProfile(String stringKey, String value);
    void onEventMessage(String stringKey);
}
