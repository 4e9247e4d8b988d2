package com.melvitix.iap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.melvitix.iap.ui.HomeActivity;
import com.melvitix.iap.ui.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app's start here, where Robolectric is the Android host: the host creates the manifest's
 * Application (its onCreate runs as on a phone), launches the manifest's launcher activity, runs
 * the main looper and prints what the screen shows, and goes on as a user would on a first start:
 * agrees to the privacy policy, skips the first-run guide and waits out the splash ad, up to the
 * home screen, whose tabs and texts it prints. Run by the README's start command, not by the test
 * suite. The host's settings (the servers at the local server) are AppHost's.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Only the servers are set: no returningUser or newProcess, so the first-start privacy
        // dialog and guide appear as on a new install.
        AppHost.useLocalServer();
        System.out.println("application started: " + application.getClass().getName() + " (" + application.getPackageName() + ")");
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // getLaunchIntentForPackage returns null when the manifest has no launcher activity.
        if (launch == null) {
            System.out.println("no launcher activity in the build yet");
            return;
        }
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(splash);

        // the privacy policy, asked on the first start: agree
        DialogFragment privacy = (DialogFragment) splash.getFragmentManager().findFragmentByTag("privacy");
        // The dialog is shown only on a first start; when absent, the run goes on to the guide.
        if (privacy != null) {
            print("dialog", privacy.getDialog().getWindow().getDecorView());
            System.out.println("click: 同意");
            privacy.getDialog().findViewById(com.elsario.base.R.id.tv_ok).performClick();
        }

        // the first-run guide: skip it
        ShadowActivity.IntentForResult guide = nextForResult(splash);
        // null when the splash started a plain activity first or nothing came before the timeout;
        // the guide step is then skipped.
        if (guide != null && NavigationActivity.class.getName().equals(guide.intent.getComponent().getClassName())) {
            // A start for result is also queued as a plain start. It is popped here so
            // AppHost.started below returns the screen after the guide, not the guide.
            shadowOf(splash).getNextStartedActivity();
            Activity page = Robolectric.buildActivity(NavigationActivity.class, guide.intent).setup().get();
            print(page);
            System.out.println("click: 跳过");
            page.findViewById(com.melvitix.tech.madp.R.id.btn_skip).performClick();
            // Hands the page's result code back to the splash as the system would on finishing.
            shadowOf(splash).receiveResult(guide.intent, shadowOf(page).getResultCode(), null);
        }

        // the splash ad and its countdown, then the home screen
        View skip = splash.findViewById(com.elsario.base.R.id.tv_skip);
        // Either the ad's skip button shows or the splash has already started the next screen
        // without an ad.
        AppHost.until("the splash ad", () -> skip.getVisibility() == View.VISIBLE || shadowOf(splash).peekNextStartedActivity() != null);
        print(splash);
        Intent next = AppHost.started(splash);
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(screen, next).setup().get();
        // A screen other than HomeActivity is printed without waiting for a title bar it may not
        // have.
        AppHost.until("the first tab's page", () -> !(home instanceof HomeActivity)
                || home.findViewById(com.melvitix.tech.madp.R.id.title_bar).getVisibility() == View.VISIBLE);
        if (home instanceof HomeActivity) {
            System.out.println("tabs: " + AppHost.texts(home.findViewById(com.melvitix.tech.madp.R.id.ll_tab_container))
                    + ", showing: " + ((HomeActivity) home).getCurrentTitle());
        }
        print(home);
    }

    private static ShadowActivity.IntentForResult nextForResult(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + AppHost.TIMEOUT_MS;
        ShadowActivity.IntentForResult next = null;
        // Stops at the first start for result, at any plain start (peeked, not popped, so it stays
        // queued), or at TIMEOUT_MS, returning null in the last two cases.
        while (next == null && shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivityForResult();
            Thread.sleep(10);
        }
        return next;
    }

    private static void print(Activity activity) {
        print("screen: " + activity.getClass().getName(), activity.getWindow().getDecorView());
    }

    private static void print(String what, View view) {
        System.out.println(what);
        for (String text : AppHost.texts(view)) {
            System.out.println("  " + text);
        }
    }
}
