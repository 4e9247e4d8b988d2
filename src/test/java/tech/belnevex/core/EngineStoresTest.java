/*
 * Boots the engine, writes one session value and one secure value, and reads them back together
 * with a central string and a repository string. It then clears all data and waits for both
 * written keys to empty.
 */
package tech.belnevex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The worker's session, secure, central and repository stores as the engine reads them. */
@RunWith(RobolectricTestRunner.class)
public class EngineStoresTest {

    @Test
    public void storesAreSetReadBackAndCleared() throws Exception {
        EngineHost.boot();
        Engine.sessionSetString("COMPONENT_REFRESH", "yes");
        Engine.secureSetString("nativeGroup", "vip");
        // The writes are applied asynchronously, so the reads are polled with until instead of
        // asserted at once.
        EngineHost.until("the session value", () -> "yes".equals(Engine.sessionGetString("COMPONENT_REFRESH")));
        EngineHost.until("the secure value", () -> "vip".equals(Engine.secureGetString("nativeGroup")));
        assertEquals("3.1", Engine.getCentralString("madmVersion"));
        assertTrue(Engine.getRepoString("main", "stages").contains("\"password.forget\""));

        Engine.clearData();
        // After clearData both keys read back as empty strings; a null here would throw inside the
        // condition.
        EngineHost.until("the stores cleared", () -> Engine.secureGetString("nativeGroup").isEmpty()
                && Engine.sessionGetString("COMPONENT_REFRESH").isEmpty());
    }
}
