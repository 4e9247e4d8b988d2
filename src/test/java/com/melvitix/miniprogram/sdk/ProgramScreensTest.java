/*
 * Drives the SDK's screens under Robolectric the way a user reaches them: the share sheet, the
 * authorization screen, the program list with search, the pull panel and the more screen, the
 * static pages, the image preview and scanning. Most tests find views by id and trigger them with
 * clicks or synthetic touch events. They then check the next started intent, the finishing state,
 * toasts, or what was stored in CollectionDataBase and SharedPreferenceUtils. RecyclerViews are
 * measured and laid out by hand so that their rows exist as child views. Asynchronous work is
 * awaited with MiniHost.until, and animations are settled by idling the main looper.
 */
package com.melvitix.miniprogram.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melvitix.miniprogram.sdk.bean.ProgramInfoBean;
import com.melvitix.miniprogram.sdk.database.CollectionDataBase;
import com.melvitix.miniprogram.sdk.setting.MINIEngine;
import com.melvitix.miniprogram.sdk.ui.LocalPreViewActivity;
import com.melvitix.miniprogram.sdk.ui.data.DataHolder;
import com.melvitix.miniprogram.sdk.utils.SharedPreferenceUtils;
import com.melvitix.miniprogram.sdk.widget.pullextend.PullExtendLayout;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Collections;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The container's screens as the code reaches them: share sheet, authorization, list, more, static pages, preview, scan. */
@RunWith(RobolectricTestRunner.class)
public class ProgramScreensTest {
    /**
     * Set as the host's login action; the list must start an intent with exactly this action for a
     * program that needs login.
     */
    private static final String LOGIN_ACTION = "cn.miravex.loan.finance.action.LOGIN";

    @Rule
    public final MiniHost.Started sdk = new MiniHost.Started();

    /** Lays a list out on a phone-sized area, so that its rows exist. */
    private static RecyclerView laidOut(RecyclerView list) {
        // The width is exactly 1080 and the height is at most 1920; without a layout pass the list
        // has no child rows and getChildCount returns 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /**
     * Returns the first attached row whose view tree has a TextView with exactly this text, and
     * throws if none of the laid-out rows matches.
     */
    private static View row(RecyclerView list, String text) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth-first search; contentEquals compares the CharSequence directly, so styled text matches
     * too.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each call clicks the share icon again and takes the latest dialog, so every returned row
     * belongs to a freshly opened sheet.
     */
    private static View shareItem(Activity activity, String label) {
        activity.findViewById(R.id.iv_shared_core).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return row(sheet.findViewById(R.id.rc_fun), label);
    }

    @Test
    public void theShareSheetCollectsReentersAndLinksAndCloseClosesTheProgram() throws Exception {
        try (ActivityController<ProgramCoreActivity> page = MiniHost.openPage(MiniHost.LILV)) {
            ProgramCoreActivity activity = page.get();
            // The share row's parent is the sheet's list, which must hold five items.
            assertEquals(5, laidOut((RecyclerView) shareItem(activity, "分享").getParent()).getAdapter().getItemCount());
            // Collecting shows a toast and stores the program in the database as a collection of
            // user u1.
            shareItem(activity, "收藏").performClick();
            assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
            assertEquals(MiniHost.LILV, new CollectionDataBase(activity).queryCollectProgramByUserId("u1").get(0).getProcSeq());

            // The share row starts a chooser, and the next two rows start SettingActivity and
            // PrivacyActivity.
            shareItem(activity, "分享").performClick();
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
            shareItem(activity, "设置").performClick();
            assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            shareItem(activity, "隐私政策").performClick();
            assertEquals(PrivacyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // Re-entering starts the screen again with the same program and user, and finishes the
            // current one.
            shareItem(activity, "重新进入").performClick();
            Intent again = shadowOf(activity).getNextStartedActivity();
            assertEquals(MiniHost.LILV, again.getStringExtra("procSeq"));
            assertEquals("u1", again.getStringExtra("userId"));
            assertTrue(activity.isFinishing());
        }
        try (ActivityController<ProgramCoreActivity> page = MiniHost.openPage(MiniHost.LILV)) {
            // A second opening checks that the close icon alone finishes the screen.
            page.get().findViewById(R.id.iv_close_core).performClick();
            assertTrue(page.get().isFinishing());
        }
    }

    @Test
    public void authorizationIsStoredPerUserAndOpensTheProgram() throws Exception {
        // Authorization screen for MALL and user u3; the same intent is reused to test cancelling.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmpowerActivity.class)
                .putExtra("appSeq", MiniHost.APP_SEQ).putExtra("procSeq", MiniHost.MALL).putExtra("userId", "u3");
        try (ActivityController<EmpowerActivity> empower = Robolectric.buildActivity(EmpowerActivity.class, intent).setup()) {
            // The terms link opens the privacy page.
            empower.get().findViewById(R.id.tv_empower).performClick();
            assertEquals(PrivacyActivity.class.getName(), shadowOf(empower.get()).getNextStartedActivity().getComponent().getClassName());
            // Confirming stores true under "<userId>_<procSeq>", starts the program's screen for
            // the same user and finishes.
            empower.get().findViewById(R.id.btn_sure_empower).performClick();
            assertEquals(true, SharedPreferenceUtils.getInstance(empower.get()).get("u3_" + MiniHost.MALL, false));
            Intent core = shadowOf(empower.get()).getNextStartedActivity();
            assertEquals(ProgramCoreActivity.class.getName(), core.getComponent().getClassName());
            assertEquals("u3", core.getStringExtra("userId"));
            assertTrue(empower.get().isFinishing());
        }
        try (ActivityController<EmpowerActivity> empower = Robolectric.buildActivity(EmpowerActivity.class, intent).setup()) {
            empower.get().findViewById(R.id.btn_cancel_empower).performClick();
            assertTrue(empower.get().isFinishing());
        }
    }

    @Test
    public void theListSearchesAndOpensAProgramThatNeedsLoginThroughTheHostsLogin() throws Exception {
        MINIEngine.setLoginAction(LOGIN_ACTION);
        try (ActivityController<ProgramListActivity> list = Robolectric.buildActivity(ProgramListActivity.class).setup()) {
            ProgramListActivity activity = list.get();
            RecyclerView programs = activity.findViewById(R.id.rc_program);
            // The full list has two programs, and the result label is visible.
            MiniHost.until("the list", () -> programs.getAdapter().getItemCount() == 2);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_result).getVisibility());

            EditText search = activity.findViewById(R.id.edt_content);
            search.setText("积分");
            // Typing makes the clear button visible; both the IME search action and the Enter key
            // are sent before waiting for the filtered single result.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_search_delete).getVisibility());
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            MiniHost.until("the search", () -> programs.getAdapter().getItemCount() == 1);

            row(programs, "积分商城").findViewById(R.id.ll_item).performClick();
            // A one-element array lets the lambda hand back the intent, since a lambda cannot
            // assign to a local variable.
            ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
            MiniHost.until("the host login", () -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
            ShadowActivity.IntentForResult login = started[0];
            assertEquals(LOGIN_ACTION, login.intent.getAction());
            // The login is started for result with request code 1000; its result carries the user
            // id in the "data" extra.
            assertEquals(1000, login.requestCode);
            shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("data", "u9"));
            // After login, the list sends the new user u9 to the authorization screen.
            Intent empower = shadowOf(activity).getNextStartedActivity();
            assertEquals(EmpowerActivity.class.getName(), empower.getComponent().getClassName());
            assertEquals("u9", empower.getStringExtra("userId"));
        }
    }

    @Test
    public void thePulledPanelShowsTheUsersProgramsAndItsMoreScreenOpensThem() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A collected program for user u9, so the pulled panel has one row once the user is known.
        new CollectionDataBase(app).insertCollect(new ProgramInfoBean(MiniHost.LILV, "", "利率计算器", "u9", true, 1L, 0L));
        Intent more;
        try (ActivityController<ProgramListActivity> list = Robolectric.buildActivity(ProgramListActivity.class).setup()) {
            ProgramListActivity activity = list.get();
            // Delivers a result of the same shape as the login result (code 1000, "data"=u9)
            // directly, to make u9 the list's user.
            activity.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("data", "u9"));
            assertEquals(1, ((RecyclerView) activity.findViewById(R.id.list1)).getAdapter().getItemCount());
            activity.findViewById(R.id.tv_collect_more).performClick();
            // The intent is kept so that the more screen can be built from it after the list is
            // closed.
            more = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ProgramMoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("我的小程序", more.getStringExtra("title"));
        assertEquals("u9", more.getStringExtra("userId"));
        try (ActivityController<ProgramMoreActivity> screen = Robolectric.buildActivity(ProgramMoreActivity.class, more).setup()) {
            assertEquals("我的小程序", ((TextView) screen.get().findViewById(R.id.tv_mini_title)).getText().toString());
            // A row on the more screen opens the program's screen for the user the intent carried.
            row(screen.get().findViewById(R.id.rc_program), "利率计算器").performClick();
            Intent core = shadowOf(screen.get()).getNextStartedActivity();
            assertEquals(MiniHost.LILV, core.getStringExtra("procSeq"));
            assertEquals("u9", core.getStringExtra("userId"));
        }
    }

    @Test
    public void pullingTheListDownOpensThePanelAndPullingUpClosesIt() throws Exception {
        try (ActivityController<ProgramListActivity> list = Robolectric.buildActivity(ProgramListActivity.class).setup()) {
            PullExtendLayout pull = list.get().findViewById(R.id.pull_extend);
            // The header must have a real height; it is the limit the panel opens to.
            int height = list.get().findViewById(R.id.extend_header).getHeight();
            assertTrue(height > 0);
            assertEquals(0, pull.getPullDistance());
            // Dragging three header heights down opens the panel only as far as the header height.
            drag(pull, 100, 100 + 3 * height);
            assertEquals(height, pull.getPullDistance());
            drag(pull, 100 + 3 * height, 100);
            assertEquals(0, pull.getPullDistance());
        }
    }

    /** A finger moved on view from y to toY in steps, then lifted; the layout settles. */
    private static void drag(View view, int y, int toY) {
        // Ten moves at 10 ms steps with y interpolated linearly; for y=100 and toY=400 the moves
        // are at 130, 160, … 400. After the lift, idling the main looper for one second lets any
        // settle animation finish.
        long t = 0;
        view.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, t += 10, MotionEvent.ACTION_MOVE, 50, y + (toY - y) * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, t + 10, MotionEvent.ACTION_UP, 50, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theStaticPagesGoBack() {
        try (ActivityController<PrivacyActivity> screen = Robolectric.buildActivity(PrivacyActivity.class).setup()) {
            screen.get().findViewById(R.id.iv_back).performClick();
            assertTrue(screen.get().isFinishing());
        }
        try (ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup()) {
            screen.get().findViewById(R.id.iv_back).performClick();
            assertTrue(screen.get().isFinishing());
        }
        // The detail screen is only checked to open without finishing at once.
        try (ActivityController<DetailInfoActivity> screen = Robolectric.buildActivity(DetailInfoActivity.class).setup()) {
            assertFalse(screen.get().isFinishing());
        }
    }

    @Test
    public void thePreviewShowsTheImagesAndATapHidesItsToolbar() throws Exception {
        // A 20×10 PNG encoded as Base64 without line breaks is put into DataHolder, the preview's
        // source for type "base64".
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        DataHolder.setData(Collections.singletonList(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalPreViewActivity.class).putExtra("type", "base64").putExtra("current", 0);
        try (ActivityController<LocalPreViewActivity> preview = Robolectric.buildActivity(LocalPreViewActivity.class, intent).setup()) {
            LocalPreViewActivity activity = preview.get();
            assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
            // The image view exists only after the pager has created its page.
            MiniHost.until("the image", () -> activity.findViewById(R.id.image_view) != null);
            ImageViewTouch image = activity.findViewById(R.id.image_view);
            View toolbar = activity.findViewById(R.id.top_toolbar);
            // A down and up at the same point 50 ms apart make a tap; after idling, the toolbar
            // must be moved up by its own height, out of view.
            image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            image.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(-toolbar.getMeasuredHeight(), toolbar.getTranslationY(), 0.5f);
            // A positive height keeps the translation check above from passing with zero.
            assertTrue(toolbar.getMeasuredHeight() > 0);
            activity.findViewById(R.id.tv_back).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void aScannedCodeOpensItsVersionAndAnExpiredOneIsToldSo() throws Exception {
        // An expired code is answered with a toast rather than a started screen.
        MINIEngine.requestScan(sdk.host.get(), "MINI-EXPIRED", "u1");
        MiniHost.until("the expired toast", () -> "二维码已失效".equals(ShadowToast.getTextOfLatestToast()));

        MINIEngine.requestScan(sdk.host.get(), "MINI-" + MiniHost.LILV, "u1");
        // A valid code starts the program's screen marked as scanned, with the version sequence it
        // resolved to.
        Intent scanned = MiniHost.nextStarted(sdk.host.get());
        assertTrue(scanned.getBooleanExtra("isScan", false));
        assertEquals("164525578756694017", scanned.getStringExtra("procVersionSeq"));
        try (ActivityController<ProgramCoreActivity> core = Robolectric.buildActivity(ProgramCoreActivity.class, scanned).setup()) {
            MiniHost.until("the scanned version's page", () -> "http://127.0.0.1/index.html".equals(shadowOf(MiniHost.webViewOf(core.get())).getLastLoadedUrl()));
        }
        // The same intent with version "0" must produce the offline toast instead of the page.
        scanned.putExtra("procVersionSeq", "0");
        try (ActivityController<ProgramCoreActivity> core = Robolectric.buildActivity(ProgramCoreActivity.class, scanned).setup()) {
            MiniHost.until("the offline toast", () -> "该版本已下线".equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
