package tech.belnevex.core.crash;

/**
 * What CrashGuard reports to. Every method runs on the thread the exception happened on.
 */
public abstract class CrashHandler {

    /**
     * The guard is installed: from now on a main-thread exception no longer ends the process.
     */
    protected abstract void onEnterSafeMode();

    /**
     * A main-thread exception was thrown while the UI was being drawn or laid out (Choreographer
     * frame), so the screen may stay blank.
     */
    protected abstract void onMayBeBlackScreen(Throwable e);

    /**
     * An exception no one caught on a thread other than the main one; that thread ends.
     */
    protected abstract void onUncaughtExceptionHappened(Thread thread, Throwable throwable);

    /**
     * A main-thread exception that the guard caught; the main loop goes on.
     */
    protected abstract void onBandageExceptionHappened(Throwable throwable);
}
