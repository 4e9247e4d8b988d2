package tech.belnevex.core.utils;

import android.app.Application;
import android.os.StrictMode;

/**
 * Process-wide setup the engine does once while it initialises: with MADConfig.strictMode on,
 * StrictMode logs disk/network work on the main thread and leaked resources.
 */
public final class AppSetup {

    private AppSetup() {
    }

    public static void setup(Application application) {
        if (MADConfig.strictMode) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
            MADPLogger.d("AppSetup::strictMode on for " + application.getPackageName());
        }
    }
}
