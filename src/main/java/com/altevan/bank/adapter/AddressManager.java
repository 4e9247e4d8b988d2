package com.altevan.bank.adapter;

import android.app.Activity;

/**
 * The address-watermark settings handed over through FHHelp: whether the address must be in the
 * watermark ("1"), and the activity location is asked from.
 */
public class AddressManager {
    /**
     * Starts as "0", so the address stays optional until it is set to "1".
     */
    private static String forceUseAddress = "0";
    private static Activity activity;

    public static String getForceUseAddress() {
        return forceUseAddress;
    }

    public static void setForceUseAddress(String force) {
        forceUseAddress = force;
    }

    public static void setActivity(Activity act) {
        activity = act;
    }
}
