package com.melvitix.sdk.push.callback;

/**
 * Receives the push type (a PushType code) the device's manufacturer gives.
 */
public interface OnManufacturerCallback {

    void onManufacturer(int pushType);
}
