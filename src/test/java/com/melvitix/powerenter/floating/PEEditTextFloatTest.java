/*
 * Tests PEEditTextFloat, whose secure keyboard is shown in a Dialog instead of in the page.
 * field() places the field under a block three quarters of the screen tall inside a form. It sets
 * that form as attribute.dialogContentView, attaches the notice listener and initialises the
 * field. Tests take the latest dialog from ShadowDialog, tap its PEKeyboardView, and check the
 * masked text, length, MD5, ServerKey value, dismissal, reopening, clear, page switching and the
 * form's scroll.
 */
package com.melvitix.powerenter.floating;

import static com.galneria.loginsystem.LoginHost.idle;
import static com.galneria.loginsystem.LoginHost.keyboardStates;
import static com.galneria.loginsystem.LoginHost.md5;
import static com.galneria.loginsystem.LoginHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melvitix.powerenter.PEKeyboardAttribute;
import com.melvitix.powerenter.R;
import com.melvitix.powerenter.view.PEKeyboardView;

import host.powerenter.ServerKey;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The floating secure keyboard (J17): a password field whose keyboard is a bottom dialog. */
@RunWith(RobolectricTestRunner.class)
public class PEEditTextFloatTest {

    /**
     * This is the page built by field(); closePage closes it after each test.
     */
    private ActivityController<Activity> page;
    /**
     * These are the keyboard notices, "showed" per opening and "hided" with two numbers on
     * closing. The second number equals the length at closing in each check here.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void closePage() {
        if (page != null) {
            page.close();
        }
    }

    /**
     * A page whose field sits below a tall block, so the keyboard would cover it; the form that
     * holds them is the view the keyboard scrolls (dialogContentView).
     */
    private PEEditTextFloat field(PEKeyboardAttribute attribute) {
        page = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = page.get();
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        View block = new View(activity);
        // At three quarters of the screen height, the block pushes the field into the area the
        // bottom dialog covers. That is what makes the form scroll when the keyboard opens.
        form.addView(block, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                activity.getResources().getDisplayMetrics().heightPixels * 3 / 4));
        PEEditTextFloat field = new PEEditTextFloat(activity);
        form.addView(field);
        FrameLayout content = new FrameLayout(activity);
        content.addView(form);
        activity.setContentView(content);
        attribute.dialogContentView = form;
        field.setKeyboardStateListener(keyboardStates(events));
        field.initialise(attribute, activity);
        idle();
        return field;
    }

    @Test
    public void theKeyboardDialogEntersThePasswordAndCloses() throws Exception {
        PEKeyboardAttribute attribute = new PEKeyboardAttribute();
        attribute.name = "float-pin";
        attribute.keyboardType = PEKeyboardAttribute.KEYBOARD_TYPE_NUMBER;
        PEEditTextFloat field = field(attribute);

        field.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The dialog's own window carries FLAG_SECURE.
        assertTrue((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        PEKeyboardView keyboard = dialog.findViewById(R.id.pekeyboardview);
        // Enters 2, 0, 2, 5 and 9, then deletes the 9, leaving "2025".
        for (String label : new String[] {"2", "0", "2", "5", "9", "删除"}) {
            tap(keyboard, label);
        }
        assertEquals("****", field.getText().toString());
        assertEquals(4, field.getLength());
        assertEquals(md5("2025"), field.getMd5Hash());
        // The value opens only with the same time string that was passed to getValue.
        assertEquals("2025", ServerKey.open(field.getValue("1735700000"), "1735700000"));

        tap(keyboard, "完成");
        // 完成 dismisses the dialog, and the notice reports the 4 digits.
        assertFalse(dialog.isShowing());
        assertEquals("hided 1 4", events.get(events.size() - 1));

        field.openKeyboard();
        idle();
        // Reopening sends exactly one more "showed", for two in total.
        assertEquals("one notice per opening", 2, events.stream().filter("showed"::equals).count());
        // The keyboard view found before closing still feeds the field. Its length is 1, so the
        // reopened entry started empty.
        tap(keyboard, "7");
        assertEquals(1, field.getLength());
        // clear empties both the entry and the shown text.
        field.clear();
        assertEquals(0, field.getLength());
        assertEquals("", field.getText().toString());
    }

    @Test
    public void theLetterPagesSwitchToDigitsAndSymbols() throws Exception {
        PEKeyboardAttribute attribute = new PEKeyboardAttribute();
        attribute.name = "float-letters";
        PEEditTextFloat field = field(attribute);
        field.performClick();
        idle();
        PEKeyboardView keyboard = ShadowDialog.getLatestDialog().findViewById(R.id.pekeyboardview);
        // Taps "ABC" then Z gives upper case, "abc" then z lower case, "123" then 9 a digit, "#+="
        // then ~ a symbol, and "abc" then q a letter again: "Zz9~q".
        for (String label : new String[] {"ABC", "Z", "abc", "z", "123", "9", "#+=", "~", "abc", "q"}) {
            tap(keyboard, label);
        }
        assertEquals(md5("Zz9~q"), field.getMd5Hash());
    }

    @Test
    public void closingWithoutAnimationScrollsThePageBack() {
        PEKeyboardAttribute attribute = new PEKeyboardAttribute();
        attribute.name = "float-scroll";
        attribute.keyboardType = PEKeyboardAttribute.KEYBOARD_TYPE_NUMBER;
        PEEditTextFloat field = field(attribute);
        // Turns the keyboard animation off; the scroll is then checked right after opening and
        // right after closeKeyboard.
        field.setKeyboardAnimationSwitch(false);
        field.performClick();
        idle();
        // Opening scrolls the form up, to a scrollY above 0, so the field stays above the
        // keyboard.
        assertTrue("page scrolled up above the keyboard", attribute.dialogContentView.getScrollY() > 0);
        field.closeKeyboard();
        // Closing scrolls the form back to 0, and the notice reports 0 characters.
        assertEquals(0, attribute.dialogContentView.getScrollY());
        assertEquals("hided 4 0", events.get(events.size() - 1));
    }
}
