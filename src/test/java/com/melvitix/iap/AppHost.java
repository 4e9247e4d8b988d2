package com.melvitix.iap;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.miravex.loan.tecent.FHLiveHelper;

import com.elsario.base.http.Api;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.melvitix.iap.ui.HomeActivity;
import com.melvitix.iap.ui.SplashActivity;
import com.melvitix.iap.utils.APPConfig;

import com.sun.net.httpserver.HttpHandler;

import host.server.CollectorEndpoint;
import host.server.LocalServer;
import host.server.PushEndpoints;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import tech.belnevex.core.AppManagerDelegate;
import tech.belnevex.core.event.EventManager2;

/**
 * The host's part of the app's start, in one place for the start launcher (AppStart) and the
 * tests: every server address the app's code names pointed at the local server, a fresh engine
 * for each start, the user's earlier choices, the home screen as the splash screen opens it, and
 * waiting on the main looper.
 */
public final class AppHost {

    /**
     * Wall-clock limit in milliseconds (60 s) for every wait here and for AppStart's wait on the
     * first-run guide, not looper time.
     */
    public static final long TIMEOUT_MS = 60000;

    private AppHost() {
    }

    /**
     * The host's settings: the config server (Api.Ip_New, which MyApplication sets to the
     * production address), the video-teller server, the analytics collector, the push server and
     * its channel, and the mini-program server are the local server.
     */
    public static void useLocalServer() {
        String origin = LocalServer.origin();
        Api.Ip_New = origin + "/";
        FHLiveHelper.serverAddress = origin;
        APPConfig.SERVICE_ADDRESS = origin + CollectorEndpoint.PATH;
        // The test addresses are pointed at the local server too, so whichever environment the app
        // picks, it reaches the local server.
        APPConfig.SERVICE_ADDRESS_TEST = APPConfig.SERVICE_ADDRESS;
        APPConfig.PUSH_SERVICE_URL = PushEndpoints.serverUrl();
        APPConfig.PUSH_SERVICE_URL_TEST = APPConfig.PUSH_SERVICE_URL;
        APPConfig.PUSH_LINK_SERVICE_URL = PushEndpoints.linkServerUrl();
        APPConfig.PUSH_LINK_SERVICE_URL_TEST = APPConfig.PUSH_LINK_SERVICE_URL;
        APPConfig.PUSH_PROXY_HOST = LocalServer.HOST;
        APPConfig.PUSH_PROXY_HOST_TEST = LocalServer.HOST;
        APPConfig.MINI_PROGRAM_URL = origin;
        APPConfig.MINI_PROGRAM_URL_TEST = origin;
    }

    /**
     * A new process: no activity, the engine's event handlers gone, and a thread for every boot's
     * event loop (each keeps one for good, past the shared pool's 20).
     */
    public static void newProcess() throws Exception {
        AppManagerDelegate.getInstance().finishAllActivity();
        // The engine's static singleton is cleared so the next boot builds new event handlers, not
        // ones bound to the previous activities; null as the receiver because the field is static.
        Field handlers = EventManager2.class.getDeclaredField("instance");
        handlers.setAccessible(true);
        handlers.set(null, null);
        // An unbounded pool: each boot's event loop keeps its thread for good, so a fixed pool of
        // 20 would stall once enough starts have run. Daemon threads let the JVM exit with those
        // loops still parked.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "engine-task");
            thread.setDaemon(true);
            return thread;
        }));
    }

    /**
     * The user agreed to the privacy policy on an earlier start, and has seen the first-run guide.
     */
    public static void returningUser() {
        APSharedPreferences privacy = SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication(), "privacy");
        privacy.putBoolean("FIRST_PRIVACYSTATE", true);
        privacy.commit();
        APSharedPreferences banner = SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication(), "getBanner");
        banner.putString("IsFirstLaunch", "false");
        banner.commit();
    }

    /**
     * A new process of a returning user who has seen the novice guide too, its servers the local
     * server.
     */
    public static void start() throws Exception {
        newProcess();
        useLocalServer();
        returningUser();
        SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication(), "GUIDE").putBoolean("noviceGuideFlg", false);
    }

    /**
     * The home screen as the splash screen opens it; what it opened by itself is let be (not taken
     * for what a test opens from it).
     */
    public static HomeActivity home() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started(splash)).setup().get();
        // Runs what the home screen posted on creation, so whatever it starts by itself is queued
        // before the drain below.
        shadowOf(Looper.getMainLooper()).idle();
        // The empty loop pops the application's started-activity queue until it is empty. A test's
        // next getNextStartedActivity then sees only what the test caused.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the home screen opened by itself
        }
        return home;
    }

    /**
     * Runs the main looper, its clock going on as the real one does (the splash's delays and
     * countdown come due), until condition holds; fails after TIMEOUT_MS.
     */
    public static void until(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is real time, while each round moves the looper clock 50 ms. Looper time
        // therefore runs ahead, and splash delays come due in seconds.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Checked only after an idle, so a condition that already holds still costs one 50 ms
            // step.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Real time for threads off the main looper (the local server, engine tasks) to answer
            // before the next round.
            Thread.sleep(10);
        }
    }

    /**
     * The next activity from starts, once it does.
     */
    public static Intent started(Activity from) throws InterruptedException {
        // One-slot array so the lambda can keep what it popped: getNextStartedActivity removes the
        // intent, and a second call would miss it.
        Intent[] started = new Intent[1];
        until("a started activity", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Answers path with handler until the returned handle is closed; then path is served as before.
     */
    public static AutoCloseable serve(String path, HttpHandler handler) {
        // handle returns the handler it replaced, null when the path had none. Nested handles must
        // close in reverse order, as try-with-resources does, to put back the right one.
        HttpHandler before = LocalServer.handle(path, handler);
        return () -> {
            if (before == null) {
                LocalServer.remove(path);
            } else {
                LocalServer.handle(path, before);
            }
        };
    }

    /**
     * The texts of the visible TextViews under view, depth first.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /**
     * The first WebView under view, depth first; null when none.
     */
    public static WebView webView(View view) {
        // Depth first with the view itself checked before its children, so the outermost WebView
        // on the first branch wins.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        // A GONE or INVISIBLE view hides its whole subtree, so its children are skipped too. Only
        // visibility at or below the passed view is checked.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so the list has no "" entries.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
