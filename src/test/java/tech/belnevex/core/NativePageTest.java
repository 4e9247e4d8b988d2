/*
 * Opens native stages in CompActivity and checks what their page JSON builds. The stages cover a
 * list with a banner, a web card, a clickable row and pull to refresh; a splash that moves on
 * after its countdown; an error page whose button retries; and a page that nests another, named by
 * the app's dispose hook. count swaps the local server's handler for one data path and counts
 * requests. The handle it stores in served is closed after each test, so later tests see the usual
 * files.
 */
package tech.belnevex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import host.server.LocalServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tech.belnevex.core.comp.MADCompEngine;
import tech.belnevex.core.comp.activity.CompActivity;
import tech.belnevex.core.comp.view.custombanner.Banner;
import tech.belnevex.core.comp.view.recycler.XRecyclerView;

/** Native pages (module "native"): CompActivity builds the container and components its JSON names. */
@RunWith(RobolectricTestRunner.class)
public class NativePageTest {

    @Rule
    public final StagePages pages = new StagePages();
    /**
     * The handle of the handler that count installed, closed after the test.
     */
    private AutoCloseable served;

    @After
    public void serveAsBefore() throws Exception {
        // Tests that never call count leave it null.
        if (served != null) {
            served.close();
        }
    }

    private CompActivity open(String stageId) throws Exception {
        return pages.open(stageId, CompActivity.class).get();
    }

    /** Serves the data file of path, counting the requests; status[0] other than 200 answers with that status. */
    private AtomicInteger count(String path, int[] status) {
        AtomicInteger requests = new AtomicInteger();
        // status is an array so that a test can change the answer between loads, as the error test
        // does.
        served = EngineHost.serve(path, exchange -> {
            requests.incrementAndGet();
            // The file is read on every request; only a 200 sends its body, and any other status
            // sends an empty one.
            byte[] body = Files.readAllBytes(new File(LocalServer.dataDir(), path).toPath());
            LocalServer.send(exchange, status[0], LocalServer.contentType(path), status[0] == 200 ? body : new byte[0]);
        });
        return requests;
    }

    private static View view(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void listPageShowsItsComponentsAndPullToRefreshLoadsItAgain() throws Exception {
        AtomicInteger loads = count("/native/data/pages/list.json", new int[] {200});
        CompActivity list = open("main.native.list");
        // The list's texts appear once the page JSON has been fetched and bound, which happens off
        // the test thread.
        EngineHost.until("the list", () -> EngineHost.find(view(list), EngineHost.text("系统维护通知")) != null);
        for (String text : new String[] {"服务", "欢迎使用", "忘记密码", "隐私政策"}) {
            assertNotNull(text, EngineHost.find(view(list), EngineHost.text(text)));
        }
        Banner banner = (Banner) EngineHost.find(view(list), v -> v instanceof Banner);
        // The banner's images arrive after its views, so the test waits until one has a drawable.
        EngineHost.until("the banner's images", () -> EngineHost.find(banner, v -> v instanceof ImageView && ((ImageView) v).getDrawable() != null) != null);
        WebView card = (WebView) EngineHost.find(view(list), v -> v instanceof WebView);
        // The card component loads its own page from the local server; the shadow WebView records
        // the URL rather than rendering it.
        assertEquals(LocalServer.origin() + "/card01/1.0.0/card01/index.html", shadowOf(card).getLastLoadedUrl());

        ((View) EngineHost.find(view(list), EngineHost.text("忘记密码")).getParent()).performClick();
        // The text's parent, the row, was clicked as a finger would; the page it starts is an H5
        // target with its full local URL in __Path.
        Intent next = EngineHost.started(list);
        assertEquals(LocalServer.origin() + "/h5/password/forget.html", next.getStringExtra("__Path"));

        XRecyclerView recycler = (XRecyclerView) EngineHost.find(view(list), v -> v instanceof XRecyclerView);
        // A down, a 390-pixel move downward and an up, all with the same down time, make the
        // pull-to-refresh gesture on the list.
        long now = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        // Advances the main clock 300 ms so that timed work started by the gesture can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The first load was request 1, so 2 means the refresh fetched list.json again.
        EngineHost.until("the list loaded again", () -> loads.get() == 2);
    }

    @Test
    public void splashCountsDownThenGoesOnToTheNextStage() throws Exception {
        CompActivity splash = open("main.native.splash");
        EngineHost.until("the splash image", () -> EngineHost.find(view(splash), v -> v instanceof ImageView && ((ImageView) v).getDrawable() != null) != null);
        // Until the main clock moves, the countdown has not finished, so no page has been started
        // yet.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // One second of main-looper time is enough for the countdown to run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("main.native.list", EngineHost.started(splash).getStringExtra("__Tag"));
    }

    @Test
    public void failedLoadShowsTheErrorPageWhoseButtonLoadsAgain() throws Exception {
        // The first load is answered with 500, which shows the error page.
        int[] status = {500};
        AtomicInteger loads = count("/native/data/pages/empty.json", status);
        CompActivity empty = open("main.native.empty");
        EngineHost.until("the error page", () -> view(empty).findViewById(tech.belnevex.core.R.id.bt_error_refresh) != null);

        // Only the retry gets the file.
        status[0] = 200;
        view(empty).findViewById(tech.belnevex.core.R.id.bt_error_refresh).performClick();
        // Waiting both for the second request and for the error button to go makes sure the
        // retry's result, not the first failure, is on screen.
        EngineHost.until("the page loaded again", () -> loads.get() == 2 && view(empty).findViewById(tech.belnevex.core.R.id.bt_error_refresh) == null);
        ViewGroup root = (ViewGroup) ((ViewGroup) view(empty).findViewById(android.R.id.content)).getChildAt(0);
        // The first child of the page's root holds no component views: empty.json names none.
        assertEquals(0, ((ViewGroup) root.getChildAt(0)).getChildCount());
    }

    @Test
    public void pageShowsTheNestedPageTheAppsDisposalNames() throws Exception {
        // "page" takes the page name its data is turned into by the app's CustomDisposeInterface
        MADCompEngine.setCustomDisposeInterface((url, data) -> url.endsWith("/page.json") ? "/native/data/pages/list.json" : data);
        // The hook is static engine state, so finally clears it for the tests that follow.
        try {
            CompActivity outer = open("main.native.page");
            // A text from the list appears only if the nested page was loaded from the name the
            // hook returned.
            EngineHost.until("the nested list", () -> EngineHost.find(view(outer), EngineHost.text("欢迎使用")) != null);
        } finally {
            MADCompEngine.setCustomDisposeInterface(null);
        }
    }
}
