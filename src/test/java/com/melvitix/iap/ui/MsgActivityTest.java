/*
 * Drives the message centre the way the app reaches it. open() routes an mpaasH5 jump for appId
 * 50000005 from the home screen through AppIntentUtils, builds MsgActivity from the intent the
 * home screen started, and waits for its tab layout. fragment() finds a fragment of a given type
 * that already has a view, and list() and items() read that fragment's recyclerView and adapter
 * count, which the tests poll while server data arrives. pullUp() synthesizes a drag on a refresh
 * layout to ask for the next notices page.
 */
package com.melvitix.iap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elsario.base.buriedpoint.Utils;
import com.google.android.material.tabs.TabLayout;
import com.melvitix.iap.AppHost;
import com.melvitix.iap.ui.fragment.ActivityFragment;
import com.melvitix.iap.ui.fragment.AnnouncementFragment;
import com.melvitix.iap.ui.fragment.NoticeFragment;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.tech.madp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import host.server.LocalServer;
import host.server.ScreensEndpoints;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The message centre as the app opens it (appId 50000005): the config's message floor with its
 * three lists (activities, notices, announcements) from the app server, paging and taps.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgActivityTest {

    /**
     * The screen that open() launches the jump from; setUp() fetches it again before every test.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // The app is started before home() is read, since open() needs that home screen to fire
        // the jump.
        AppHost.start();
        home = AppHost.home();
    }

    private MsgActivity open() throws Exception {
        // The same jump payload the app routes: jumpType mpaasH5 with appId 50000005, which is
        // expected to lead to MsgActivity.
        AppIntentUtils.startH5AndNativeApp(home, "{\"jumpData\":{\"jumpType\":\"mpaasH5\",\"appId\":\"50000005\"}}");
        // MsgActivity is built from the intent the home screen actually started, so its extras are
        // exactly those the jump produced.
        Intent intent = AppHost.started(home);
        MsgActivity msg = Robolectric.buildActivity(MsgActivity.class, intent).setup().get();
        // The tab layout showing up marks the screen as inflated; the tests read the tabs straight
        // after this.
        AppHost.until("the message centre", () -> msg.findViewById(R.id.tab_layout) != null);
        return msg;
    }

    /**
     * The loop keeps the last fragment of the type in manager order that has a view. Fragments
     * without a view are skipped because list() reads through getView() and would fail on them.
     */
    private static <T extends Fragment> T fragment(MsgActivity msg, Class<T> type) throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local variable; it carries the
        // match out of the polling condition.
        Object[] found = new Object[1];
        AppHost.until(type.getSimpleName(), () -> {
            for (Fragment fragment : msg.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    private static RecyclerView list(Fragment fragment) {
        // All three fragments keep their list under the same id, so one lookup serves every tab.
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    private static int items(Fragment fragment) {
        RecyclerView list = list(fragment);
        // A list with no adapter yet counts as empty, so polling before the data arrives reads 0
        // instead of failing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** A finger pulling the refresh layout's content up by 200 px and letting go. */
    private static void pullUp(View layout) {
        // All events share one down time; their event times advance 10 ms per move.
        long now = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // The drag starts 10 px above the bottom edge so the down event lands inside the layout.
        float y = layout.getHeight() - 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 20 px carry the finger from y to y - 200; on an 800 px high layout that is
        // 790 up to 590. The ACTION_UP at 120 ms releases at that same point.
        for (int step = 1; step <= 10; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x, y - step * 20, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x, y - 200, 0));
    }

    @Test
    public void theMessageCentreShowsActivitiesNoticesAndAnnouncementsInItsTabs() throws Exception {
        MsgActivity msg = open();
        TabLayout tabs = msg.findViewById(R.id.tab_layout);
        // The tab order matters: index 1 is selected below for the notices and index 2 for the
        // announcements.
        assertEquals(3, tabs.getTabCount());
        assertEquals("活动", tabs.getTabAt(0).getText().toString());
        assertEquals("通知", tabs.getTabAt(1).getText().toString());
        assertEquals("公告", tabs.getTabAt(2).getText().toString());

        // activities: the server's list with the config's content for its activityIds (one it has
        // none for is left out) and the plain ones
        ActivityFragment activities = fragment(msg, ActivityFragment.class);
        AppHost.until("the activities", () -> items(activities) == 2);
        // messageLastPage reads 0 while the first tab shows, and 1 once the second tab has been
        // selected.
        assertEquals(0, Utils.messageLastPage);

        // notices: ten a page, the next on a pull up, none after the last
        tabs.getTabAt(1).select();
        // Idling the main looper lets the selection reach the pager and fragments before
        // messageLastPage is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Utils.messageLastPage);
        NoticeFragment notices = fragment(msg, NoticeFragment.class);
        // The first page holds ten notices.
        AppHost.until("the notices", () -> items(notices) == 10);
        RecyclerView noticeList = list(notices);
        // Scrolling to the tenth item and waiting until the list can no longer scroll down puts it
        // at its end, where a pull up loads more instead of only scrolling.
        noticeList.scrollToPosition(9);
        AppHost.until("the list's end", () -> !noticeList.canScrollVertically(1));
        pullUp(notices.getView().findViewById(R.id.refreshLayout));
        // Twelve after the pull: ten from the first page plus two from the second.
        AppHost.until("the second page", () -> items(notices) == 12);

        tabs.getTabAt(2).select();
        AnnouncementFragment announcements = fragment(msg, AnnouncementFragment.class);
        AppHost.until("the announcements", () -> items(announcements) == 2);
        // With items present the list itself is shown; compare the empty case below, where it is
        // GONE.
        assertEquals(View.VISIBLE, list(announcements).getVisibility());
    }

    @Test
    public void anActivityOpensItsJumpAndTheBackButtonClosesTheCentre() throws Exception {
        MsgActivity msg = open();
        ActivityFragment activities = fragment(msg, ActivityFragment.class);
        AppHost.until("the activities", () -> items(activities) == 2);
        RecyclerView list = list(activities);
        // The list is measured and laid out by hand at 480 x 800 so that it has child views;
        // getChildAt(0) needs a laid-out child to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        Intent page = AppHost.started(msg);
        // The first activity's jump opens CustomCompJSActivity.
        assertEquals(CustomCompJSActivity.class.getName(), page.getComponent().getClassName());

        // The back button's id comes from the base library's resources, not the app's.
        msg.findViewById(com.elsario.base.R.id.iv_back).performClick();
        assertTrue(msg.isFinishing());
    }

    @Test
    public void anEmptyListShowsTheEmptyState() throws Exception {
        // For the whole try block the NOTICES endpoint answers RespCode 000000 with an empty
        // ResultList.
        try (AutoCloseable none = AppHost.serve(ScreensEndpoints.NOTICES, exchange -> LocalServer.send(exchange, 200,
                "application/json", "{\"RespCode\":\"000000\",\"ResultList\":[]}".getBytes(StandardCharsets.UTF_8)))) {
            MsgActivity msg = open();
            ((ViewPager) msg.findViewById(com.elsario.base.R.id.viewPager)).setCurrentItem(2);
            AnnouncementFragment announcements = fragment(msg, AnnouncementFragment.class);
            View empty = announcements.getView().findViewById(R.id.rl_layout);
            // rl_layout is the empty-state view; it becoming visible while the list is GONE is the
            // empty case.
            AppHost.until("the empty state", () -> empty.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, list(announcements).getVisibility());
            // isShown checks every ancestor too, so the fragment is really on screen and not only
            // its empty view.
            assertTrue(announcements.getView().isShown());
        }
    }
}
