/*
 * Drives the care-version home page under Robolectric and checks what it shows for different
 * users. Each test starts the local home server and sets the "jumpOldManVersion" guide flag. It
 * then runs the splash screen and launches OldManActivity with the intent the splash started. It
 * waits until the page's list holds two floors, the main card and the common questions. Tests log
 * in with different phone numbers, read the card and question view holders, and check a tap by the
 * "__Tag" extra of the intent HomeHost.stage returns. tearDown clears the login so each test
 * starts logged out.
 */
package com.melvitix.iap.component;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.user.UserInfo;
import com.melvitix.iap.AppHost;
import com.melvitix.iap.ui.HomeHost;
import com.melvitix.iap.ui.OldManActivity;
import com.melvitix.iap.ui.SplashActivity;
import com.melvitix.iap.viewholder.OldManCardViewHolder;
import com.melvitix.iap.viewholder.OldManCommonQuestionViewHolder;
import com.melvitix.tech.madp.R;
import com.sun.net.httpserver.HttpHandler;

import host.server.HomeEndpoints;
import host.server.LocalServer;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The care version's home page: its main card (greeting, the user's repayments, the menu) and its
 * common questions, shown to those with nothing to repay or apply for.
 */
@RunWith(RobolectricTestRunner.class)
public class ElderHomeTest {

    /**
     * The care page's floor list, found in setUp and read by every test.
     */
    private RecyclerView floors;

    @Before
    public void setUp() throws Exception {
        HomeHost.start();
        // Written before SplashActivity is built, so the flag is already stored when the splash
        // starts up.
        SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication(), "GUIDE").putBoolean("jumpOldManVersion", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The intent the splash started is reused, so OldManActivity is launched the way the
        // splash launches it.
        Intent intent = AppHost.started(splash);
        OldManActivity care = Robolectric.buildActivity(OldManActivity.class, intent).setup().get();
        floors = care.findViewById(R.id.recyclerview);
        // The adapter is filled after start-up, so the test waits for both floors rather than
        // reading the list at once.
        AppHost.until("the care page", () -> floors.getAdapter() != null && floors.getAdapter().getItemCount() == 2);
    }

    @After
    public void tearDown() {
        // Without this, a login from one test would carry into the next test's logged-out checks.
        UserInfo.getInstance().clearLogin();
    }

    @Test
    public void aVisitorIsAskedToLogInAndGetsTheMenuAndTheQuestions() throws Exception {
        OldManCardViewHolder card = HomeHost.floor(floors, OldManCardViewHolder.class);
        assertEquals("点击登录", card.tvLogin.getText().toString());
        // Forgets the starts recorded so far, so the stage() check below sees only what this menu
        // tap starts.
        HomeHost.forgetStarted();
        // shows returns the view in the menu list that bears this text, and that view is what gets
        // tapped.
        HomeHost.tap(HomeHost.shows(card.menuRecyclerView, "我要借款"));
        assertEquals("main.loan.hao", HomeHost.stage().getStringExtra("__Tag"));

        OldManCommonQuestionViewHolder questions = HomeHost.floor(floors, OldManCommonQuestionViewHolder.class);
        HomeHost.tap(HomeHost.shows(questions.recyclerView, "怎样还款？"));
        assertEquals("main.help.faq", HomeHost.stage().getStringExtra("__Tag"));
    }

    @Test
    public void aUserWithRepaymentsIsGreetedAndRepaysFromTheCardWithoutTheQuestions() throws Exception {
        // Logs in as the account whose card lists a repayment.
        HomeHost.logIn("13900000001");
        OldManCardViewHolder card = HomeHost.floor(floors, OldManCardViewHolder.class);
        // The greeting arrives after login, with the middle digits masked: 13900000001 is shown as
        // 139****0001.
        AppHost.until("the greeting", () -> "139****0001".contentEquals(card.tvMobilePhone.getText()));
        HomeHost.shows(card.repaymentRecyclerView, "¥3,250.50");
        OldManCommonQuestionViewHolder questions = HomeHost.floor(floors, OldManCommonQuestionViewHolder.class);
        // The questions floor stays in the list but is hidden for a user with repayments.
        assertEquals(View.GONE, questions.rlLayout.getVisibility());

        HomeHost.forgetStarted();
        // findViewById returns the first match, so this taps the repay button of the first
        // repayment row.
        HomeHost.tap(card.repaymentRecyclerView.findViewById(R.id.tv_repay_btn));
        Intent repay = HomeHost.stage();
        assertEquals("main.loan.repay", repay.getStringExtra("__Tag"));
        // The "content" object of the intent's params carries the product code of the repayment
        // tapped.
        assertEquals("0J1313", JSON.parseObject(HomeHost.params(repay)).getJSONObject("content").getString("productCode"));
    }

    @Test
    public void aUserWithNothingToRepayOrApplyForGetsTheQuestions() throws Exception {
        // Logs in as the account with nothing to repay or apply for.
        HomeHost.logIn("13900000003");
        OldManCommonQuestionViewHolder questions = HomeHost.floor(floors, OldManCommonQuestionViewHolder.class);
        // The questions show only once the login's answers have arrived, so the test waits for
        // them.
        AppHost.until("the questions", () -> questions.rlLayout.getVisibility() == View.VISIBLE);
        HomeHost.shows(questions.recyclerView, "怎样还款？");
    }

    @Test
    public void aLoggedInUserWhoseCardQueriesFailStillGetsTheMenu() throws Exception {
        // A handler that answers every request with HTTP 500 and the body "down".
        HttpHandler down = exchange -> LocalServer.send(exchange, 500, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
        // Both card queries fail only inside this block; closing the two AutoCloseables at its end
        // ends the override.
        try (AutoCloseable products = AppHost.serve(HomeEndpoints.PRODUCTS, down);
                AutoCloseable repayments = AppHost.serve(HomeEndpoints.REPAYMENTS_AGE, down)) {
            HomeHost.logIn("13900000001");
            OldManCardViewHolder card = HomeHost.floor(floors, OldManCardViewHolder.class);
            AppHost.until("the greeting", () -> "139****0001".contentEquals(card.tvMobilePhone.getText()));
            // The menu must still appear even though both card queries failed.
            AppHost.until("the menu", () -> card.menuLayoutRl.getVisibility() == View.VISIBLE);
            HomeHost.shows(card.menuRecyclerView, "我要借款");
            // With the repayment query failed, the repayment section stays hidden rather than
            // showing an empty list.
            assertEquals(View.GONE, card.repaymentLayoutRl.getVisibility());
        }
    }
}
