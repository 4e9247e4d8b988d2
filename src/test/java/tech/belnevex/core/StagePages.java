package tech.belnevex.core;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The pages a test shows, closed after it: a first page once the engine has booted, then the stages opened from it. */
final class StagePages extends ExternalResource {
    /**
     * The newest page is on top, so after() closes pages in the reverse of the order they were
     * shown.
     */
    private final Deque<ActivityController<?>> shown = new ArrayDeque<>();
    private Activity home;

    /** Boots the engine and shows a first page, which starts its event loop; returns that page. */
    Activity boot() throws Exception {
        // The engine boots once per test, and later calls return the same first page.
        if (home == null) {
            EngineHost.boot();
            home = show(Activity.class, null).get();
        }
        return home;
    }

    /** Launches stageId from the first page and shows the page it opens, which must be a container. */
    <T extends Activity> ActivityController<T> open(String stageId, Class<T> container) throws Exception {
        // boot() comes first, so the launch has a page to start from.
        return show(container, EngineHost.launch(boot(), stageId));
    }

    /** Shows the page intent names (any page without an intent), created, started and resumed. */
    <T extends Activity> ActivityController<T> show(Class<T> page, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(page).setup() : EngineHost.show(page, intent);
        shown.push(controller);
        return controller;
    }

    @Override
    protected void after() {
        while (!shown.isEmpty()) {
            // Closing each controller ends its page, so no activity outlives the test.
            shown.pop().close();
        }
    }
}
