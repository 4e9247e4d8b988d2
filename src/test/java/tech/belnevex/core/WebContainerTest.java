/*
 * Robolectric tests that start each web container through the StagePages rule, by stage name or
 * URL with pages.open, or after pages.boot from an explicit Intent with pages.show. Each test then
 * finds the container's MADWebView in the decor view. They drive the activity with controller
 * pause and resume, onBackPressed and EngineHost helpers such as pageFinished and callFromPage.
 * They read the outcome from the shadow WebView: the last loaded URL, the last evaluated script
 * and the goBack count.
 */
package tech.belnevex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import host.server.LocalServer;

import java.net.URLEncoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tech.belnevex.core.comp.activity.CompJSActivity;
import tech.belnevex.core.comp.activity.CompWebActivity;
import tech.belnevex.core.comp.activity.NoticeActivity;
import tech.belnevex.core.comp.utils.ActionTool;
import tech.belnevex.core.comp.view.DymaicWebView;
import tech.belnevex.core.container.MADPWebActivity;

/** The web containers: each loads its stage's page in a MADWebView, tells the page of its lifecycle and handles back. */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {

    @Rule
    public final StagePages pages = new StagePages();

    private static MADWebView webView(Activity page) {
        return (MADWebView) EngineHost.find(page.getWindow().getDecorView(), v -> v instanceof MADWebView);
    }

    /**
     * Robolectric keeps only the most recent evaluateJavascript text, so each check must come
     * before the next script replaces it.
     */
    private static String lastScript(WebView webView) {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** Asks webView's client, as the WebView does from API 24 on, about the madbridge:// URL of a page's getDeviceInfo call. */
    private static boolean navigateToBridgeCall(WebView webView) throws Exception {
        // The callbackId js_cb_url is what the tests later look for as responseId in the answer
        // script.
        String call = "{\"handlerName\":\"getDeviceInfo\",\"data\":\"\",\"callbackId\":\"js_cb_url\"}";
        // Passing a WebResourceRequest picks the API 24 overload; a true result means the client
        // took the URL itself rather than letting the WebView load it.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                EngineHost.get("madbridge://postMessage?" + URLEncoder.encode(call, "UTF-8")));
    }

    @Test
    public void jsWebPageHearsItsLifecycleAndBackThroughTheBridge() throws Exception {
        ActivityController<CompJSActivity> page = pages.open("main.password.forget", CompJSActivity.class);
        CompJSActivity js = page.get();
        MADWebView web = webView(js);
        assertEquals(LocalServer.origin() + "/h5/password/forget.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith(" MADP/3.0"));
        // what the bridge held for the page is delivered once the page has loaded
        EngineHost.pageFinished(web);
        assertTrue(lastScript(web).contains("\"handlerName\":\"viewappear\""));
        page.pause();
        assertTrue(lastScript(web).contains("\"handlerName\":\"viewdisappear\""));
        page.resume();

        // While the WebView can go back, back is expected to notify the page with clickbackitem
        // and step back once in history instead of finishing.
        shadowOf(web).setCanGoBack(true);
        js.onBackPressed();
        assertTrue(lastScript(web).contains("\"handlerName\":\"clickbackitem\""));
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // After the page claims back with handleBack key "true", back neither goes back again (the
        // count stays 1) nor finishes the activity.
        EngineHost.callFromPage(web, "handleBack", "{\"key\":\"true\"}");
        js.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(js.isFinishing());

        // With the page's claim dropped and no history left, back closes the activity, which the
        // test waits for through EngineHost.until.
        EngineHost.callFromPage(web, "handleBack", "{\"key\":\"false\"}");
        shadowOf(web).setCanGoBack(false);
        js.onBackPressed();
        EngineHost.until("the stage closed", js::isFinishing);
    }

    @Test
    public void jsWebPageTakesTheBridgeUrlsTheWebViewAsksAboutByRequest() throws Exception {
        MADWebView web = webView(pages.open("main.password.forget", CompJSActivity.class).get());
        EngineHost.pageFinished(web);
        // The bridge call arrives here as a navigation rather than through callFromPage; the
        // answer is expected to name Android.
        assertTrue(navigateToBridgeCall(web));
        EngineHost.until("the answer to getDeviceInfo", () -> lastScript(web).contains("\"responseId\":\"js_cb_url\""));
        assertTrue(lastScript(web).contains("Android"));
    }

    @Test
    public void appJsWebPageShowsItInADynamicWebViewAndClosesOnBack() throws Exception {
        CompWebActivity app = pages.open("main.card.web", CompWebActivity.class).get();
        MADWebView web = webView(app);
        // The card stage is expected to use DymaicWebView, and back closes it without canGoBack
        // ever being set on the shadow.
        assertTrue(web instanceof DymaicWebView);
        assertEquals(LocalServer.origin() + "/card01/1.0.0/card01/index.html", shadowOf(web).getLastLoadedUrl());
        app.onBackPressed();
        EngineHost.until("the stage closed", app::isFinishing);
    }

    @Test
    public void webStageFetchesLocalResourcesThroughTheWorkerAndGetsWindowEvents() throws Exception {
        String url = LocalServer.origin() + "/h5/agreement/privacy.html";
        ActivityController<MADPWebActivity> page = pages.open(url, MADPWebActivity.class);
        MADPWebActivity web = page.get();
        MADWebView view = webView(web);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // The page's own URL goes through the client's shouldInterceptRequest, which is expected
        // to answer it with a 200 text/html response rather than null.
        WebResourceResponse response = shadowOf(view).getWebViewClient().shouldInterceptRequest(view, EngineHost.get(url));
        assertEquals(200, response.getStatusCode());
        assertEquals("text/html", response.getMimeType());

        EngineHost.pageFinished(view);
        page.pause();
        // Unlike CompJSActivity, which sends a handlerName message, this container dispatches a
        // plain window Event, checked as the exact script.
        assertEquals("window.dispatchEvent(new Event('viewdisappear'));", lastScript(view));
    }

    @Test
    public void noticeShowsItsTitleAndPageAndClosesWithItsBackButton() throws Exception {
        // boot is called here because these tests start NoticeActivity from an Intent with
        // pages.show instead of opening a stage.
        pages.boot();
        // the notice page reads its title and url from its opener's bundle, which a stage launch does not give
        Bundle notice = new Bundle();
        notice.putString("title", "系统公告");
        notice.putString("url", "/h5/agreement/privacy.html");
        ActionTool.openNotice("nativeNotice", notice);
        // The Intent that openNotice started is taken from Robolectric's record of started
        // activities and handed to pages.show to create NoticeActivity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NoticeActivity activity = pages.show(NoticeActivity.class, intent).get();
        assertEquals("系统公告", ((TextView) activity.findViewById(tech.belnevex.core.R.id.tv_title)).getText().toString());
        assertEquals(LocalServer.origin() + "/h5/agreement/privacy.html", shadowOf(webView(activity)).getLastLoadedUrl());
        activity.findViewById(tech.belnevex.core.R.id.iv_back).performClick();
        // The back button finishes at once, so a plain assertTrue is enough here, unlike the stage
        // closings awaited with until.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noticeTakesTheBridgeUrlsTheWebViewAsksAboutByRequest() throws Exception {
        pages.boot();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class)
                .putExtra("title", "系统公告").putExtra("url", "/h5/agreement/privacy.html");
        MADWebView web = webView(pages.show(NoticeActivity.class, intent).get());
        EngineHost.pageFinished(web);
        assertTrue(navigateToBridgeCall(web));
        EngineHost.until("the answer to getDeviceInfo", () -> lastScript(web).contains("\"responseId\":\"js_cb_url\""));
        assertTrue(lastScript(web).contains("Android"));
    }
}
