/*
 * Boots the engine, launches a stage from a plain home activity, and runs the intent it starts as
 * a ListeningActivity. The test checks that AppManagerDelegate tracks the page as the current
 * activity, that the page hears foreground and then background, and that the session's
 * "x-backStageTip" value is shown as a toast when the page goes to the background. Finishing the
 * page makes home current again.
 */
package tech.belnevex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import tech.belnevex.core.webview.ViewEventListener;

/** The engine's activity stack and the app's foreground and background events. */
@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {

    /** A page that hears the foreground and background events. */
    public static class ListeningActivity extends Activity implements ViewEventListener {
        /**
         * Records event names in the order they arrive, so a test can compare the whole sequence
         * as a string.
         */
        final List<String> heard = new ArrayList<>();

        @Override
        public void eventBack() {
            heard.add("back");
        }

        @Override
        public void eventAppear() {
            heard.add("appear");
        }

        @Override
        public void eventDisAppear() {
            heard.add("disappear");
        }

        @Override
        public void enterForeground() {
            heard.add("foreground");
        }

        @Override
        public void enterBackground() {
            heard.add("background");
        }
    }

    @Test
    public void stackFollowsThePagesAndLeavingTheAppShowsTheStagesTip() throws Exception {
        EngineHost.boot();
        try (ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup()) {
            Engine.launchStage("main.password.forget");
            Intent[] stage = new Intent[1];
            // The started intent is stored in a one-slot array so the lambda can pass it out.
            EngineHost.until("the stage", () -> (stage[0] = shadowOf(home.get()).getNextStartedActivity()) != null);
            // Home is paused and stopped first, so the page is the one that comes to the
            // foreground.
            home.pause().stop();
            try (ActivityController<ListeningActivity> page = Robolectric.buildActivity(ListeningActivity.class, stage[0]).setup()) {
                assertSame(page.get(), AppManagerDelegate.getInstance().currentActivity());
                // Starting the page makes it current and reports only foreground, with no appear
                // event.
                assertEquals("[foreground]", page.get().heard.toString());

                // Sets the tip in the page's own session before stopping it; the toast then shows
                // that same text.
                ContextPool.sharedPool().get(page.get()).sessionSetString("x-backStageTip", "已切到后台");
                page.pause().stop();
                assertEquals("[foreground, background]", page.get().heard.toString());
                assertEquals("已切到后台", ShadowToast.getTextOfLatestToast());

                // finishActivity finishes the current page, and home becomes the current activity
                // again.
                AppManagerDelegate.getInstance().finishActivity();
                assertTrue(page.get().isFinishing());
                assertSame(home.get(), AppManagerDelegate.getInstance().currentActivity());
            }
        }
    }
}
