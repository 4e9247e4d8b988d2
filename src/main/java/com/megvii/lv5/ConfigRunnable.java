package com.megvii.lv5;

/**
 * Runs the device risk check with the SDK's default risk config while the licence request is on
 * its way; the server's device_risk_config later replaces the result (LivenessManager).
 */
public class ConfigRunnable implements Runnable {
    private final LivenessManager manager;

    public ConfigRunnable(LivenessManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            AuthUtils.riskResult = AuthUtils.checkRisk(manager.context, new DeviceRiskConfig());
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
