package tech.belnevex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;

import host.server.LocalServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tech.belnevex.core.comp.activity.CompActivity;
import tech.belnevex.core.comp.view.DymaicWebView;

/** Dynamic H5 cards: DymaicWebView loads the card version the worker's app list gives for the app id. */
@RunWith(RobolectricTestRunner.class)
public class DynamicCardTest {

    @Rule
    public final StagePages pages = new StagePages();

    private DymaicWebView open(String stageId) throws Exception {
        CompActivity page = pages.open(stageId, CompActivity.class).get();
        DymaicWebView[] card = new DymaicWebView[1];
        // Cards that have not loaded a URL yet are passed over, so the loop waits until one has.
        EngineHost.until("the card", () -> (card[0] = (DymaicWebView) EngineHost.find(page.getWindow().getDecorView(),
                v -> v instanceof DymaicWebView && shadowOf((WebView) v).getLastLoadedUrl() != null)) != null);
        return card[0];
    }

    private static String text(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1. The stream is read once and left open.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void cardPageLoadsTheAppsVersionThroughTheWorkerAndShowsItOnceLoaded() throws Exception {
        DymaicWebView card = open("main.native.card");
        // Built from the app id and the version 1.0.0 taken from the worker's app list.
        String url = LocalServer.origin() + "/card01/1.0.0/card01/index.html";
        assertEquals(url, shadowOf(card).getLastLoadedUrl());
        // The card stays invisible until its page has finished loading.
        assertEquals(View.INVISIBLE, card.getVisibility());

        // The client serves the card's files itself and answers with a 200, the MIME type and the
        // file's bytes.
        WebResourceResponse response = shadowOf(card).getWebViewClient().shouldInterceptRequest(card, EngineHost.get(url));
        assertEquals(200, response.getStatusCode());
        assertEquals("text/html", response.getMimeType());
        assertTrue(text(response.getData()).contains("card01 1.0.0"));
        // a missing page is left to the WebView itself
        assertNull(shadowOf(card).getWebViewClient().shouldInterceptRequest(card, EngineHost.get(LocalServer.origin() + "/card01/1.0.0/card01/none.html")));

        EngineHost.pageFinished(card);
        assertEquals(View.VISIBLE, card.getVisibility());
    }

    @Test
    public void cardInAListAnswersItsPageWithTheComponentsList() throws Exception {
        DymaicWebView card = open("main.native.list");
        // The handler is called only after the page has finished loading.
        EngineHost.pageFinished(card);
        String answer = EngineHost.callFromPage(card, "getDynamicCardItemComponentList", "");
        // The list comes back as JSON text in the answer's data field.
        assertEquals("[\"a\",\"b\"]", JSON.parseObject(answer).getString("data"));
    }
}
