/*
 * Integer constants for network-type strategies: mobile (2) and wifi (4) use separate bits, and
 * all (255) sets all eight low bits, so it includes both.
 */
package com.melvitix.csiiburypointsdk.core.listener;

public interface NetworkTypeStrategy {
    public static final int NETWORK_TYPE_STRATEGY_NONE = 0;
    public static final int NETWORK_TYPE_STRATEGY_MOBILE = 2;
    public static final int NETWORK_TYPE_STRATEGY_WIFI = 4;
    public static final int NETWORK_TYPE_STRATEGY_ALL = 255;
}
