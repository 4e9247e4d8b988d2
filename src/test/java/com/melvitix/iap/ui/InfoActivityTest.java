/*
 * Robolectric tests of InfoActivity reached from the home screen. openSettings asks AppIntentUtils
 * for an mpaasH5 jump to app 50000001, takes the intent the home screen started and builds
 * InfoActivity from it. Each test waits for the first page, one adapter item, then scrolls to the
 * end and waits for a second item. The second test first makes the config endpoint fail through
 * AppHost.serve, then checks that a later scroll asks again.
 */
package com.melvitix.iap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.elsario.base.view.TitleBarView;
import com.melvitix.iap.AppHost;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.tech.madp.R;

import host.server.AppEndpoints;
import host.server.LocalServer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The feed page (InfoActivity) as the settings entry opens it: the config server's settingPage
 * feed, and its next page once the user scrolls to the end.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // as on a phone whose user taps: no view takes focus (and scrolls its list) by itself
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    private InfoActivity openSettings() throws Exception {
        HomeActivity home = AppHost.home();
        AppIntentUtils.startH5AndNativeApp(home, "{\"jumpData\":{\"jumpType\":\"mpaasH5\",\"appId\":\"50000001\"}}");
        Intent intent = AppHost.started(home);
        return Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
    }

    /** Drags the list up until it can go no further, as a user's swipe ends. */
    private static void scrollToTheEnd(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        // smoothScrollBy advances on main-looper frames, so idling through two seconds of clock
        // time lets the scroll run to its end, past the last item.
        list.smoothScrollBy(0, 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void theSettingsPageShowsItsItemsAndThenItsNextPageAtTheEnd() throws Exception {
        InfoActivity settings = openSettings();
        RecyclerView list = settings.findViewById(R.id.recyclerview);
        // One item means the first page has arrived. Two items after a scroll mean the next page
        // was appended to it.
        AppHost.until("the settings", () -> list.getAdapter().getItemCount() == 1);
        TitleBarView title = settings.findViewById(R.id.title_bar);
        assertEquals("设置", title.getCenterTitleTextView().getText().toString());
        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).contains("清除缓存"));

        scrollToTheEnd(list);
        AppHost.until("the next page", () -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aNextPageThatFailsIsAskedForAgainOnTheNextScroll() throws Exception {
        InfoActivity settings = openSettings();
        RecyclerView list = settings.findViewById(R.id.recyclerview);
        AppHost.until("the settings", () -> list.getAdapter().getItemCount() == 1);
        int[] asked = new int[1];
        // The DEV_CONFIG handler is swapped for one that counts requests and answers 500. The try
        // block closes the swap before the retry, so the later request reaches the normal handler.
        try (AutoCloseable down = AppHost.serve(AppEndpoints.DEV_CONFIG, exchange -> {
            asked[0]++;
            LocalServer.send(exchange, 500, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
        })) {
            scrollToTheEnd(list);
            AppHost.until("the failed next page", () -> asked[0] == 1);
            // This idle lets the main thread finish handling the failure before the handler is put
            // back.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The list still has one item after the failure. Scrolling up 300 pixels and back down
        // reaches the end afresh, and that scroll asks for the page again and now gets it.
        assertEquals(1, list.getAdapter().getItemCount());
        list.smoothScrollBy(0, -300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        scrollToTheEnd(list);
        AppHost.until("the next page", () -> list.getAdapter().getItemCount() == 2);
    }
}
