/*
 * Stands in for HMS Core's HuaweiApiAvailability (com.huawei.hms:base, not served on a public
 * registry): whether HMS Core (the package com.huawei.hwid) is installed on the device.
 */
package com.huawei.hms.api;

import android.content.Context;
import android.content.pm.PackageManager;

public class HuaweiApiAvailability {

    /** HMS Core package on Huawei devices. */
    public static final String HMS_PACKAGE = "com.huawei.hwid";
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private static final HuaweiApiAvailability instance = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return instance;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(HMS_PACKAGE, 0);
            return SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }
}
