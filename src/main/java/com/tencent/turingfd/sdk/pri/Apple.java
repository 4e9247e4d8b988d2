package com.tencent.turingfd.sdk.pri;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The battery's charge.
 */
public class Apple {

    private Apple() {
    }

    /** Charge in percent, -1 when the battery reports none. */
    public static int getBatteryLevel(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra("level", -1);
        int scale = battery.getIntExtra("scale", -1);
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }
}
