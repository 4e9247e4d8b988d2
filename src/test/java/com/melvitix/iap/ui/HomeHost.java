package com.melvitix.iap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elsario.base.logincallback.LoginResultCallbackManager;
import com.elsario.base.user.UserInfo;
import com.galneria.loginsystem.LoginHost;
import com.melvitix.iap.AppHost;
import com.melvitix.iap.page.BasePager;
import com.melvitix.tech.madp.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tech.belnevex.core.ContextPool;

/**
 * The host's part for the home screen's tests: the home screen opened as the splash screen opens
 * it for a returning user who has seen the novice guide, a user of the local server's data
 * (stubs/host/data/pmobile/users.json, accounts.json) logged in on the login screen as on the phone,
 * the tabs' pages and their floors, and the pages the app opens.
 */
public final class HomeHost {

    /** The password of the local server's users. */
    public static final String PASSWORD = "Aa123456";

    private HomeHost() {
    }

    /**
     * A new process of a returning user, no one logged in: also no broadcast receiver or event
     * subscriber left by an earlier start's screens (LocalBroadcastManager's and EventBus's
     * instances outlive a test).
     */
    public static void start() throws Exception {
        AppHost.start();
        // Nulling these static fields makes the next getInstance/getDefault create fresh
        // instances. Otherwise receivers and subscribers from earlier screens would still react to
        // this test's broadcasts and events.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Clears the login and any callbacks waiting on one, so a login in this test runs only its
        // own callbacks.
        UserInfo.getInstance().clearLogin();
        LoginResultCallbackManager.getInstance().removeAll();
        // The login system gets its default device before any login below.
        LoginHost.device(LoginHost.DEVICE);
    }

    /** The home screen as the splash screen opens it, its first tab's page shown. */
    public static HomeActivity open() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = AppHost.started(splash);
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Returns only once the first tab's floors are drawn, so every test starts on a loaded
        // home page.
        floors(home, 0);
        return home;
    }

    /** Logs loginId in on the password login screen; the home screen hears of it as on the phone. */
    public static void logIn(String loginId) throws Exception {
        LoginHost.logIn(loginId, PASSWORD);
        idle();
    }

    /** The page of tab index (0 首页, 1 信用, 2 发现, 3 我的). */
    public static BasePager pager(HomeActivity home, int index) {
        ViewPager pages = home.findViewById(R.id.vp_pager);
        // mList holds the pages in tab order, so index is also the tab's position on the bar.
        return ((HomeActivity.ViewPagerAdapter) pages.getAdapter()).mList.get(index);
    }

    /** The floors of tab index, once its feed is drawn. */
    public static RecyclerView floors(HomeActivity home, int index) throws InterruptedException {
        RecyclerView list = pager(home, index).getAdapterView();
        // A feed counts as drawn once the list has an adapter and at least one child view.
        AppHost.until("the floors of tab " + index, () -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    /** Taps tab title on the tab bar. */
    public static void tab(HomeActivity home, String title) {
        LinearLayout tabBar = home.findViewById(R.id.ll_tab_container);
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            // Only a visible label matches; a hidden text with the same title is skipped.
            TextView label = text((ViewGroup) tabBar.getChildAt(i), title);
            if (label != null) {
                label.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The floor of the list whose holder is a holderClass, once it is drawn; the list scrolls to it. */
    public static <T extends RecyclerView.ViewHolder> T floor(RecyclerView list, Class<T> holderClass) throws InterruptedException {
        // The lambda cannot assign a local variable, so the match is carried out in a one-element
        // array.
        Object[] found = new Object[1];
        AppHost.until("a " + holderClass.getSimpleName(), () -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                // A position off screen has no holder. Scrolling to it and draining the looper
                // lays it out so its holder can be checked.
                if (holder == null) {
                    list.scrollToPosition(i);
                    idle();
                    holder = list.findViewHolderForAdapterPosition(i);
                }
                if (holderClass.isInstance(holder)) {
                    found[0] = holder;
                    return true;
                }
            }
            return false;
        });
        return holderClass.cast(found[0]);
    }

    /** The visible TextView under view showing text, or null. */
    public static TextView text(View view, String text) {
        // An invisible or gone view hides its whole subtree, so nothing below it is returned.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters, so styled text with the same characters also matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until a visible TextView under view shows text, and gives it. */
    public static TextView shows(View view, String text) throws InterruptedException {
        TextView[] found = new TextView[1];
        try {
            // On timeout, the failure message is extended with every text under view to show what
            // was displayed instead.
            AppHost.until("\"" + text + "\" shown", () -> (found[0] = text(view, text)) != null);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; shown: " + AppHost.texts(view), e);
        }
        return found[0];
    }

    /**
     * Taps view, or the nearest view around it that takes taps, as a finger on it does; a second
     * passes first, as a double-tap guard asks.
     */
    public static void tap(View view) {
        // Advances the main looper by 1100 ms, just over one second, so a guard against a second
        // tap within a second lets this tap through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNotNull(view);
        View target = view;
        // Climbs to the nearest ancestor with a click listener. If none has one, the root is
        // clicked.
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        idle();
    }

    /** The next stage (an H5 app of the stage map) the app opens, once it does. */
    public static Intent stage() throws InterruptedException {
        Intent[] stage = new Intent[1];
        AppHost.until("a stage opened", () -> {
            Intent next;
            // Every activity started before the match is consumed and dropped. A stage is
            // recognised by its __Tag extra.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getStringExtra("__Tag") != null) {
                    stage[0] = next;
                    return true;
                }
            }
            return false;
        });
        return stage[0];
    }

    /** The next activity of class started by the app, once it is. */
    public static Intent started(Class<? extends Activity> activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        AppHost.until(activity.getSimpleName() + " started", () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Intents without a component are consumed and skipped, like those of other
                // classes.
                if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    /** The Params the stage reads from its worker context. */
    public static String params(Intent stage) {
        // The stage's worker context is looked up in the shared pool by the intent's extras.
        return ContextPool.sharedPool().get(stage.getExtras()).rawContext.getParam("Params");
    }

    /** Forgets the activities started so far. */
    public static void forgetStarted() {
        // Drains the queue of started activities, so later waits see only what follows.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
