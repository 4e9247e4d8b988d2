package com.galneria.loginsystem.activity.fingerprin.util;

/**
 * Outcome of a fingerprint check started by FingerManager.startListener.
 */
public abstract class SimpleFingerCheckCallback {

    /**
     * The finger matched one of the device's fingerprints.
     */
    public abstract void onSucceed();

    /**
     * The check ended without a match: the platform's error code and text, e.g. 9 (locked out
     * after too many failures) or 11 (no fingerprint enrolled).
     */
    public abstract void onError(int errorCode, String error);

    /**
     * The user closed the check.
     */
    public abstract void onCancel();
}
