/*
 * Checks the floors that HomeActivity's tabs draw, as a user sees and taps them. Each test opens a
 * fresh HomeActivity after starting the local server, and picks a tab by its label where needed.
 * It takes that tab's floor list by index (0 the first tab, 1 "信用", 2 "发现", 3 "我的") and finds a
 * view holder by class. Results are read from the "__Tag" and params of started intents, from the
 * local server's reading counters, and from the "WaterFall" shared preferences. pullUp drives the
 * load-more gesture the waterfall tests need. tearDown clears the login after each test.
 */
package com.melvitix.iap.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.user.UserInfo;
import com.elsario.base.view.IOSDialog;
import com.galneria.loginsystem.activity.SmsLoginActivity;
import com.melvitix.iap.AppHost;
import com.melvitix.iap.ui.HomeActivity;
import com.melvitix.iap.ui.HomeHost;
import com.melvitix.iap.ui.InfoActivity;
import com.melvitix.iap.viewholder.AdvertisementViewHolder;
import com.melvitix.iap.viewholder.CommonServicesViewHolder;
import com.melvitix.iap.viewholder.ConsumerProtectionViewHolder;
import com.melvitix.iap.viewholder.EmptyViewHolder;
import com.melvitix.iap.viewholder.LogoutViewHolder;
import com.melvitix.iap.viewholder.MarqueeTextViewHolder;
import com.melvitix.iap.viewholder.OtherFunctionsViewHolder;
import com.melvitix.iap.viewholder.RepayMentViewHolder;
import com.melvitix.iap.viewholder.RichTextViewHolder;
import com.melvitix.iap.viewholder.ShortVideoViewHolder;
import com.melvitix.iap.viewholder.TopicPKViewHolder;
import com.melvitix.iap.viewholder.UserInfoViewHolder;
import com.melvitix.tech.madp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import host.server.HomeEndpoints;
import host.server.LocalServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home screen's floors as its tabs draw them from the page server's feeds and the app server's
 * answers for the user: banner ads, repayment accounts, the "My" header, the topic vote, short
 * videos, the knowledge waterfall with its pages, the notice line, floors no component draws,
 * common services.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFloorsTest {

    /**
     * Opened afresh in each setUp, so no tab choice or scroll carries between tests.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        HomeHost.start();
        home = HomeHost.open();
    }

    @After
    public void tearDown() {
        UserInfo.getInstance().clearLogin();
    }

    /**
     * The banner is the first child of the ad floor's root. Its ViewPager is searched among the
     * banner's direct children only, and the test fails if none is there.
     */
    private static ViewPager bannerPages(AdvertisementViewHolder ads) {
        ViewGroup banner = (ViewGroup) ads.llRootView.getChildAt(0);
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ViewPager) {
                return (ViewPager) banner.getChildAt(i);
            }
        }
        throw new AssertionError("no banner pages");
    }

    /**
     * Fetches the article holder again on each call and turns the checked InterruptedException
     * into an unchecked one, so the helper can run inside AppHost.until lambdas.
     */
    private static ConsumerProtectionViewHolder articles(RecyclerView floors) {
        try {
            return HomeHost.floor(floors, ConsumerProtectionViewHolder.class);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A pull up at the end of the page, as far as a load-more needs. */
    private static void pullUp(RecyclerView floors, SmartRefreshLayout refresh) {
        // Advances the main looper's clock by 1.1 s, running any work due in that time before the
        // gesture starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Scrolls far past any real page height, so the list rests at its end where a pull-up can
        // load more.
        floors.scrollBy(0, 100000);
        HomeHost.idle();
        // 100 dp in pixels: at density 1.0 that is 100 px, and at 2.0 it is 200 px.
        float distance = 100 * refresh.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        // The touch starts at the horizontal middle of the refresh layout, 10 px above its bottom
        // edge.
        float x = refresh.getWidth() / 2f;
        float y = refresh.getHeight() - 10;
        // Down, then two moves 10 ms apart to half and then the full distance upward, then up.
        // This makes a 100 dp drag the refresh layout takes as a pull-up.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y - distance / 2, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, y - distance, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x, y - distance, 0));
        // Lets the load-more request and the redraw it triggers run before the caller checks.
        HomeHost.idle();
    }

    @Test
    public void theBannerShowsTheAdsForTheUserAndATapOpensTheAd() throws Exception {
        ViewPager pages = bannerPages(HomeHost.floor(HomeHost.floors(home, 0), AdvertisementViewHolder.class));
        // Three pages here are one ad plus the two wrap-around copies, so after login four pages
        // mean one more ad.
        assertEquals("logged out: the ad for everyone only (and the two wrap-around pages)", 3, pages.getAdapter().getCount());
        HomeHost.forgetStarted();
        // Taps the first page child; its ad opens the coupons page.
        HomeHost.tap(pages.getChildAt(0));
        assertEquals("main.home.coupons", HomeHost.stage().getStringExtra("__Tag"));

        HomeHost.logIn("13900000001");
        AppHost.until("the member's ad too", () -> {
            try {
                // The holder is fetched again on each poll because the floor is rebound after
                // login.
                return bannerPages(HomeHost.floor(HomeHost.floors(home, 0), AdvertisementViewHolder.class)).getAdapter().getCount() == 4;
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void theCreditTabListsTheUsersRepaymentsAndLendsAgain() throws Exception {
        HomeHost.logIn("13900000001");
        HomeHost.tab(home, "信用");
        RepayMentViewHolder repayments = HomeHost.floor(HomeHost.floors(home, 1), RepayMentViewHolder.class);
        HomeHost.shows(repayments.recyclerView, "好客贷");
        // The repayment floor shows the raw amount "3250.5", not the formatted amount on the care
        // page.
        HomeHost.shows(repayments.recyclerView, "3250.5");
        // This account's repayments are not overdue, so the overdue section stays hidden.
        assertEquals(View.GONE, repayments.rl_overdue.getVisibility());

        HomeHost.forgetStarted();
        HomeHost.tap(HomeHost.shows(repayments.recyclerView, "再借一笔"));
        assertEquals("main.loan.use.hao", HomeHost.stage().getStringExtra("__Tag"));
    }

    @Test
    public void aRepaymentListTheServerCannotGiveShowsItsMessage() throws Exception {
        // This account's repayment query gets a server refusal. The floor shows the server's
        // message in its item view and hides the list.
        HomeHost.logIn("13900000002");
        HomeHost.tab(home, "信用");
        RepayMentViewHolder repayments = HomeHost.floor(HomeHost.floors(home, 1), RepayMentViewHolder.class);
        HomeHost.shows(repayments.itemView, "还款账户维护中，请稍后再试");
        assertEquals(View.GONE, repayments.recyclerView.getVisibility());
    }

    @Test
    public void theMyHeaderShowsTheUserAndCountsAndOpensTheCoupons() throws Exception {
        HomeHost.logIn("13900000001");
        HomeHost.tab(home, "我的");
        UserInfoViewHolder header = HomeHost.floor(HomeHost.floors(home, 3), UserInfoViewHolder.class);
        // The phone is masked to its first three and last four digits, and the name keeps only its
        // last character.
        assertEquals("139****0001", header.tv_user_info_phone.getText().toString());
        assertEquals("**一", header.tv_user_info_name.getText().toString());
        // The counts come after the header is drawn. The test waits on the coupon count, then
        // reads the card count.
        AppHost.until("the counts", () -> "3".contentEquals(header.tvCouponCount.getText()));
        assertEquals("2", header.tvCardCount.getText().toString());

        HomeHost.forgetStarted();
        HomeHost.tap(header.couponLayout);
        assertEquals("main.home.coupons.mine", HomeHost.stage().getStringExtra("__Tag"));
    }

    @Test
    public void aVoteOnATopicCountsAndShowsTheSides() throws Exception {
        HomeHost.tab(home, "发现");
        TopicPKViewHolder topics = HomeHost.floor(HomeHost.floors(home, 2), TopicPKViewHolder.class);
        HomeHost.shows(topics.recyclerView, "100人已参与");
        HomeHost.forgetStarted();
        HomeHost.tap(HomeHost.shows(topics.recyclerView, "划算"));
        // Logged out, a vote does not count; it starts SmsLoginActivity instead.
        assertEquals("logged out: a vote asks for a login", SmsLoginActivity.class.getName(),
                HomeHost.started(SmsLoginActivity.class).getComponent().getClassName());

        HomeHost.logIn("13900000001");
        // Fetched again after login and again after the vote, since each rebinds the topic floor.
        TopicPKViewHolder voting = HomeHost.floor(HomeHost.floors(home, 2), TopicPKViewHolder.class);
        HomeHost.tap(HomeHost.shows(voting.recyclerView, "划算"));
        TopicPKViewHolder voted = HomeHost.floor(HomeHost.floors(home, 2), TopicPKViewHolder.class);
        // One vote moves the count from 100 to 101, and the sides then show their shares.
        HomeHost.shows(voted.recyclerView, "101人已参与");
        HomeHost.shows(voted.recyclerView, "70%支持");
    }

    @Test
    public void aShortVideoIsCountedAndPlayed() throws Exception {
        HomeHost.tab(home, "发现");
        ShortVideoViewHolder videos = HomeHost.floor(HomeHost.floors(home, 2), ShortVideoViewHolder.class);
        assertEquals(2, videos.rv_video.getAdapter().getCount());
        // Taken before the tap, so the wait below checks for exactly one new reading.
        int before = HomeEndpoints.readings("V001");
        HomeHost.forgetStarted();
        // Runs pending layout so the grid has children for getChildAt(0) to return.
        HomeHost.idle();
        // Clicks the first video, at position 0 with id 0.
        videos.rv_video.performItemClick(videos.rv_video.getChildAt(0), 0, 0);
        assertEquals("main.discover.video", HomeHost.stage().getStringExtra("__Tag"));
        // The reading is counted on the server after the player starts, so the test waits for it.
        AppHost.until("the reading counted", () -> HomeEndpoints.readings("V001") == before + 1);
    }

    @Test
    public void theWaterfallShowsMoreArticlesPageByPageUpToTheLast() throws Exception {
        HomeHost.tab(home, "发现");
        RecyclerView floors = HomeHost.floors(home, 2);
        ConsumerProtectionViewHolder articles = HomeHost.floor(floors, ConsumerProtectionViewHolder.class);
        assertEquals("贷款知识", articles.tv_title1.getText().toString());
        // The first page of the waterfall holds four articles.
        assertEquals(4, articles.rv_consumerprotection.getAdapter().getItemCount());

        // The refresh layout lives in the tab pager's root view, not in the floor list.
        SmartRefreshLayout refresh = HomeHost.pager(home, 2).mRootView.findViewById(R.id.mRefreshLayout);
        pullUp(floors, refresh);
        // The second page adds ten articles, so the count goes from 4 to 14.
        AppHost.until("the second page", () -> articles(floors).rv_consumerprotection.getAdapter().getItemCount() == 14);
        // After the second page, the "WaterFall" preferences hold 2 under "LoanPage".
        assertEquals(2, SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication(), "WaterFall").getInt("LoanPage", 0));
        pullUp(floors, refresh);
        // Read right after the pull with no wait. "LoanCurrentPage" still being 2 shows the last
        // pull fetched no third page.
        assertEquals("no third page", 2, SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication(), "WaterFall").getInt("LoanCurrentPage", 0));

        // The baseline for counting this article's reading.
        int before = HomeEndpoints.readings("A001");
        HomeHost.forgetStarted();
        HomeHost.tap(HomeHost.shows(articles(floors).rv_consumerprotection, "什么是年化利率"));
        assertEquals("main.discover.article", HomeHost.stage().getStringExtra("__Tag"));
        AppHost.until("the reading counted", () -> HomeEndpoints.readings("A001") == before + 1);
    }

    @Test
    public void theNoticeShowsAndAFloorWithoutComponentIsAnEmptyRowThatShiftsNoFloor() throws Exception {
        HomeHost.tab(home, "发现");
        RecyclerView floors = HomeHost.floors(home, 2);
        MarqueeTextViewHolder notice = HomeHost.floor(floors, MarqueeTextViewHolder.class);
        assertEquals("本期话题PK进行中，投票即可参与。", notice.tv_content.getText().toString());
        // Position 1 is the News floor, which has no component, so it is drawn as an empty row and
        // keeps its place in the list.
        assertTrue("News has no component", floors.findViewHolderForAdapterPosition(1) instanceof EmptyViewHolder);

        // the waterfall after the empty row is found at its own row for its next page
        pullUp(floors, HomeHost.pager(home, 2).mRootView.findViewById(R.id.mRefreshLayout));
        // Reaching 14 articles shows the load-more found the waterfall at its own row, even with
        // the empty row before it.
        AppHost.until("the second page", () -> articles(floors).rv_consumerprotection.getAdapter().getItemCount() == 14);
    }

    @Test
    public void aCommonServiceOpensItsAppAndMoreOpensTheirList() throws Exception {
        HomeHost.logIn("13900000001");
        HomeHost.tab(home, "我的");
        CommonServicesViewHolder services = HomeHost.floor(HomeHost.floors(home, 3), CommonServicesViewHolder.class);
        GridView grid = services.rv;
        // The common services grid holds four entries.
        assertEquals(4, grid.getAdapter().getCount());
        HomeHost.forgetStarted();
        // Lays out the grid so getChildAt(1) returns the second entry before it is clicked.
        HomeHost.idle();
        // Clicks the second entry, at position 1 with id 1, which opens the contracts page.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("main.mine.contracts", HomeHost.stage().getStringExtra("__Tag"));

        // The title link opens the full services list. Its params' "content" carries the list
        // title "常用服务".
        HomeHost.tap(services.tv_title2);
        android.content.Intent all = HomeHost.stage();
        assertEquals("main.mine.services", all.getStringExtra("__Tag"));
        assertEquals("常用服务", JSON.parseObject(HomeHost.params(all)).getJSONObject("content").getString("Title"));
    }

    @Test
    public void theRichTextsBlockOpensItsPage() throws Exception {
        RichTextViewHolder richText = HomeHost.floor(HomeHost.floors(home, 0), RichTextViewHolder.class);
        HomeHost.forgetStarted();
        // Tapping a rich-text block starts InfoActivity, not a tagged stage.
        HomeHost.tap(HomeHost.shows(richText.getContainer(), "新手专享 低至7.2%年化"));
        android.content.Intent page = HomeHost.started(InfoActivity.class);
        // The "RouterData" extra's FeedUrl points at the welfare feed on the local page server.
        assertEquals(LocalServer.origin() + "/home/welfare.json",
                JSON.parseObject(page.getStringExtra("RouterData")).getString("FeedUrl"));
    }

    @Test
    public void theMyTabsFunctionsOpenTheirPagesAndItsLogoutButtonLogsOut() throws Exception {
        HomeHost.logIn("13900000001");
        HomeHost.tab(home, "我的");
        RecyclerView floors = HomeHost.floors(home, 3);
        OtherFunctionsViewHolder functions = HomeHost.floor(floors, OtherFunctionsViewHolder.class);
        // The other-functions list holds two entries.
        assertEquals(2, functions.lv.getAdapter().getCount());
        HomeHost.forgetStarted();
        HomeHost.tap(HomeHost.shows(functions.lv, "帮助中心"));
        assertEquals("main.help.faq", HomeHost.stage().getStringExtra("__Tag"));

        LogoutViewHolder logout = HomeHost.floor(floors, LogoutViewHolder.class);
        // Logging out first asks a question in an IOSDialog tagged "gesture_set", in the
        // activity's framework fragment manager.
        HomeHost.tap(logout.getTv_btn());
        AppHost.until("the question", () -> home.getFragmentManager().findFragmentByTag("gesture_set") != null);
        IOSDialog question = (IOSDialog) home.getFragmentManager().findFragmentByTag("gesture_set");
        // AppHost.texts collects the texts in the dialog's view tree, and the question must be
        // among them.
        assertTrue(AppHost.texts(question.getDialog().getWindow().getDecorView()).contains("您确定要退出登录吗？"));
        // Confirming with tv_ok clears the login, and the test waits for that.
        question.getDialog().findViewById(com.elsario.base.R.id.tv_ok).performClick();
        AppHost.until("logged out", () -> !UserInfo.getInstance().isLogin());
    }
}
