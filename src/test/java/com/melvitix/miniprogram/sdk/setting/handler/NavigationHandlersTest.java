package com.melvitix.miniprogram.sdk.setting.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.melvitix.miniprogram.sdk.MiniHost;
import com.melvitix.miniprogram.sdk.ProgramCoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** navigateToMiniProgram and navigateBackMiniProgram, as a page calls them. */
@RunWith(RobolectricTestRunner.class)
public class NavigationHandlersTest {

    private ActivityController<Activity> host;
    private ActivityController<ProgramCoreActivity> page;
    private WebView webView;

    @Before
    public void openPage() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup();
        MiniHost.start(host.get(), MiniHost.SDK_KEY);
        page = MiniHost.openPage(MiniHost.LILV);
        webView = MiniHost.webViewOf(page.get());
    }

    @After
    public void close() {
        page.close();
        host.close();
    }

    @Test
    public void navigateToOpensTheNamedProgramForTheSameUserAndNeedsAnId() throws Exception {
        assertEquals("success", MiniHost.call(webView, "navigateToMiniProgram", "{\"appId\":\"" + MiniHost.MALL + "\"}").getString("state"));
        Intent next = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(ProgramCoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MiniHost.MALL, next.getStringExtra("procSeq"));
        try (ActivityController<ProgramCoreActivity> mall = Robolectric.buildActivity(ProgramCoreActivity.class, next).setup()) {
            WebView mallView = MiniHost.webViewOf(mall.get());
            MiniHost.until("the second program's page", () -> "http://127.0.0.1/index.html".equals(shadowOf(mallView).getLastLoadedUrl()));
        }

        String noId = MiniHost.post(webView, "navigateToMiniProgram", "{\"url\":\"x\"}");
        MiniHost.until("the toast", () -> "请输入procSeq".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MiniHost.answered(webView, noId));
        assertNull(shadowOf(page.get()).getNextStartedActivity());
    }

    @Test
    public void navigateBackClosesTheProgramsScreen() throws Exception {
        assertEquals("success", MiniHost.call(webView, "navigateBackMiniProgram", "{}").getString("state"));
        assertTrue(page.get().isFinishing());
    }
}
