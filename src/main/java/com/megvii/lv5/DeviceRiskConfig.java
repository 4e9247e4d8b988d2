package com.megvii.lv5;

/**
 * Which device risks the session checks (AuthUtils.checkRisk).
 */
public class DeviceRiskConfig {
    /**
     * Both checks are on unless the caller switches them off.
     */
    public boolean checkRoot = true;
    public boolean checkEmulator = true;
}
