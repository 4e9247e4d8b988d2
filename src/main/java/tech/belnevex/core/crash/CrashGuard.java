package tech.belnevex.core.crash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the app alive after an uncaught exception: the main looper is run again inside a catch
 * after each main-thread exception, and other threads' exceptions go to the handler instead of
 * ending the process.
 */
public final class CrashGuard {

    private static boolean installed;

    private CrashGuard() {
    }

    /**
     * Installs once per process; later calls are ignored.
     */
    public static synchronized void install(Context context, final CrashHandler handler) {
        if (installed) {
            return;
        }
        installed = true;
        // Runs as a message of the main looper and never returns: each pass re-enters
        // Looper.loop(), which goes on with the next message after the one that threw.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Looper.loop();
                    } catch (Throwable e) {
                        if (isDrawing(e)) {
                            handler.onMayBeBlackScreen(e);
                        } else {
                            handler.onBandageExceptionHappened(e);
                        }
                    }
                }
            }
        });
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                handler.onUncaughtExceptionHappened(thread, throwable);
            }
        });
        handler.onEnterSafeMode();
    }

    /**
     * True when the exception came out of a Choreographer frame (input, animation, layout, draw).
     */
    private static boolean isDrawing(Throwable e) {
        for (StackTraceElement element : e.getStackTrace()) {
            if ("android.view.Choreographer".equals(element.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
