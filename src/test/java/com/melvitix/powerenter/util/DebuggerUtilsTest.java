/*
 * Checks DebuggerUtils without ever triggering it. isDebuggable follows the application's
 * FLAG_DEBUGGABLE. antiDebuggable starts a thread named "SafeGuardThread", which stop() ends.
 * guard() finds that thread by name among the live threads.
 */
package com.melvitix.powerenter.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** The anti-debug guard (J19), as written: only its checks, never a hit (that ends the process). */
@RunWith(RobolectricTestRunner.class)
public class DebuggerUtilsTest {

    /**
     * Scans every thread the JVM reports and returns the live one named "SafeGuardThread", or null
     * if there is none.
     */
    private static Thread guard() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("SafeGuardThread".equals(thread.getName()) && thread.isAlive()) {
                return thread;
            }
        }
        return null;
    }

    @Test
    public void aReleaseBuildOnADeviceKeepsRunningWithTheGuardWatching() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the guard reads this JVM's own TracerPid
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        // any hit below would end the JVM
        assertFalse(DebuggerUtils.isDebuggable(app));
        // The guard is started only after the pid is set and the build is confirmed not
        // debuggable.
        DebuggerUtils.antiDebuggable(app);
        Thread guard = guard();
        assertNotNull("guard thread running", guard);
        DebuggerUtils.stop();
        // Waits up to 2 s for the guard to end after stop(); it must no longer be alive by then.
        guard.join(2000);
        assertFalse(guard.isAlive());
    }

    @Test
    public void debuggableBuildsAreFound() {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the flag on the application's own info is enough for isDebuggable to report
        // true.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(DebuggerUtils.isDebuggable(app));
    }
}
