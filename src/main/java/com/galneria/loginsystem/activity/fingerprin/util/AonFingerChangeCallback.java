package com.galneria.loginsystem.activity.fingerprin.util;

/**
 * Told instead of starting a check when the device's fingerprints changed since they were last
 * recorded (FingerManager.updateFingerData).
 */
public abstract class AonFingerChangeCallback {

    /**
     * Called on startListener's thread; no dialog is shown and no check runs.
     */
    protected abstract void onFingerDataChange();
}
