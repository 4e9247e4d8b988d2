package com.melvitix.powerenter.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melvitix.powerenter.PEKeyboardAttribute;
import com.melvitix.powerenter.R;
import com.melvitix.powerenter.listener.PEKeyboardState;
import com.melvitix.powerenter.view.PEKeyboardView;

import host.powerenter.ServerKey;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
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

    private ActivityController<Activity> page;
    private final List<String> events = new ArrayList<>();

    @After
    public void closePage() {
        if (page != null) {
            page.close();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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
        form.addView(block, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                activity.getResources().getDisplayMetrics().heightPixels * 3 / 4));
        PEEditTextFloat field = new PEEditTextFloat(activity);
        form.addView(field);
        FrameLayout content = new FrameLayout(activity);
        content.addView(form);
        activity.setContentView(content);
        attribute.dialogContentView = form;
        field.setKeyboardStateListener(new PEKeyboardState() {
            @Override
            public void onKeyboardHided(int width, int height) {
                events.add("hided " + width + " " + height);
            }

            @Override
            public void onKeyboardShowed() {
                events.add("showed");
            }

            @Override
            public void onTextChanged(int length) {
                events.add("text " + length);
            }
        });
        field.initialise(attribute, activity);
        idle();
        return field;
    }

    private static void tap(PEKeyboardView view, String label) {
        Keyboard.Key key = null;
        for (Keyboard.Key k : view.getKeyboard().getKeys()) {
            if (label.contentEquals(k.label == null ? "" : k.label)) {
                key = k;
            }
        }
        assertNotNull("key " + label, key);
        float x = view.getPaddingLeft() + key.x + key.width / 2f;
        float y = view.getPaddingTop() + key.y + key.height / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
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
        assertTrue((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        PEKeyboardView keyboard = dialog.findViewById(R.id.pekeyboardview);
        for (String label : new String[] {"2", "0", "2", "5", "9", "删除"}) {
            tap(keyboard, label);
        }
        assertEquals("****", field.getText().toString());
        assertEquals(4, field.getLength());
        assertEquals(md5("2025"), field.getMd5Hash());
        assertEquals("2025", ServerKey.open(field.getValue("1735700000"), "1735700000"));

        tap(keyboard, "完成");
        assertFalse(dialog.isShowing());
        assertEquals("hided 1 4", events.get(events.size() - 1));

        field.openKeyboard();
        idle();
        assertEquals("one notice per opening", 2, events.stream().filter("showed"::equals).count());
        tap(keyboard, "7");
        assertEquals(1, field.getLength());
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
        field.setKeyboardAnimationSwitch(false);
        field.performClick();
        idle();
        assertTrue("page scrolled up above the keyboard", attribute.dialogContentView.getScrollY() > 0);
        field.closeKeyboard();
        assertEquals(0, attribute.dialogContentView.getScrollY());
        assertEquals("hided 4 0", events.get(events.size() - 1));
    }
}
