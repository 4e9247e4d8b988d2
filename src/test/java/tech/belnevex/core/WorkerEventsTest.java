/*
 * Drives the engine's event loop. Each test boots with a first activity, then either calls
 * Engine's stage methods or posts an Event carrying a command to ShadowWorker. It then checks the
 * activities started, finished or reloaded, or the dialogs shown. Tests that need other server
 * data replace a LocalServer route before booting and use restore to put back the handler that was
 * there before. The first page is closed after every test.
 */
package tech.belnevex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.ui.SplashActivity;
import com.sun.net.httpserver.HttpHandler;

import host.server.LocalServer;
import host.worker.ShadowWorker;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import tech.belnevex.core.comp.activity.CompJSActivity;
import tech.belnevex.core.event.GrayDownloadFinishHandler;
import tech.belnevex.core.gray.GrayProgressDialog;
import tech.belnevex.core.gray.GrayUIListener;
import tech.belnevex.core.resindex.ResourceIndexingDialog;

import worker.Event;

/** The worker's events as Engine's event loop hands them to the handlers. */
@RunWith(RobolectricTestRunner.class)
public class WorkerEventsTest {

    private ActivityController<Activity> home;

    @After
    public void closeHome() {
        // Null when a test failed before creating the page.
        if (home != null) {
            home.close();
        }
    }

    /** Boots, then shows a first page so that the event loop starts. */
    private Activity bootWithAPage() throws Exception {
        // The engine must be booted first. Setting up an activity afterwards gives the event loop
        // the page it waits for.
        EngineHost.boot();
        home = Robolectric.buildActivity(Activity.class).setup();
        return home.get();
    }

    /**
     * Polls the page's shadow for a started intent. getNextStartedActivity removes the intent it
     * returns, so each one is seen once.
     */
    private static Intent nextStarted(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        EngineHost.until("a started activity", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void launchStageOpensTheStagesActivityWithItsBundle() throws Exception {
        Activity page = bootWithAPage();
        // The stage id resolves to CompJSActivity. Its tag, page path and no-animation flag travel
        // as extras, and the bundle is registered in ContextPool.
        Engine.launchStage("main.agreement.privacy");
        Intent intent = nextStarted(page);
        assertEquals(CompJSActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("main.agreement.privacy", intent.getStringExtra("__Tag"));
        assertEquals(LocalServer.origin() + "/h5/agreement/privacy.html", intent.getStringExtra("__Path"));
        assertEquals("yes", intent.getStringExtra("x-noAnimation"));
        assertNotNull(ContextPool.sharedPool().get(intent.getExtras()));
    }

    @Test
    public void replaceStageFinishesTheOldPageOnceTheNewOneShowsAndFinishClosesIt() throws Exception {
        Activity first = bootWithAPage();
        // The old page is not finished when the intent goes out, only once the new activity has
        // been set up.
        Engine.replaceStage("main.password.forget");
        Intent intent = nextStarted(first);
        assertFalse(first.isFinishing());
        try (ActivityController<Activity> next = Robolectric.buildActivity(Activity.class, intent).setup()) {
            assertTrue(first.isFinishing());
            // finish now acts on the new page, which has become the current one.
            Engine.finish();
            EngineHost.until("the current page closed", () -> next.get().isFinishing());
        }
    }

    @Test
    public void reloadReloadsTheCurrentWebPage() throws Exception {
        Activity page = bootWithAPage();
        Engine.launchStage("main.password.forget");
        Intent intent = nextStarted(page);
        try (ActivityController<CompJSActivity> web = Robolectric.buildActivity(CompJSActivity.class, intent).setup()) {
            // Finds the web view in the stage's page. After the page is confirmed, posting a
            // Reload event must reload it exactly once.
            ShadowWebView webView = shadowOf((MADWebView) EngineHost.find(web.get().getWindow().getDecorView(), v -> v instanceof MADWebView));
            assertEquals(LocalServer.origin() + "/h5/password/forget.html", webView.getLastLoadedUrl());
            Event reload = new Event();
            reload.setCommand("Reload");
            ShadowWorker.post(reload);
            EngineHost.until("a reload", () -> webView.getReloadInvocations() == 1);
        }
    }

    @Test
    public void restartAppClosesEveryPageAndOpensTheLauncher() throws Exception {
        Activity page = bootWithAPage();
        Event restart = new Event();
        // RestartApp must finish the open page and start the splash screen from the application
        // context.
        restart.setCommand("RestartApp");
        ShadowWorker.post(restart);
        Intent[] launcher = new Intent[1];
        EngineHost.until("the launcher", () -> (launcher[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertTrue(page.isFinishing());
        assertEquals(SplashActivity.class.getName(), launcher[0].getComponent().getClassName());
    }

    @Test
    public void unreadableDataShowsTheFatalErrorDialog() throws Exception {
        // handle returns the handler it replaced. The unparseable central.json is restored as soon
        // as boot returns, because boot is when it is read.
        HttpHandler before = LocalServer.handle("/worker/central.json", exchange -> LocalServer.send(exchange, 200, "application/json", "{madm".getBytes(StandardCharsets.UTF_8)));
        try {
            bootWithAPage();
        } finally {
            restore("/worker/central.json", before);
        }
        EngineHost.until("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // A fatal error shows the error title with only an exit button.
        assertEquals("错误", shadowOf(dialog).getTitle().toString());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void failedUpdateShowsTheRetryDialogAndRetryLoadsAgain() throws Exception {
        // The repository fails with 500 until the dialog is checked, and it stays empty meanwhile.
        HttpHandler before = LocalServer.handle("/worker/repo/main.json", exchange -> LocalServer.send(exchange, 500, "text/plain", "down".getBytes(StandardCharsets.UTF_8)));
        bootWithAPage();
        EngineHost.until("the update error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("重试", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("", Engine.getRepoString("main", "stages"));

        // The route is restored before the retry is clicked, so the retry finds the real
        // repository and its stages.
        restore("/worker/repo/main.json", before);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EngineHost.until("the repository loaded", () -> Engine.getRepoString("main", "stages").contains("agreement.privacy"));
    }

    @Test
    public void grayReleaseIsOfferedDownloadedAndAnnounced() throws Exception {
        // Central data with a gray block: a version, the file to download, the offer dialog (not
        // forced, with cancel and update buttons) and a forced finish dialog.
        String central = "{\"madmVersion\":\"3.1\",\"gray\":{\"version\":\"2\",\"url\":\"/data/version.json\","
                + "\"GrayRelease\":{\"title\":\"新版本\",\"content\":\"灰度发布\",\"isForce\":false,\"isAlert\":true,"
                + "\"buttons\":[{\"key\":\"cancel\",\"value\":\"以后\"},{\"key\":\"ok\",\"value\":\"更新\"}]},"
                + "\"GrayDownloadFinish\":{\"title\":\"下载完成\",\"content\":\"重启生效\",\"isForce\":true,"
                + "\"buttons\":[{\"key\":\"ok\",\"value\":\"重启\"}]}}}";
        HttpHandler before = LocalServer.handle("/worker/central.json", exchange -> LocalServer.send(exchange, 200, "application/json", central.getBytes(StandardCharsets.UTF_8)));
        try {
            bootWithAPage();
            // Polls only showing gray dialogs. Clicking update must close the offer, download the
            // file and show the finish dialog, and the worker then reports progress as "100".
            EngineHost.until("the gray release offer", () -> titleOfLatestGrayDialog().equals("新版本"));
            Dialog offer = ShadowDialog.getLatestDialog();
            EngineHost.find(offer.getWindow().getDecorView(), EngineHost.text("更新")).performClick();
            EngineHost.until("the download finished", () -> titleOfLatestGrayDialog().equals("下载完成"));
            assertFalse(offer.isShowing());
            assertEquals("100", Engine.getServiceWorker().envGet("worker_downloadpers"));
        } finally {
            restore("/worker/central.json", before);
        }
    }

    @Test
    public void okOnTheAppsOwnFinishDialogRestartsTheAppThoughCancelComesAfterIt() throws Exception {
        Activity page = bootWithAPage();
        AtomicReference<GrayUIListener.GrayBtnClickCallBack> shown = new AtomicReference<>();
        // Stands in for the app's own gray UI. It keeps the callback it is given, so the test can
        // press ok itself.
        GrayUIListener listener = new GrayUIListener() {
            @Override
            public void showDialog(JSONObject config, GrayBtnClickCallBack callBack) {
                shown.set(callBack);
            }

            @Override
            public void showDownloadDialog(int max) {
            }

            @Override
            public void stopDownloadDialog() {
            }

            @Override
            public void grayDownLoadFileProgress(int progress) {
            }
        };
        Event finished = new Event();
        finished.setCommand("GrayDownloadFinish");
        // The buttons list ok before cancel, and ok must still trigger the restart.
        finished.setName("{\"GrayDownloadFinish\":{\"title\":\"下载完成\",\"isForce\":false,"
                + "\"buttons\":[{\"key\":\"ok\",\"value\":\"重启\"},{\"key\":\"cancel\",\"value\":\"以后\"}]}}");
        new GrayDownloadFinishHandler(listener).handle(RuntimeEnvironment.getApplication(), Engine.getServiceWorker(), finished, null);
        EngineHost.until("the app's dialog", () -> shown.get() != null);
        shown.get().onOkClick(false);
        assertTrue(page.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void grayEventsWithoutAConfigEndQuietlyWithoutADialog() throws Exception {
        bootWithAPage();
        // the handlers' background tasks run as they are started, and what escapes them is kept
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Runs each background task inline when it is started and collects any RuntimeException it
        // throws. The null override in finally puts the normal executor back.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                crashes.add(e);
            }
        });
        try {
            // The name of each event holds its config; "null" and a plain message give no config
            // to read.
            String[][] events = {{"GrayRelease", "null"}, {"GrayDownloadError", "download failed"}, {"GrayDownloadFinish", "null"}};
            for (String[] sent : events) {
                Event event = new Event();
                event.setCommand(sent[0]);
                event.setName(sent[1]);
                ShadowWorker.post(event);
            }
            // Waits until the worker has handled all three events.
            assertTrue(ShadowWorker.awaitIdle(EngineHost.TIMEOUT_MS));
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // Runs whatever the handlers posted to the main thread before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(crashes.toString(), crashes.isEmpty());
        assertFalse(ShadowDialog.getLatestDialog() instanceof GrayProgressDialog);
    }

    @Test
    public void resourceIndexingSpinnerShowsWhileTheRepositoryLoadsAndCloses() throws Exception {
        bootWithAPage();
        // The spinner appears while the repository loads after boot and must close once loading is
        // done.
        EngineHost.until("the indexing spinner", () -> ShadowDialog.getLatestDialog() instanceof ResourceIndexingDialog);
        Dialog spinner = ShadowDialog.getLatestDialog();
        EngineHost.until("the spinner closed", () -> !spinner.isShowing());
    }

    /**
     * Returns "" unless the latest dialog is a showing GrayProgressDialog, so polls can compare
     * titles without null checks.
     */
    private static String titleOfLatestGrayDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof GrayProgressDialog) || !dialog.isShowing()) {
            return "";
        }
        TextView title = dialog.findViewById(tech.belnevex.core.R.id.tv_title);
        return title.getText().toString();
    }

    /**
     * A null previous handler means the route did not exist, so it is removed; otherwise the
     * earlier handler is put back.
     */
    private static void restore(String path, HttpHandler before) {
        if (before == null) {
            LocalServer.remove(path);
        } else {
            LocalServer.handle(path, before);
        }
    }
}
