/*
 * Drives each screen-facing bridge call through a StagePage and checks the result in one of two
 * ways: with call, the test reads the JSON answer, and with post, it inspects the screen through
 * Robolectric's shadows. Each test opens its own page, so the tests don't depend on their order.
 * Two pieces of state are shared across calls: the loading dialog is a static on
 * CustomCompJSActivity, and ShadowToast keeps the latest toast. Bad input, such as an empty
 * content, a colour name, an unhandled address, a missing phone or a missing time stamp, must
 * answer false or nothing.
 */
package com.melvitix.iap.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.galneria.loginsystem.LoginHost;
import com.melvitix.iap.AppHost;
import com.melvitix.iap.ui.CustomCompJSActivity;
import com.melvitix.powerenter.PEEditText;
import com.melvitix.tech.madp.R;

import host.powerenter.ServerKey;
import host.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What a stage page asks of the screen it is in (J24): toasts, the loading dialog, the keyboard
 * fix, the share sheet, the status bar's gradient, the browser and the dialler, the secure
 * password keyboard.
 */
@RunWith(RobolectricTestRunner.class)
public class UiBridgeTest {

    /**
     * Every test opens this same stage, so all the calls run in one kind of page.
     */
    private static final String PAGE = "10000005&inputMoneyHao";

    @Test
    public void toastShowsItsContentAndEchoesTheCall() throws Exception {
        StagePage page = StagePage.open(PAGE);

        // The answer echoes the content given. LoginHost.toast() reads the text that was actually
        // shown, so both the reply and the screen are checked.
        assertEquals("已提交", page.call("toast", "{\"content\":\"已提交\"}").getString("content"));
        assertEquals("已提交", LoginHost.toast());

        // nothing to show: no toast, no answer
        ShadowToast.reset();
        // post returns a handle that noAnswer checks for a missing reply. Because the toasts were
        // reset just above, getLatestToast is null only if this empty call showed nothing.
        page.noAnswer(page.post("toast", "{\"content\":\"\"}"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void showLoadingAndHideLoadingShowAndHideThePagesLoadingDialog() throws Exception {
        StagePage page = StagePage.open(PAGE);

        // These two calls take no parameters, so the argument string is empty.
        page.post("showLoading", "");
        // progressDialog is read from the class, not from the page. Matching it against the latest
        // dialog proves that it is the dialog that was shown.
        assertTrue(CustomCompJSActivity.progressDialog.isShowing());
        assertEquals(CustomCompJSActivity.progressDialog, ShadowDialog.getLatestDialog());

        page.post("hideLoading", "");
        assertFalse(CustomCompJSActivity.progressDialog.isShowing());
    }

    @Test
    public void keyBoardFnFitsThePageToTheSpaceTheKeyboardLeaves() throws Exception {
        StagePage page = StagePage.open(PAGE);
        // The page's root is the first child of the window's content frame, and this is the view
        // keyBoardFn resizes.
        FrameLayout content = page.activity.findViewById(android.R.id.content);
        View child = content.getChildAt(0);

        page.post("keyBoardFn", "");
        // Robolectric does not run layout passes by itself, so the global-layout callback that
        // keyBoardFn depends on is fired by hand. Without it the height is never set.
        child.getViewTreeObserver().dispatchOnGlobalLayout();
        // no keyboard up: the page takes the screen's height
        assertEquals(page.activity.getResources().getDisplayMetrics().heightPixels, child.getLayoutParams().height);
    }

    @Test
    public void socialShareOffersThePictureToWeChatOrTheGallery() throws Exception {
        StagePage page = StagePage.open(PAGE);
        // The image is addressed on LocalServer's origin, so the sheet loads it from inside the
        // test.
        String share = "{\"imgUrl\":\"" + LocalServer.origin() + "/app/img/newcomer.png\",\"title\":\"新人礼\"}";

        page.post("socialShare", share);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ImageView picture = sheet.findViewById(R.id.imageview);
        // The picture arrives later, so the test polls until the ImageView has a drawable before
        // tapping any option.
        AppHost.until("the picture", () -> picture.getDrawable() != null);
        // no WeChat on this phone
        sheet.findViewById(R.id.llt_1).performClick();
        // With no WeChat installed, tapping the WeChat option closes the sheet and shows this
        // toast.
        assertFalse(sheet.isShowing());
        assertEquals("您还未安装微信客户端", LoginHost.toast());

        // The first sheet is gone, so a second share opens a fresh one for the gallery option.
        page.post("socialShare", share);
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.llt_3).performClick();
        // Saving finishes later, so the test waits for the success toast instead of asserting at
        // once.
        AppHost.until("the picture saved", () -> "保存成功".equals(LoginHost.toast()));
    }

    @Test
    public void navigationGradientPaintsTheStatusBarsBackgroundAndNeedsColours() throws Exception {
        StagePage page = StagePage.open(PAGE);

        // Two hex colours answer state true. They paint the decor view with a left-to-right
        // gradient, where index 0 is startColor and index 1 is endColor.
        assertEquals(true, page.call("navigationGradient", "{\"startColor\":\"#FF6A00\",\"endColor\":\"#EE0979\"}").getBoolean("state"));
        GradientDrawable background = (GradientDrawable) page.activity.getWindow().getDecorView().getBackground();
        assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, background.getOrientation());
        assertEquals(Color.parseColor("#FF6A00"), background.getColors()[0]);
        assertEquals(Color.parseColor("#EE0979"), background.getColors()[1]);
        // The status bar is made transparent, so the decor view's gradient shows behind it.
        assertEquals(Color.TRANSPARENT, page.activity.getWindow().getStatusBarColor());

        // A colour given by name rather than as a hex code answers state false.
        assertEquals(false, page.call("navigationGradient", "{\"startColor\":\"orange\",\"endColor\":\"#EE0979\"}").getBoolean("state"));
    }

    @Test
    public void openwebOpensTheAddressInABrowserIfThePhoneHasOne() throws Exception {
        StagePage page = StagePage.open(PAGE);

        // openweb starts an ACTION_VIEW intent on the exact URL. AppHost.started returns the
        // intent the page's activity started.
        assertEquals(true, page.call("openweb", "{\"url\":\"https://www.example.com/help\"}").getBoolean("state"));
        Intent browser = AppHost.started(page.activity);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://www.example.com/help"), browser.getData());

        // With checkActivities on, Robolectric rejects intents that no activity resolves, like a
        // phone with no browser. The same call then answers false.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(false, page.call("openweb", "{\"url\":\"https://www.example.com/help\"}").getBoolean("state"));
    }

    @Test
    public void openPhoneOpensTheDiallerWithTheNumber() throws Exception {
        StagePage page = StagePage.open(PAGE);

        // The number is put into a tel: URI with ACTION_DIAL, which opens the dialler without
        // placing a call.
        assertEquals(true, page.call("openPhone", "{\"phone\":\"95566\"}").getBoolean("state"));
        Intent dialler = AppHost.started(page.activity);
        assertEquals(Intent.ACTION_DIAL, dialler.getAction());
        assertEquals(Uri.parse("tel:95566"), dialler.getData());

        // Without a phone field the call answers false.
        assertEquals(false, page.call("openPhone", "{}").getBoolean("state"));
    }

    @Test
    public void passwordKeyBoardAnswersTheSecureKeyboardsCipherForTheTimeStamp() throws Exception {
        StagePage page = StagePage.open(PAGE);

        // The handle from post lets the test collect the answer later, after typing into the
        // dialog the call opens.
        String call = page.post("passwordKeyBoard", "{\"timeStamp\":\"1700000000123\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The secure field is located by walking the dialog's view tree for the first PEEditText.
        PEEditText field = (PEEditText) find(dialog.getWindow().getDecorView(), PEEditText.class);
        LoginHost.type(page.activity, field, "Aa123456");
        JSONObject answer = page.answer(call);
        assertEquals(true, answer.getBoolean("state"));
        // The answer's content carries the typed length (8 for Aa123456) next to the cipher.
        assertEquals(8, answer.getJSONObject("content").getIntValue("length"));
        // Opening the cipher with the same time stamp gives back the typed text, and the dialog
        // has closed by then.
        assertEquals("Aa123456", ServerKey.open(answer.getJSONObject("content").getString("password"), "1700000000123"));
        assertFalse(dialog.isShowing());

        // no time stamp to encrypt for
        assertEquals(false, page.call("passwordKeyBoard", "{}").getBoolean("state"));
    }

    /**
     * Depth-first search that checks the view itself before its children in order. It returns the
     * first match, or null if no view in the tree is of that type.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
