/*
 * Robolectric tests for two prompts: IOSDialog, with OK and cancel buttons, and IOSDialogOne, with
 * only OK. Each is shown through a BaseCommonActivity's framework FragmentManager. @Before opens a
 * fresh activity and @After closes it. Each test shows the prompt, idles the main looper, reads
 * its TextViews by id, clicks a button, idles again, and checks both that the fragment was removed
 * and which listener methods ran, in order.
 */
package com.elsario.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elsario.base.R;
import com.elsario.base.commom.BaseCommonActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app's iOS-style prompts with two buttons and with one. */
@RunWith(RobolectricTestRunner.class)
public class IOSDialogTest {

    /**
     * The activity hosting the prompts. It is recreated for each test and closed after it.
     */
    private ActivityController<BaseCommonActivity> page;
    /**
     * JUnit creates a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void openPage() {
        page = Robolectric.buildActivity(BaseCommonActivity.class).setup();
    }

    @After
    public void closePage() {
        page.close();
    }

    /**
     * Reads a TextView's text by id. It throws if the id is absent from the dialog or the view is
     * not a TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theTwoButtonPromptShowsItsTextsAndAnswersEachButton() {
        Activity activity = page.get();
        IOSDialog prompt = new IOSDialog();
        // The arguments, in order, are the title, the OK label, the cancel label, the content and
        // a flag. With the flag true, rl_close is expected to be VISIBLE further down.
        prompt.init("提示", "确定", "取消", "您确定要清除缓存嘛？", true);
        prompt.setListener(new IOSDialog.OnTipsClickListener() {
            @Override
            public void onClickOK() {
                clicks.add("ok");
            }

            @Override
            public void onClickCancel() {
                clicks.add("cancel");
            }
        });
        // As with the sheet, the show only completes after the main looper is idled.
        prompt.showAllowingStateLoss(activity.getFragmentManager(), "clearCache");
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = prompt.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提示", text(dialog, R.id.title));
        assertEquals("您确定要清除缓存嘛？", text(dialog, R.id.tv_tips_content));
        assertEquals("确定", text(dialog, R.id.tv_ok));
        assertEquals("取消", text(dialog, R.id.tv_cancel));
        // The close area is visible because init was given true.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_close).getVisibility());

        // The cancel click alone removes the prompt; the test never calls dismiss.
        dialog.findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isAdded());

        // Reshows the same, already dismissed instance under the same tag. This checks that the
        // fragment can be shown again and still holds its listener.
        prompt.showAllowingStateLoss(activity.getFragmentManager(), "clearCache");
        shadowOf(Looper.getMainLooper()).idle();
        prompt.getDialog().findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isAdded());
        // Both rounds wrote to the list, cancel first and OK second.
        assertEquals(Arrays.asList("cancel", "ok"), clicks);
    }

    @Test
    public void theOneButtonPromptHidesAnEmptyTitleAndAnswersOk() {
        IOSDialogOne prompt = new IOSDialogOne();
        // The arguments are the title, the OK label and the content. The title is empty here on
        // purpose.
        prompt.init("", "我知道了", "您的额度已更新");
        prompt.setListener(new IOSDialogOne.OnTipsClickListener() {
            @Override
            public void onClickOK() {
                clicks.add("ok");
            }
        });
        prompt.showAllowingStateLoss(page.get().getFragmentManager(), "notice");
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = prompt.getDialog();
        // With an empty title the title view is GONE, not just blank.
        assertEquals(View.GONE, dialog.findViewById(R.id.title).getVisibility());
        assertEquals("您的额度已更新", text(dialog, R.id.tv_tips_content));
        assertEquals("我知道了", text(dialog, R.id.tv_ok));
        dialog.findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking OK also removes the fragment, as cancel did for the two-button prompt.
        assertFalse(prompt.isAdded());
        assertEquals(Arrays.asList("ok"), clicks);
    }
}
