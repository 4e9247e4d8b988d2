package tech.belnevex.core.utils;

import android.app.Application;
import android.os.StrictMode;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;

import tech.belnevex.core.glide.okhttp.OkHttpUrlLoader;

/**
 * Process-wide setup the engine does once while it initialises: Glide fetches URLs through the
 * engine's loader (images of the local proxy, 127.0.0.1, through the worker); with
 * MADConfig.strictMode on, StrictMode logs disk/network work on the main thread and leaked
 * resources.
 */
public final class AppSetup {

    private AppSetup() {
    }

    public static void setup(Application application) {
        // Replaces Glide's URL loader for later loads only, so this must run before images are
        // requested.
        Glide.get(application).getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.OkHttpUrlLoaderFactory());
        if (MADConfig.strictMode) {
            // penaltyLog only: violations are written to the log and nothing is stopped.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
            MADPLogger.d("AppSetup::strictMode on for " + application.getPackageName());
        }
    }
}
