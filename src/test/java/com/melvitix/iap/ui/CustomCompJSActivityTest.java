/*
 * Opens a stage through AppIntentUtils.startH5App from the home screen and builds the
 * CustomCompJSActivity it starts. It then drives that container's WebView directly through
 * Robolectric's shadows. Bridge calls go through the JavascriptMethod2 object registered as
 * alipayjs, and page and URL events go through the WebViewClient's callbacks. The return-address
 * case then waits for the value that the WebViewClient writes to the engine's session.
 */
package com.melvitix.iap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.elsario.base.http.Api;
import com.melvitix.iap.AppHost;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.iap.utils.JavascriptMethod2;

import host.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tech.belnevex.core.Engine;

/**
 * The app's container for the engine's H5 stages (module "jsweb", re-mapped by the app to
 * CustomCompJSActivity): the stage's page with the AlipayJSBridge interface, its loading dialog,
 * the white list and the bank authorization's return address.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomCompJSActivityTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        home = AppHost.home();
    }

    private CustomCompJSActivity openPrivacyPolicy() throws Exception {
        // startH5App only starts an intent, so the activity is built from that intent to give the
        // test the live container.
        AppIntentUtils.startH5App(home, "20000007&privacyProtocol");
        Intent intent = AppHost.started(home);
        assertEquals(CustomCompJSActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CustomCompJSActivity.class, intent).setup().get();
    }

    @Test
    public void anH5StageOpensInTheAppsContainerWhoseBridgeShowsItsLoading() throws Exception {
        CustomCompJSActivity page = openPrivacyPolicy();
        WebView web = AppHost.webView(page.getWindow().getDecorView());
        // The stage resolves to a page on LocalServer's origin.
        assertEquals(LocalServer.origin() + "/h5/agreement/privacy.html", shadowOf(web).getLastLoadedUrl());

        JavascriptMethod2 bridge = (JavascriptMethod2) shadowOf(web).getJavascriptInterface("alipayjs");
        bridge.postMessage("showLoading", "{}");
        // postMessage hands work to the main thread, and idling runs it before the dialog is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CustomCompJSActivity.progressDialog.isShowing());
        bridge.postMessage("hideLoading", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CustomCompJSActivity.progressDialog.isShowing());
    }

    @Test
    public void aPageOutsideTheWhitelistClosesTheContainer() throws Exception {
        CustomCompJSActivity page = openPrivacyPolicy();
        WebView web = AppHost.webView(page.getWindow().getDecorView());
        // A different page on the same origin keeps the container open, while an address on
        // another host finishes it.
        shadowOf(web).getWebViewClient().onPageStarted(web, LocalServer.origin() + "/h5/agreement/registration.html", null);
        assertFalse(page.isFinishing());
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://elsewhere.example/", null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void theAuthorizationsReturnAddressKeepsItsErrorCodeForTheStagesAndGoesBack() throws Exception {
        CustomCompJSActivity page = openPrivacyPolicy();
        WebView web = AppHost.webView(page.getWindow().getDecorView());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // canGoBack is set to true so that handling the return address can step back in history,
        // which the invocation count then confirms.
        shadowOf(web).setCanGoBack(true);
        // the return address ends its error code with "#", as the bank's page appends it
        assertTrue(client.shouldOverrideUrlLoading(web, Api.getReferrer() + "/?errorcode=E1024#"));
        // The session value is written later, so the test waits until it exists and is non-empty.
        AppHost.until("the session value", () -> Engine.sessionGetString("sapAuthStatus") != null
                && !Engine.sessionGetString("sapAuthStatus").isEmpty());
        // The stored JSON keeps the code as E1024, without the trailing #.
        assertEquals("E1024", JSON.parseObject(Engine.sessionGetString("sapAuthStatus")).getString("errorcode"));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }
}
