/*
 * Opens native stages through StagePages, finds the DymaicWebView in the page's view tree and
 * checks the card's behaviour. The checks cover the URL the card loaded, what its WebViewClient
 * serves for that URL, and its visibility before and after the page finishes. They also cover the
 * componentList each card returns to its page through the bridge. The list test serves its own
 * page definition through EngineHost.serve, bounded by try-with-resources.
 */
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
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tech.belnevex.core.comp.activity.CompActivity;
import tech.belnevex.core.comp.view.DymaicWebView;

/** Dynamic H5 cards: DymaicWebView loads the card version the worker's app list gives for the app id. */
@RunWith(RobolectricTestRunner.class)
public class DynamicCardTest {

    /**
     * Opens stage pages by stage id for each test.
     */
    @Rule
    public final StagePages pages = new StagePages();

    /**
     * Waits for a DymaicWebView that has already loaded a URL, since a card still loading would
     * have no URL to check. The one-element array carries the match out of the lambda.
     */
    private DymaicWebView open(String stageId) throws Exception {
        CompActivity page = pages.open(stageId, CompActivity.class).get();
        DymaicWebView[] card = new DymaicWebView[1];
        EngineHost.until("the card", () -> (card[0] = (DymaicWebView) EngineHost.find(page.getWindow().getDecorView(),
                v -> v instanceof DymaicWebView && shadowOf((WebView) v).getLastLoadedUrl() != null)) != null);
        return card[0];
    }

    /**
     * Reads the stream to its end in 4096-byte chunks and decodes the bytes as UTF-8; the caller's
     * stream is left open.
     */
    private static String text(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void cardPageLoadsTheAppsVersionThroughTheWorkerAndShowsItOnceLoaded() throws Exception {
        DymaicWebView card = open("main.native.card");
        // The URL is origin + app id + version + app id + page: card01 at 1.0.0, as the worker's
        // app list gives it.
        String url = LocalServer.origin() + "/card01/1.0.0/card01/index.html";
        assertEquals(url, shadowOf(card).getLastLoadedUrl());
        // The card stays invisible until its page has finished loading.
        assertEquals(View.INVISIBLE, card.getVisibility());

        // Asks the card's own client for the URL, as the WebView would. A 200 text/html answer
        // with the version marker shows that the file came from the worker.
        WebResourceResponse response = shadowOf(card).getWebViewClient().shouldInterceptRequest(card, EngineHost.get(url));
        assertEquals(200, response.getStatusCode());
        assertEquals("text/html", response.getMimeType());
        assertTrue(text(response.getData()).contains("card01 1.0.0"));
        // a missing page is left to the WebView itself
        assertNull(shadowOf(card).getWebViewClient().shouldInterceptRequest(card, EngineHost.get(LocalServer.origin() + "/card01/1.0.0/card01/none.html")));

        // Once the page finishes, the card becomes visible.
        EngineHost.pageFinished(card);
        assertEquals(View.VISIBLE, card.getVisibility());
    }

    @Test
    public void eachCardInAListAnswersItsPageWithItsOwnComponentsList() throws Exception {
        // Two dynamicCar components share the app id card01 but carry different componentList
        // values. Each value is a JSON array written as a string.
        String twoCards = "{\"pageType\": \"listPage\", \"titleShow\": false, \"componentsList\": ["
                + "{\"id\": \"card\", \"type\": \"dynamicCar\", \"name\": \"card\", \"data\": {\"appID\": \"card01\", \"height\": 100, \"componentList\": \"[\\\"a\\\",\\\"b\\\"]\"}},"
                + "{\"id\": \"card2\", \"type\": \"dynamicCar\", \"name\": \"card2\", \"data\": {\"appID\": \"card01\", \"height\": 100, \"componentList\": \"[\\\"c\\\"]\"}}]}";
        // The list page's definition is served only inside this try.
        try (AutoCloseable page = EngineHost.serve("/native/data/pages/list.json", exchange -> LocalServer.send(exchange, 200, "application/json", twoCards.getBytes(StandardCharsets.UTF_8)))) {
            View list = pages.open("main.native.list", CompActivity.class).get().getWindow().getDecorView();
            List<DymaicWebView> cards = new ArrayList<>();
            EngineHost.until("two cards", () -> {
                // the search matches nothing: it gathers every card that has loaded its page
                cards.clear();
                EngineHost.find(list, v -> v instanceof DymaicWebView && shadowOf((WebView) v).getLastLoadedUrl() != null && !cards.add((DymaicWebView) v));
                return cards.size() == 2;
            });
            // The cards are expected in view order, matching their order in componentsList. Each
            // is finished, then asked through the bridge for its own list.
            String[] lists = {"[\"a\",\"b\"]", "[\"c\"]"};
            for (int i = 0; i < 2; i++) {
                EngineHost.pageFinished(cards.get(i));
                String answer = EngineHost.callFromPage(cards.get(i), "getDynamicCardItemComponentList", "");
                assertEquals(lists[i], JSON.parseObject(answer).getString("data"));
            }
        }
    }
}
