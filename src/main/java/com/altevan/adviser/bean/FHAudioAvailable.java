package com.altevan.adviser.bean;

import java.io.Serializable;

/**
 * Whether a remote user's audio is on, as sent with fh_params_onUserAudioAvailable.
 */
public class FHAudioAvailable implements Serializable {
    /**
     * Set only through the constructor; the class has no getters or setters.
     */
    private String uid;
    private boolean available;

    public FHAudioAvailable(String uid, boolean available) {
        this.uid = uid;
        this.available = available;
    }
}
