/*
 * Opens the tab home from stage main.home in CompTabActivity and waits until the first tab's page
 * text is on screen. shown counts a text as on screen only when its view and every ancestor are
 * visible, so a hidden tab page does not count. dialog picks a showing dialog by a text inside it.
 * Tests serve their own version file to drive the update offer and check its title, buttons and
 * download intent. They also check the popup and float ads, the user groups saved in the session,
 * tab switching, a tab that opens a stage, and the prompt to leave on back.
 */
package tech.belnevex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import host.server.LocalServer;

import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tech.belnevex.core.comp.activity.CompTabActivity;
import tech.belnevex.core.comp.view.FloatView;
import tech.belnevex.core.comp.view.ntb.NavigationLiteView;

/** The native tab home (module "nativeTabbar"): CompTabActivity with its groups, tabs, ads and update check. */
@RunWith(RobolectricTestRunner.class)
public class TabHomeTest {

    @Rule
    public final StagePages pages = new StagePages();

    private CompTabActivity open() throws Exception {
        CompTabActivity page = pages.open("main.home", CompTabActivity.class).get();
        // Each test starts from the first tab's page fully shown.
        EngineHost.until("the first tab's page", () -> shown(page, "欢迎使用"));
        return page;
    }

    /** A view showing text is on screen: it and every parent visible. */
    private static boolean shown(Activity page, String text) {
        View view = EngineHost.find(page.getWindow().getDecorView(), EngineHost.text(text));
        // Walks up through the parents while they are Views; the view root above the decor view
        // ends the walk.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        // A text not found at all gives false, since the loop never runs for null.
        return view != null;
    }

    private static Dialog dialog(String withText) {
        // ShadowDialog keeps every dialog that has been shown, including dismissed ones, so
        // isShowing filters those out.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && EngineHost.find(dialog.getWindow().getDecorView(), EngineHost.text(withText)) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void homeShowsItsTabsFloatAndPopupAdsAndTheUpdateOfferAndKeepsTheUserGroups() throws Exception {
        // The rule's range, 5.0.0 to 5.5.1, takes in the installed 5.5.1, so version 5.6.0 is
        // offered.
        String offer = "{\"android\":{\"version\":\"5.6.0\",\"desc\":\"新增功能\",\"rules\":[{\"system\":\"android\","
                + "\"startVersion\":\"5.0.0\",\"endVersion\":\"5.5.1\",\"isUpdate\":false}]},"
                + "\"url\":{\"android\":\"https://dl.example.cn/madp-5.6.0.apk\"}}";
        // The version path is answered this way only inside this block; its previous handler
        // returns on close.
        try (AutoCloseable served = EngineHost.serve("/data/version.json", exchange -> LocalServer.send(exchange, 200, "application/json", offer.getBytes(StandardCharsets.UTF_8)))) {
            CompTabActivity page = open();
            NavigationLiteView bar = (NavigationLiteView) EngineHost.find(page.getWindow().getDecorView(), v -> v instanceof NavigationLiteView);
            for (String tab : new String[] {"首页", "协议", "我的"}) {
                assertNotNull(tab, EngineHost.find(bar, EngineHost.text(tab)));
            }
            // The offer follows a request made after the home opens, so the dialog is awaited.
            EngineHost.until("the update offer", () -> dialog("新增功能") != null);
            // The title ends with the offered version.
            assertEquals("检测到新版本:5.6.0", shadowOf((AlertDialog) dialog("新增功能")).getTitle().toString());
            ((AlertDialog) dialog("新增功能")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The positive button was clicked; it opens the offer's android URL through an
            // ACTION_VIEW intent started from the home.
            Intent download = EngineHost.started(page);
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("https://dl.example.cn/madp-5.6.0.apk", download.getDataString());
            // The popup ad is a dialog holding the ad_home_dialog view, searched for among all
            // showing dialogs.
            EngineHost.until("the popup ad", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(tech.belnevex.core.R.id.ad_home_dialog) != null));
            // the first float ad has no image: the second one shows
            FloatView[] floating = new FloatView[1];
            // Each FloatView's first child is taken to be its ImageView; the one with a drawable
            // is the ad that has an image.
            EngineHost.until("the float ad's image", () -> (floating[0] = (FloatView) EngineHost.find(page.getWindow().getDecorView(),
                    v -> v instanceof FloatView && ((ImageView) ((FloatView) v).getChildAt(0)).getDrawable() != null)) != null);
            // Tapping the image launches the ad's stage.
            floating[0].getChildAt(0).performClick();
            assertEquals("main.agreement.privacy", EngineHost.started(page).getStringExtra("__Tag"));
            // The home saves the user groups to the session; the test waits until the saved text
            // includes aSysVer.
            EngineHost.until("the user groups", () -> Engine.sessionGetString("userGroupList").contains("aSysVer"));
        }
    }

    @Test
    public void tabsSwitchPagesOpenTheirStageAndBackAsksToLeave() throws Exception {
        CompTabActivity page = open();
        // Tabs are clicked through the text's parent view, which is the tab item.
        NavigationLiteView bar = (NavigationLiteView) EngineHost.find(page.getWindow().getDecorView(), v -> v instanceof NavigationLiteView);
        ((View) EngineHost.find(bar, EngineHost.text("我的")).getParent()).performClick();
        EngineHost.until("the third tab's page", () -> shown(page, "我的账户"));
        // The first tab's text is no longer shown, whether it was hidden or removed.
        assertTrue(!shown(page, "欢迎使用"));

        ((View) EngineHost.find(bar, EngineHost.text("协议")).getParent()).performClick();
        // This tab opens a stage instead of switching the page shown in the home.
        assertEquals("main.agreement.privacy", EngineHost.started(page).getStringExtra("__Tag"));
        // Opening the stage leaves the tab page as it was: the third tab's page is still shown.
        assertTrue(shown(page, "我的账户"));

        // Back on the home asks before leaving instead of finishing at once.
        page.onBackPressed();
        assertNotNull(dialog("是否退出应用"));
    }

    @Test
    public void anUpdateRuleWithoutIsUpdateOffersTheUpdateWithoutForcingIt() throws Exception {
        // The same offer, without isUpdate in its rule.
        String offer = "{\"android\":{\"version\":\"5.6.0\",\"desc\":\"修复问题\",\"rules\":[{\"system\":\"android\","
                + "\"startVersion\":\"5.0.0\",\"endVersion\":\"5.5.1\"}]},"
                + "\"url\":{\"android\":\"https://dl.example.cn/madp-5.6.0.apk\"}}";
        try (AutoCloseable served = EngineHost.serve("/data/version.json", exchange -> LocalServer.send(exchange, 200, "application/json", offer.getBytes(StandardCharsets.UTF_8)))) {
            open();
            EngineHost.until("the update offer", () -> dialog("修复问题") != null);
            AlertDialog update = (AlertDialog) dialog("修复问题");
            assertEquals("检测到新版本:5.6.0", shadowOf(update).getTitle().toString());
            // A cancel button and a cancelable dialog show that the update is offered but not
            // forced.
            assertEquals("取消", update.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
            assertTrue(shadowOf(update).isCancelable());
        }
    }
}
