package host;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Stands in for the Android runtime's default uncaught-exception handler, which every app process
 * has and the Robolectric host lacks: code that hands a crash on to the default handler (as the
 * analytics SDK's crash handler does) reaches this one, which reports the crash as the runtime
 * logs it, instead of finding none and ending the host's JVM. Named as a listener in surefire's
 * configuration (pom.xml).
 */
public class AndroidRuntimeHandler extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        // Only prints the crash, unlike Android's default handler, which after logging it also
        // kills the app process.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            System.err.println("FATAL EXCEPTION: " + thread.getName());
            error.printStackTrace();
        });
    }
}
