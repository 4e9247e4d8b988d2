/*
 * Builds BaseCommonActivity directly with Robolectric and checks the behaviour that all pages
 * share. These are the non-cancellable loading dialog, the error toast with its own layout, and
 * the static current page, which each resumed page replaces. They also cover the closePage message
 * that finishes every open page, and the back key dropping the login callbacks held by
 * LoginResultCallbackManager. Each test closes its own controllers, so no page stays open for the
 * next one.
 */
package com.elsario.base.commom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.TextView;

import com.elsario.base.R;
import com.elsario.base.event.EventController;
import com.elsario.base.logincallback.LoginResultCallback;
import com.elsario.base.logincallback.LoginResultCallbackManager;
import com.elsario.base.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The base of the app's pages: loading dialog, toasts, "closePage", the current page. */
@RunWith(RobolectricTestRunner.class)
public class BaseCommonActivityTest {

    @Test
    public void aPageShowsItsLoadingDialogAndToasts() {
        ActivityController<BaseCommonActivity> controller = Robolectric.buildActivity(BaseCommonActivity.class).setup();
        BaseCommonActivity page = controller.get();

        page.showLoading();
        // Robolectric records the latest dialog shown, and it must be the page's MyProgressDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MyProgressDialog);
        assertTrue(page.progressDialog.isShowing());
        // the user can't close it: only hideLoading does
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        page.hideLoading();
        assertFalse(page.progressDialog.isShowing());

        page.showErrorToast("网络错误");
        // The toast uses a custom view, so its text is read from central_toast_content rather than
        // from a standard toast message.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.central_toast_content);
        assertEquals("网络错误", toast.getText().toString());
        controller.close();
    }

    @Test
    public void theResumedPageIsCurrentAndEveryPageClosesOnClosePage() {
        ActivityController<BaseCommonActivity> first = Robolectric.buildActivity(BaseCommonActivity.class).setup();
        // setup resumes the page, and resuming makes it the current activity; the second page then
        // replaces the first.
        assertSame(first.get(), BaseCommonActivity.getCurrentActivity());
        ActivityController<BaseCommonActivity> second = Robolectric.buildActivity(BaseCommonActivity.class).setup();
        assertSame(second.get(), BaseCommonActivity.getCurrentActivity());

        // The one message reaches both pages through EventController and finishes each of them,
        // not only the current one.
        EventController.getInstance().postMessage("closePage");
        assertTrue(first.get().isFinishing());
        assertTrue(second.get().isFinishing());
        first.close();
        second.close();
    }

    @Test
    public void backDropsTheCallbacksWaitingForALogin() {
        ActivityController<BaseCommonActivity> controller = Robolectric.buildActivity(BaseCommonActivity.class).setup();
        final List<String> results = new ArrayList<>();
        LoginResultCallbackManager.getInstance().put(new LoginResultCallback(false) {
            @Override
            public void onResultBack(String result) {
                results.add(result);
            }
        });

        // Back is delivered straight to onKeyDown as a key-down event. After it, the loginSuccess
        // post finds no callback to run, so results stays empty.
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        LoginResultCallbackManager.getInstance().post("loginSuccess");
        assertTrue(results.isEmpty());
        controller.close();
    }
}
