/*
 * Robolectric tests that drive HomeActivity the way SplashActivity launches it. Each test builds
 * the splash activity, takes the intent it started and builds HomeActivity from that intent. It
 * then checks the tab bar, the ViewPager, and the dialogs or toasts that appear. setUp runs
 * AppHost.start before every test, and tearDown clears the login flag so the next test starts
 * signed out. The helpers open, pager and label find views by id and by tab title, so the tests
 * assert on the text a user sees.
 */
package com.melvitix.iap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elsario.base.buriedpoint.Utils;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.user.UserInfo;
import com.elsario.base.view.IOSDialog;
import com.galneria.loginsystem.LoginHost;
import com.melvitix.iap.AppHost;
import com.melvitix.tech.madp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen's tab shell, opened as the splash screen opens it: one tab per tab of the
 * navigator, a tap on a tab switches to it through its login and real-name gates, and the back key
 * asks before the app exits.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The application is kept so tests can reach the shared preferences and the notification
        // service they change.
        app = RuntimeEnvironment.getApplication();
        AppHost.start();
    }

    @After
    public void tearDown() {
        // Only the login flag is reset here, because the real-name test logs a user in through
        // LoginHost; without this a later test would open with a logged-in UserInfo.
        UserInfo.getInstance().setLogin(false);
    }

    @Test
    public void theNavigatorsTabsMakeTheTabBarAndTheFirstTabShowsItsFeed() throws Exception {
        HomeActivity home = open().get();
        LinearLayout tabBar = home.findViewById(R.id.ll_tab_container);
        // The tab bar's child count and its texts in order pin the four titles the tabs get;
        // AppHost.texts gathers the texts, and the assertion compares their string form.
        assertEquals(4, tabBar.getChildCount());
        assertEquals("[首页, 信用, 发现, 我的]", AppHost.texts(tabBar).toString());
        assertTrue(label(home, "首页").isSelected());
        assertEquals(0, pager(home).getCurrentItem());
        // Finishing is false only because the setup's environment check let the activity stay; the
        // rooted-device test below shows the opposite case.
        assertFalse("the security check passed (Robolectric's device is neither rooted nor an emulator)", home.isFinishing());
        assertEquals("首页", home.getCurrentTitle());
    }

    @Test
    public void aTabThatNeedsALoginAsksForItAndStaysOnTheCurrentTab() throws Exception {
        HomeActivity home = open().get();
        // A click on 信用 while signed out starts an activity of the login package instead of
        // switching, and the pager stays on item 0 until a login happens.
        label(home, "信用").performClick();
        Intent login = AppHost.started(home);
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().startsWith("com.galneria.loginsystem.activity."));
        assertEquals(0, pager(home).getCurrentItem());
    }

    @Test
    public void aTabThatNeedsRealNameSwitchesOnlyForAUserWhoHasIt() throws Exception {
        APSharedPreferences user = SharedPreferencesManager.getInstance(app, "getUserInfo");
        HomeActivity home = open().get();
        // a user of the local server logs in; once the home card's product query has stored the
        // server's real-name flags, the user's flags below are the ones the tabs see
        Utils.userOderId = "";
        LoginHost.device(LoginHost.DEVICE);
        LoginHost.logIn("13900000003", "Aa123456");
        // userOderId was cleared before the login, so this wait can only end when this login's
        // card query writes the expected order id, not a value left over from an earlier test.
        AppHost.until("the user's cards", () -> "XYD2024060008".equals(Utils.userOderId));

        // The flags are written straight into the getUserInfo preferences after the server's
        // values have landed, so each click below reads the value set just before it.
        user.putString("RealNameFlg", "1");
        label(home, "信用").performClick();
        assertEquals("a user without real name stays", 0, pager(home).getCurrentItem());

        // With RealNameFlg "3" the same click passes the gate: the pager moves to item 1 and the
        // selection moves from 首页 to 信用.
        user.putString("RealNameFlg", "3");
        label(home, "信用").performClick();
        assertEquals(1, pager(home).getCurrentItem());
        assertTrue(label(home, "信用").isSelected());
        assertFalse(label(home, "首页").isSelected());

        // 我的 still refuses with the flag "3" alone and the pager stays on item 1; only after
        // WeightNum becomes "7" does the same click reach item 3, so that tab checks a second
        // preference as well.
        label(home, "我的").performClick();
        assertEquals("strict real name needs more than the weak one", 1, pager(home).getCurrentItem());
        user.putString("WeightNum", "7");
        label(home, "我的").performClick();
        assertEquals(3, pager(home).getCurrentItem());
    }

    @Test
    public void backAsksBeforeTheAppExits() throws Exception {
        HomeActivity home = open().get();
        // onKeyDown returning true shows the activity consumed the back key instead of finishing.
        // The dialog is added as a fragment tagged exitApp, so the wait polls the fragment manager
        // for that tag.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AppHost.until("the exit dialog", () -> home.getFragmentManager().findFragmentByTag("exitApp") != null);
        IOSDialog exit = (IOSDialog) home.getFragmentManager().findFragmentByTag("exitApp");
        assertEquals("[提示, 您确定要退出客户端吗, 取消, 确定]", AppHost.texts(exit.getDialog().getWindow().getDecorView()).toString());
        // Tapping cancel removes the exitApp fragment and leaves the activity running; the confirm
        // button is never tapped here.
        exit.getDialog().findViewById(com.elsario.base.R.id.tv_cancel).performClick();
        AppHost.until("the dialog closed", () -> home.getFragmentManager().findFragmentByTag("exitApp") == null);
        assertFalse(home.isFinishing());
    }

    @Test
    public void aRootedDeviceIsWarnedAndTheHomeScreenCloses() throws Exception {
        // Build tags of test-keys are what the root check sees here, so the home screen finishes
        // during setup and leaves a toast with the warning text.
        ShadowBuild.setTags("test-keys");
        HomeActivity home = open().get();
        assertTrue(home.isFinishing());
        assertEquals("[检测到您的环境是root环境，请注意风险。]", AppHost.texts(ShadowToast.getLatestToast().getView()).toString());
    }

    @Test
    public void aLinkSelectsItsTabAlsoWithNotificationsOff() throws Exception {
        // Notifications are switched off before the splash screen starts, to show that the link
        // still selects its tab in that state.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // The link's tabIndex=2 travels from the splash intent's data into the intent it starts.
        // The switch can come after setup, so the test waits for item 2 rather than asserting at
        // once.
        Intent link = new Intent(app, SplashActivity.class).setData(Uri.parse("miravexloan://app?tabIndex=2"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, AppHost.started(splash)).setup().get();
        AppHost.until("the link's tab", () -> pager(home).getCurrentItem() == 2);
        assertTrue(label(home, "发现").isSelected());
    }

    /** The home screen as the splash screen opens it, with the tabs from the config server. */
    private ActivityController<HomeActivity> open() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = AppHost.started(splash);
        // The check fails here with a clear class-name mismatch if the splash screen routed
        // somewhere other than HomeActivity.
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // Idling the main looper lets work posted during setup finish before a test reads the tab
        // bar or the pager.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static ViewPager pager(HomeActivity home) {
        return home.findViewById(R.id.vp_pager);
    }

    /**
     * label walks each tab LinearLayout and returns the TextView whose text equals title.
     * contentEquals compares against a CharSequence, because getText need not return a String. The
     * outer loop stops after the first tab with a match, and a missing title fails the assertion
     * with the title as its message.
     */
    private static TextView label(HomeActivity home, String title) {
        LinearLayout tabBar = home.findViewById(R.id.ll_tab_container);
        View found = null;
        for (int i = 0; i < tabBar.getChildCount() && found == null; i++) {
            LinearLayout tab = (LinearLayout) tabBar.getChildAt(i);
            for (int j = 0; j < tab.getChildCount(); j++) {
                if (tab.getChildAt(j) instanceof TextView && title.contentEquals(((TextView) tab.getChildAt(j)).getText())) {
                    found = tab.getChildAt(j);
                }
            }
        }
        assertNotNull(title, found);
        return (TextView) found;
    }
}
