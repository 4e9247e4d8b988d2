package com.melvitix.csiiburypointsdk.core.process;

import com.melvitix.csiiburypointsdk.core.listener.NetworkTypeStrategy;

/**
 * Upload settings the app sets for the running process: the most events kept in the store (below
 * 1 means the default) and the networks uploads may use (NetworkTypeStrategy bits, all by
 * default).
 */
public class CSIIRamControl {

    /**
     * Created with the class, so getInstance needs no lock.
     */
    private static final CSIIRamControl instance = new CSIIRamControl();

    /**
     * volatile, so a value set on one thread is seen by readers on other threads without locking.
     */
    private volatile long cacheMaxCount = 0;
    private volatile int uploadNetworkType = NetworkTypeStrategy.NETWORK_TYPE_STRATEGY_ALL;

    private CSIIRamControl() {
    }

    public static CSIIRamControl getInstance() {
        return instance;
    }

    public long getCacheMaxCount() {
        return cacheMaxCount;
    }

    public void setCacheMaxCount(long cacheMaxCount) {
        this.cacheMaxCount = cacheMaxCount;
    }

    public int getUploadNetworkType() {
        return uploadNetworkType;
    }

    public void setUploadNetworkType(int uploadNetworkType) {
        this.uploadNetworkType = uploadNetworkType;
    }
}
