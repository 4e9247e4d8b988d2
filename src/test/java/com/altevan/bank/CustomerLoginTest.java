/*
 * Checks that a customer login through FHClient, after FHLiveClient is initialised with the local
 * server's origin, stores the uid in FHParams and signs into IM as c_ plus that uid, as kept in
 * TimingState.
 */
package com.altevan.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.altevan.FHLiveClient;
import com.altevan.FHParams;
import com.altevan.VcHost;
import com.altevan.bank.operator.FHClient;
import com.altevan.fhtim.timing.TimingState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class CustomerLoginTest {

    @After
    public void release() {
        FHClient.getInstance().release();
    }

    @Test
    public void loginLogsTheCustomerIntoImWithTheServersCredentials() throws Exception {
        // init must return 0 before login is tried; this test sets up the client itself instead of
        // going through VcHost.
        assertEquals(0, FHLiveClient.getInstance().init(RuntimeEnvironment.getApplication(), LocalServer.origin(), ""));
        VcHost.Result result = new VcHost.Result();
        FHClient.getInstance().login("cust1001", 0, "token", result);
        result.await("login");
        assertEquals("cust1001", FHParams.getUid());
        assertEquals("c_cust1001", TimingState.sdkName);
    }
}
