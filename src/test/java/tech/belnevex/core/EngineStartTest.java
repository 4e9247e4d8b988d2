/*
 * Boots the engine as the splash screen does, then checks that Engine holds a service worker whose
 * environment reports the app's version name, its package name and the sync launch model.
 */
package tech.belnevex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import worker.ServiceWorker;

@RunWith(RobolectricTestRunner.class)
public class EngineStartTest {

    @Test
    public void initEnvironmentPassesTheMainProcessCheckAndMakesTheWorker() throws Exception {
        EngineHost.boot();
        ServiceWorker worker = Engine.getServiceWorker();
        assertNotNull(worker);
        assertEquals("5.5.1", worker.envGet("versionName"));
        assertEquals("cn.miravex.loan.finance", worker.envGet("PackageName"));
        assertEquals("sync", worker.envGet("launchModel"));
    }
}
