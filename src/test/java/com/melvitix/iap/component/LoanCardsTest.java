/*
 * Checks the loan product cards in the card pager of the home page's first tab. shownNow pages
 * through the pager so its pages are laid out. It then returns to the first page and collects the
 * pager's children in left-to-right order. shown polls that until the card classes match the
 * expected list in order. Tapping rlXinYiDaiContainer switches to the other product tab. Accounts
 * 0001, 0002 and 0003 get different card sets, and each card's buttons are checked by started
 * intents, IOSDialog tags, LoginHost toasts and HomeEndpoints records.
 */
package com.melvitix.iap.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.miravex.loan.tecent.InterviewActivity;

import com.alibaba.fastjson.JSON;
import com.elsario.base.view.IOSDialog;
import com.galneria.loginsystem.LoginHost;
import com.galneria.loginsystem.activity.SmsLoginActivity;
import com.melvitix.iap.AppHost;
import com.melvitix.iap.ui.HomeActivity;
import com.melvitix.iap.ui.HomeHost;
import com.melvitix.iap.view.homeitems.BaseItem;
import com.melvitix.iap.view.homeitems.HomeItemA2;
import com.melvitix.iap.view.homeitems.HomeItemB0;
import com.melvitix.iap.view.homeitems.HomeItemB5;
import com.melvitix.iap.view.homeitems.HomeItemB6;
import com.melvitix.iap.view.homeitems.HomeItemC0;
import com.melvitix.iap.view.homeitems.HomeItemC22;
import com.melvitix.iap.view.homeitems.HomeItemC50;
import com.melvitix.iap.view.homeitems.HomeItemD40;
import com.melvitix.iap.viewholder.CardViewViewHolder;
import com.melvitix.tech.madp.R;

import host.server.HomeEndpoints;
import host.server.LocalServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home page's loan product cards: the offer cards of each product tab, and for a logged-in
 * user the cards of the applications and credit lines the app server lists (ProductsLimitQryV4),
 * each with its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class LoanCardsTest {

    /**
     * Opened afresh in each setUp, logged out.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        HomeHost.start();
        home = HomeHost.open();
    }

    @After
    public void tearDown() {
        com.elsario.base.user.UserInfo.getInstance().clearLogin();
    }

    private CardViewViewHolder cards() throws InterruptedException {
        // Fetched on each call, since the card floor can be rebound when server answers arrive.
        return HomeHost.floor(HomeHost.floors(home, 0), CardViewViewHolder.class);
    }

    /** The cards of the tab shown, each laid out in the card pager. */
    private List<BaseItem> shownNow() throws InterruptedException {
        // ViewPager creates pages only near the current one. Stepping through each page with no
        // smooth scroll and idling lets each be created and laid out.
        ViewPager pager = cards().viewPager;
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            HomeHost.idle();
        }
        // Returns to the first page, so the children read below are those the pager keeps around
        // page 0.
        pager.setCurrentItem(0, false);
        HomeHost.idle();
        List<BaseItem> items = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            items.add((BaseItem) pager.getChildAt(i));
        }
        // Child order in the ViewGroup need not be page order; sorting by left edge puts page 0
        // first.
        items.sort((a, b) -> Integer.compare(a.getLeft(), b.getLeft()));
        return items;
    }

    /** The cards of the tab shown, once they are of the classes expected. */
    private List<BaseItem> shown(Class<?>... expected) throws InterruptedException {
        List<BaseItem> items = new ArrayList<>();
        // The wait's name lists the expected classes, e.g. "cards [class …HomeItemA2, class
        // …HomeItemB5]", for the failure message.
        AppHost.until("cards " + java.util.Arrays.toString(expected), () -> {
            // Cleared on each poll so a mismatched earlier read leaves nothing behind. The list
            // that matched is what is returned.
            items.clear();
            try {
                items.addAll(shownNow());
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // A match needs the same count and, at each index, an instance of the class expected
            // there. The loop stops at the first mismatch.
            boolean same = items.size() == expected.length;
            for (int i = 0; same && i < expected.length; i++) {
                same = expected[i].isInstance(items.get(i));
            }
            return same;
        });
        return items;
    }

    @Test
    public void aLoggedOutUserSeesEachProductsOfferAndItsButtonAsksForALogin() throws Exception {
        // Logged out, the first product tab shows its offer card with the product's amount.
        HomeItemB0 offer = (HomeItemB0) shown(HomeItemB0.class).get(0);
        assertEquals("200,000", offer.tvMoney.getText().toString());
        // Switches to the other product tab, whose offer is a different card class.
        HomeHost.tap(cards().rlXinYiDaiContainer);
        HomeItemC0 other = (HomeItemC0) shown(HomeItemC0.class).get(0);
        HomeHost.shows(other, "300,000");

        HomeHost.forgetStarted();
        // The offer's login button starts SmsLoginActivity.
        HomeHost.tap(other.findViewById(R.id.btn_login_now));
        HomeHost.started(SmsLoginActivity.class);
    }

    @Test
    public void aCreditLineIsUsedAfterTheCustomerCheckAndARefusalIsDismissed() throws Exception {
        HomeHost.logIn("13900000001");
        // This account gets a credit-line card followed by a notice card.
        List<BaseItem> items = shown(HomeItemA2.class, HomeItemB5.class);
        HomeItemA2 line = (HomeItemA2) items.get(0);
        HomeHost.shows(line, "好客贷");

        HomeHost.forgetStarted();
        HomeHost.tap(line.findViewById(R.id.btn_use));
        Intent use = HomeHost.stage();
        assertEquals("main.loan.use.hao", use.getStringExtra("__Tag"));
        // The use intent's params carry the credit line's application id under "content".
        assertEquals("HKD2024050001", JSON.parseObject(HomeHost.params(use)).getJSONObject("content").getString("applicationId"));

        HomeHost.tap(line.findViewById(R.id.tv_a2_repayment));
        assertEquals("main.loan.repay.hao", HomeHost.stage().getStringExtra("__Tag"));

        // The notice's "understand" button dismisses it, leaving only the credit-line card.
        HomeHost.tap(items.get(1).findViewById(R.id.tv_home_b5_understand));
        shown(HomeItemA2.class);
    }

    @Test
    public void aRemoteSigningStartsWithTheTellerWhereThePhoneIs() throws Exception {
        // Grants fine location, enables GPS and simulates a fix at 31.23, 121.47, so the signing
        // can report where the phone is.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);

        HomeHost.logIn("13900000001");
        // Waits for the user's own cards first, so the tab switch below acts on them rather than
        // on the logged-out offers.
        AppHost.until("the user's cards", () -> {
            try {
                return shownNow().get(0) instanceof HomeItemA2;
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        HomeHost.tap(cards().rlXinYiDaiContainer);
        HomeItemC22 signing = (HomeItemC22) shown(HomeItemC22.class).get(0);

        HomeHost.forgetStarted();
        HomeHost.tap(signing.findViewById(R.id.btn_call_now));
        // The call button first shows a recording notice tagged "CALL_NOW"; tv_ok goes on to the
        // interview.
        AppHost.until("the recording notice", () -> home.getFragmentManager().findFragmentByTag("CALL_NOW") != null);
        IOSDialog notice = (IOSDialog) home.getFragmentManager().findFragmentByTag("CALL_NOW");
        notice.getDialog().findViewById(com.elsario.base.R.id.tv_ok).performClick();

        Intent interview = HomeHost.started(InterviewActivity.class);
        // The interview is started with the teller, the customer's phone number and the
        // application number as extras.
        assertEquals("jsyuat", interview.getStringExtra("tellerId"));
        assertEquals("13900000001", interview.getStringExtra("customerId"));
        assertEquals("XYD2024050003", interview.getStringExtra("applyNo"));
        // The server records the location as "latitude,longitude" against the application number
        // once the signing is submitted.
        AppHost.until("the signing submitted", () -> "31.23,121.47".equals(HomeEndpoints.remoteSigning("XYD2024050003")));

        // while it runs, a second tap only says so
        HomeHost.tap(signing.findViewById(R.id.btn_call_now));
        // The second tap is answered by a toast, read through LoginHost.toast.
        AppHost.until("the notice", () -> "远程面签暂不可用，请稍后重试".equals(LoginHost.toast()));
    }

    @Test
    public void aFailedPaymentIsAcknowledgedAPaymentInReviewCancelledAndAnEndedApplicationDismissed() throws Exception {
        HomeHost.logIn("13900000002");
        // This account gets two cards of the same class: the first shows a failed payment, the
        // second a payment in review.
        List<BaseItem> items = shown(HomeItemD40.class, HomeItemD40.class);
        assertEquals(View.VISIBLE, items.get(0).findViewById(R.id.include_failure).getVisibility());
        assertEquals(View.VISIBLE, items.get(1).findViewById(R.id.include_review).getVisibility());

        // Acknowledging the failure turns the first card back to its loan view.
        HomeHost.tap(items.get(0).findViewById(R.id.btn_isee));
        AppHost.until("the payment seen", () -> {
            try {
                return shown(HomeItemD40.class, HomeItemD40.class).get(0).findViewById(R.id.include_loan).getVisibility() == View.VISIBLE;
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });

        // Cancelling on the second card asks a question tagged "loanCancel".
        HomeHost.tap(shown(HomeItemD40.class, HomeItemD40.class).get(1).findViewById(R.id.btn_cancel_loan));
        AppHost.until("the question", () -> home.getFragmentManager().findFragmentByTag("loanCancel") != null);
        IOSDialog question = (IOSDialog) home.getFragmentManager().findFragmentByTag("loanCancel");
        // Clicking tv_cancel here is followed by the "取消用款成功" toast checked below.
        question.getDialog().findViewById(com.elsario.base.R.id.tv_cancel).performClick();
        AppHost.until("the cancellation", () -> "取消用款成功".equals(LoginHost.toast()));
        // After the cancellation, the second card shows its loan view again.
        AppHost.until("the credit line back", () -> {
            try {
                return shown(HomeItemD40.class, HomeItemD40.class).get(1).findViewById(R.id.include_loan).getVisibility() == View.VISIBLE;
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });

        // On the other product tab, this account has an ended application. Its tv_know button
        // dismisses it, leaving that tab's offer card.
        HomeHost.tap(cards().rlXinYiDaiContainer);
        HomeItemC50 ended = (HomeItemC50) shown(HomeItemC50.class).get(0);
        HomeHost.tap(ended.findViewById(R.id.tv_know));
        assertTrue(shown(HomeItemC0.class).get(0) instanceof HomeItemC0);
    }

    @Test
    public void aLoanBeingPaidOutShowsWhereToAndItsDetailsOpenItsProgress() throws Exception {
        // This account's loan being paid out is on the other product tab, so the tab is switched
        // first.
        HomeHost.logIn("13900000003");
        HomeHost.tap(cards().rlXinYiDaiContainer);
        HomeItemB6 payout = (HomeItemB6) shown(HomeItemB6.class).get(0);
        HomeHost.shows(payout, "中国银行(尾号1234)");

        HomeHost.forgetStarted();
        HomeHost.tap(payout.findViewById(R.id.tv_details));
        Intent details = HomeHost.stage();
        assertEquals("main.loan.progress", details.getStringExtra("__Tag"));
        // The progress intent carries the application id under "scan", not "content".
        assertEquals("XYD2024060008", JSON.parseObject(HomeHost.params(details)).getJSONObject("scan").getString("applicationId"));
    }

    @Test
    public void aCardWithoutStatusShowsTheProductsOffer() throws Exception {
        // A product list with a full A20 credit line, then a card for the same product with no
        // status field.
        String cards = "{\"RespCode\":\"000000\",\"RespMessage\":\"交易成功\",\"CardInfoList\":["
                + "{\"groupType\":\"1\",\"status\":\"A20\",\"productCode\":\"0J1313\",\"applicationId\":\"HKD2024050001\","
                + "\"applid\":\"HKD2024050001\",\"productName\":\"好客贷\",\"currentLimit\":\"150000\",\"totalLimit\":\"200000\","
                + "\"installRate\":\"7.2\",\"repayAmount\":\"3250.5\",\"nextPayDate\":\"20240615\",\"canUse\":\"1\",\"canRepay\":\"1\"},"
                + "{\"groupType\":\"1\",\"productCode\":\"0J1313\",\"applid\":\"HKD2024070002\",\"productName\":\"好客贷\"}]}";
        // Only inside this block does the products endpoint answer with the list above.
        try (AutoCloseable products = AppHost.serve(HomeEndpoints.PRODUCTS, exchange -> LocalServer.send(exchange, 200,
                "application/json", cards.getBytes(StandardCharsets.UTF_8)))) {
            HomeHost.logIn("13900000001");
            // The card without status is drawn as the product's offer, after the credit-line card.
            List<BaseItem> items = shown(HomeItemA2.class, HomeItemB0.class);
            assertEquals("200,000", ((HomeItemB0) items.get(1)).tvMoney.getText().toString());
        }
    }
}
