package com.melvitix.iap.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.elsario.base.user.UserInfo;
import com.melvitix.csiiburypointsdk.AnalyticsHost;
import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisUtils;
import com.melvitix.iap.AppHost;

import host.server.CollectorEndpoint;
import host.server.HomeEndpoints;
import host.server.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The engine's network exchanges reach the app's analytics: the splash screen gives the engine the
 * analytics plugin before the engine starts, and each request through the worker is collected as
 * a $msg_exchange.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAnalyticsTest {

    @After
    public void tearDown() {
        // Clears any login after each test, so the next one does not start logged in.
        UserInfo.getInstance().clearLogin();
    }

    @Test
    public void theAppsRequestsAreCollectedAsMessageExchanges() throws Exception {
        CollectorEndpoint collector = new CollectorEndpoint();
        // The collector is served before the app starts, so events sent at startup are received
        // too.
        try (AutoCloseable served = AppHost.serve(CollectorEndpoint.PATH, collector)) {
            HomeHost.start();
            AnalyticsHost.newProcess();
            // a normal permission of the manifest, granted at install on a phone
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
            HomeActivity home = HomeHost.open();
            // Collection switches on after startup, not at once. Waiting here means the tab's
            // request is taken in.
            AppHost.until("collection open", () -> CSIIAnalysisUtils.isOpenCollect(RuntimeEnvironment.getApplication()));

            // the discover tab asks for its topics
            HomeHost.tab(home, "发现");
            String url = LocalServer.origin() + HomeEndpoints.PUBLIC_TOPICS;
            JSONObject[] exchange = new JSONObject[1];
            AppHost.until("the exchange collected", () -> {
                for (JSONObject event : collector.events()) {
                    JSONObject properties = event.optJSONObject("eproperty");
                    // Other requests are collected as well, so the match needs both the event
                    // method and the full URL.
                    if ("$msg_exchange".equals(properties.optString("$emethod")) && url.equals(properties.optString("$url"))) {
                        exchange[0] = properties;
                        return true;
                    }
                }
                return false;
            });
            assertEquals("200", exchange[0].optString("$status_code"));
            // The HTTP method is carried in $value1.
            assertEquals("POST", exchange[0].optString("$value1"));
        }
    }
}
