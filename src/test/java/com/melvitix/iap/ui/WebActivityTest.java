/*
 * Opens WebActivity the way the home screen does, through an H5 jump built by open(), then plays
 * the WebView's part by hand. The tests call the shadow WebViewClient's onPageStarted and
 * shouldInterceptRequest with chosen URLs and post bridge messages straight to the
 * JavascriptMethod registered as "alipayjs". Results are read back from the shadow WebView's last
 * loaded URL and last evaluated script, from the latest toast, and from whether the screen is
 * finishing.
 */
package com.melvitix.iap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elsario.base.http.Api;
import com.melvitix.iap.AppHost;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.iap.utils.JavascriptMethod;

import host.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tech.belnevex.core.EngineHost;

/**
 * An external H5 page (jumpType "H5") in the app's WebView screen: only addresses of the config's
 * white list load, the page gets the AlipayJSBridge shim whose calls the app's bridge handlers
 * answer, and some pages close the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        home = AppHost.home();
    }

    /** The WebView screen as an H5 jump of the home screen opens it. */
    private WebActivity open(String url) throws Exception {
        // url is put into the JSON unescaped, so it must contain no quotes or backslashes; isLogin
        // "NO" keeps login out of the way.
        AppIntentUtils.startH5AndNativeApp(home, "{\"jumpData\":{\"jumpType\":\"H5\",\"jumpUrl\":\"" + url + "\",\"isLogin\":\"NO\"}}");
        Intent intent = AppHost.started(home);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the intent the home screen started, with the jump's extras.
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void aWhitelistedPageLoadsWithTheBridgeAndItsCallsAreAnswered() throws Exception {
        String url = LocalServer.origin() + "/h5/about/index.html";
        WebActivity screen = open(url);
        // The WebView is looked up in the window's view tree.
        WebView web = AppHost.webView(screen.getWindow().getDecorView());
        // A whitelisted address is loaded as given.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // No page runs under Robolectric, so onPageStarted is called directly; the shim script is
        // evaluated from there.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        // The shim forwards calls as window.alipayjs.postMessage(name,param), the interface
        // fetched below.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("window.alipayjs.postMessage(name,param)"));
        assertFalse(screen.isFinishing());

        // AlipayJSBridge.call("toast", {content}) as the shim posts it
        JavascriptMethod bridge = (JavascriptMethod) shadowOf(web).getJavascriptInterface("alipayjs");
        // A message name and a JSON parameter string, as the shim's postMessage(name,param) passes
        // them.
        bridge.postMessage("toast", "{\"content\":\"已复制\"}");
        // Idling lets the handler's main-thread work show the toast and evaluate its answer.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[已复制]", AppHost.texts(ShadowToast.getLatestToast().getView()).toString());
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        // The answer goes back to the page through window.nativeCallback, carrying success and the
        // toast's content.
        assertTrue(answer, answer.startsWith("window.nativeCallback(") && answer.contains("success") && answer.contains("已复制"));

        // takeOver with empty parameters is answered with fail.
        bridge.postMessage("takeOver", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("fail"));
    }

    @Test
    public void pagesOutsideTheWhitelistCloseTheScreen() throws Exception {
        WebActivity elsewhere = open("http://elsewhere.example/offer.html");
        // An address outside the white list finishes the screen before anything loads, so no URL
        // was ever loaded.
        assertTrue(elsewhere.isFinishing());
        assertNull(shadowOf(AppHost.webView(elsewhere.getWindow().getDecorView())).getLastLoadedUrl());

        // a whitelisted page that goes on to another site
        WebActivity screen = open(LocalServer.origin() + "/h5/about/index.html");
        WebView web = AppHost.webView(screen.getWindow().getDecorView());
        // A page start on a host under elsewhere.example finishes the screen even after a
        // whitelisted page loaded.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://sub.elsewhere.example/x", null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theBindCardPageClosesTheScreenAndTheAuthorizationPageGetsTheReferrer() throws Exception {
        WebActivity screen = open(LocalServer.origin() + "/h5/about/index.html");
        WebView web = AppHost.webView(screen.getWindow().getDecorView());
        WebViewClient client = shadowOf(web).getWebViewClient();

        String authorization = LocalServer.origin() + "/authorization/bocAuthorization/authorization.html";
        client.onPageStarted(web, authorization, null);
        // The authorization page gets a script returning Api.getReferrer().
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("return '" + Api.getReferrer() + "'"));

        // A request for the my-bank AddCard route, built by EngineHost.get and passed through
        // shouldInterceptRequest, finishes the screen.
        client.shouldInterceptRequest(web, EngineHost.get(LocalServer.origin() + "/my-bank/index.html#/AddCard"));
        assertTrue(screen.isFinishing());
    }
}
