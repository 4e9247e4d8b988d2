/*
 * Calls the navigation handlers through the page bridge of a started LILV page. It checks which
 * intents are started, which toasts appear and whether the screen finishes.
 */
package com.melvitix.miniprogram.sdk.setting.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.melvitix.miniprogram.sdk.MiniHost;
import com.melvitix.miniprogram.sdk.ProgramCoreActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** navigateToMiniProgram and navigateBackMiniProgram, as a page calls them. */
@RunWith(RobolectricTestRunner.class)
public class NavigationHandlersTest {

    @Rule
    public final MiniHost.Started sdk = new MiniHost.Started(MiniHost.LILV);

    @Test
    public void navigateToOpensTheNamedProgramForTheSameUserAndNeedsAnId() throws Exception {
        // navigateToMiniProgram takes the target from appId and starts ProgramCoreActivity with it
        // as procSeq; the started intent must then load its own page.
        assertEquals("success", MiniHost.call(sdk.webView, "navigateToMiniProgram", "{\"appId\":\"" + MiniHost.MALL + "\"}").getString("state"));
        Intent next = shadowOf(sdk.page.get()).getNextStartedActivity();
        assertEquals(ProgramCoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MiniHost.MALL, next.getStringExtra("procSeq"));
        try (ActivityController<ProgramCoreActivity> mall = Robolectric.buildActivity(ProgramCoreActivity.class, next).setup()) {
            WebView mallView = MiniHost.webViewOf(mall.get());
            MiniHost.until("the second program's page", () -> "http://127.0.0.1/index.html".equals(shadowOf(mallView).getLastLoadedUrl()));
        }

        // Without appId the handler only shows a toast: the call gets no answer and nothing is
        // started.
        String noId = MiniHost.post(sdk.webView, "navigateToMiniProgram", "{\"url\":\"x\"}");
        MiniHost.until("the toast", () -> "请输入procSeq".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MiniHost.answered(sdk.webView, noId));
        assertNull(shadowOf(sdk.page.get()).getNextStartedActivity());
    }

    @Test
    public void navigateBackClosesTheProgramsScreen() throws Exception {
        // navigateBackMiniProgram answers success and finishes the page's activity.
        assertEquals("success", MiniHost.call(sdk.webView, "navigateBackMiniProgram", "{}").getString("state"));
        assertTrue(sdk.page.get().isFinishing());
    }
}
