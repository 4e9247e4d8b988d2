package com.melvitix.csiiburypointsdk.core.autotrack.web;

/**
 * Whether H5 pages and the native app share the device id, as the app's config set it.
 */
public class H5TrackManager {

    private static final H5TrackManager instance = new H5TrackManager();

    /**
     * volatile so that a value set on one thread is seen by others without locking.
     */
    private volatile boolean enabled;

    private H5TrackManager() {
    }

    public static H5TrackManager getInstance() {
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
