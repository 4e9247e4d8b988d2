/*
 * Drives PEEditText, the secure password field, on a Robolectric activity. field() builds a page
 * holding one field, records keyboard notices into events through LoginHost.keyboardStates, and
 * initialises the field with a PEKeyboardAttribute. Taps on the labelled keys of the
 * PEKeyboardView then enter characters, which are checked through the field's outputs: masked
 * text, length, the MD5 of the plain text, the validity code, and a value that ServerKey.open
 * reads only with the same time string. Other tests cover the shuffled key codes, maxLength, a
 * cancelled delete repeat, and onDestroy's need for a closed keyboard.
 */
package com.melvitix.powerenter;

import static com.galneria.loginsystem.LoginHost.idle;
import static com.galneria.loginsystem.LoginHost.key;
import static com.galneria.loginsystem.LoginHost.keyboardStates;
import static com.galneria.loginsystem.LoginHost.md5;
import static com.galneria.loginsystem.LoginHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.melvitix.powerenter.view.PEKeyboardView;

import host.powerenter.ServerKey;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The secure password field (J16): its keyboard, the keys' input and the native value. */
@RunWith(RobolectricTestRunner.class)
public class PEEditTextTest {

    /**
     * This is the page built by field(). The keyboard is looked up in it, and closePage closes it
     * after each test.
     */
    private ActivityController<Activity> page;
    /**
     * These are the keyboard notices from keyboardStates: one "showed" per opening, and "hided"
     * with two numbers on closing. In every check below, the second number equals the field's
     * length at closing.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void closePage() {
        if (page != null) {
            page.close();
        }
    }

    /** A page with one secure field, initialised as the login pages do it. */
    private PEEditText field(PEKeyboardAttribute attribute) {
        // setup() takes the activity to resumed before the content is set and the field is
        // initialised.
        page = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = page.get();
        LinearLayout content = new LinearLayout(activity);
        PEEditText field = new PEEditText(activity);
        content.addView(field);
        activity.setContentView(content);
        field.setKeyboardStateListener(keyboardStates(events));
        field.initialise(attribute, activity);
        idle();
        return field;
    }

    /**
     * The common attribute allows 8 to 16 characters. Its accept pattern needs at least one
     * upper-case letter, one lower-case letter and one digit, with only letters and digits
     * ([[:alnum:]]) allowed.
     */
    private static PEKeyboardAttribute attribute(String name) {
        PEKeyboardAttribute attribute = new PEKeyboardAttribute();
        attribute.name = name;
        attribute.minLength = 8;
        attribute.maxLength = 16;
        attribute.accept = "^(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])[[:alnum:]]+$";
        return attribute;
    }

    /**
     * The view is found by id on every call, so null means the keyboard is no longer in the page;
     * the tests take that as hidden.
     */
    private PEKeyboardView keyboard() {
        return page.get().findViewById(R.id.pekeyboardview);
    }

    @Test
    public void tapsOnTheSecureKeyboardEnterTheEncryptedPassword() throws Exception {
        PEEditText field = field(attribute("LoginActivity"));
        // Initialising the field alone marks the activity's window FLAG_SECURE.
        assertTrue((page.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        field.performClick();
        idle();
        PEKeyboardView keyboard = keyboard();
        assertNotNull("keyboard shown", keyboard);
        assertTrue(keyboard.isShown());
        // "ABC", "abc" and "123" only switch pages. The keys entered are P, a, s, s, w, 0, r, d
        // and x, and the delete removes x. That leaves "Passw0rd": 8 characters that meet every
        // rule of the attribute.
        for (String label : new String[] {"ABC", "P", "abc", "a", "s", "s", "w", "123", "0", "abc", "r", "d", "x", "删除"}) {
            tap(keyboard, label);
        }
        // The shown text is one asterisk per character entered, never the characters themselves.
        assertEquals("********", field.getText().toString());
        assertEquals(8, field.getLength());
        assertEquals(md5("Passw0rd"), field.getMd5Hash());
        assertEquals(0, field.cipherValidityVerify());

        // getValue takes a time string. ServerKey.open with that same string gives the password
        // back, while one second later ("...0001") gives null, so the value is bound to the
        // string.
        String value = field.getValue("20250101120000");
        assertEquals("Passw0rd", ServerKey.open(value, "20250101120000"));
        assertNull(ServerKey.open(value, "20250101120001"));

        tap(keyboard, "完成");
        // Tapping 完成 removes the keyboard view from the page, and the last notice reports the 8
        // characters.
        assertNull("keyboard hidden", keyboard());
        assertEquals("hided 1 8", events.get(events.size() - 1));
        assertEquals(1, events.stream().filter("showed"::equals).count());

        field.openKeyboard();
        idle();
        // Reopening discards what was entered before and sends a second "showed".
        assertEquals("a reopened keyboard starts empty", "", field.getText().toString());
        assertEquals(0, field.getLength());
        assertEquals(2, events.stream().filter("showed"::equals).count());
    }

    @Test
    public void theKeysAreShuffledAndGetCodesOnlyTheNativeSideCanRead() {
        field(attribute("RegisterPassActivity1")).performClick();
        idle();
        List<Keyboard.Key> keys = keyboard().getKeyboard().getKeys();
        TreeSet<String> letters = new TreeSet<>();
        TreeSet<Integer> codes = new TreeSet<>();
        StringBuilder order = new StringBuilder();
        for (Keyboard.Key key : keys) {
            // Letter keys are taken to be those whose first code is at least 200. Twenty-six
            // distinct letters, 26 distinct codes all above 200, and an order other than QWERTY
            // show that the letters are both coded and shuffled.
            if (key.codes[0] >= 200) {
                letters.add(key.label.toString());
                codes.add(key.codes[0]);
                order.append(key.label);
            }
        }
        assertEquals(26, letters.size());
        assertEquals("abcdefghijklmnopqrstuvwxyz", String.join("", letters));
        assertEquals(26, codes.size());
        assertTrue(codes.first() > 200);
        assertNotEquals("qwertyuiopasdfghjklzxcvbnm", order.toString());

        tap(keyboard(), "完成");
        // After 完成, the same Key objects no longer carry any code above 200.
        for (Keyboard.Key key : keys) {
            assertFalse("released key " + key.label, key.codes[0] > 200);
        }
    }

    @Test
    public void validityRejectsShortUnmatchedAndDictionaryPasswords() {
        PEEditText field = field(attribute("RegisterPassActivity1"));
        // Adds "Aa123456" as a password that validity rejects even when it meets length and
        // pattern.
        field.setDataDictionary("Aa123456");
        field.performClick();
        idle();
        PEKeyboardView keyboard = keyboard();
        // These taps enter A, then a, then the digits 1 to 5: "Aa12345", seven characters.
        tap(keyboard, "ABC");
        tap(keyboard, "A");
        tap(keyboard, "abc");
        tap(keyboard, "a");
        tap(keyboard, "123");
        for (String digit : new String[] {"1", "2", "3", "4", "5"}) {
            tap(keyboard, digit);
        }
        // Seven is below minLength 8.
        assertNotEquals("7 characters are too short", 0, field.cipherValidityVerify());
        tap(keyboard, "6");
        // "Aa123456" has 8 characters and matches accept, but it is the dictionary's word.
        assertNotEquals("the dictionary's weak password", 0, field.cipherValidityVerify());
        tap(keyboard, "7");
        // "Aa1234567" passes length, pattern and dictionary, so the code is 0.
        assertEquals(0, field.cipherValidityVerify());
        tap(keyboard, "!");
        // "!" lies outside [[:alnum:]], so the pattern fails even though the length is fine.
        assertNotEquals("a symbol the accepted characters exclude", 0, field.cipherValidityVerify());
        // A field that was never initialised answers -11.
        assertEquals(-11, new PEEditText(page.get()).cipherValidityVerify());
    }

    @Test
    public void inputStopsAtMaxLengthAndClosesTheKeyboardThereWhenAsked() {
        PEKeyboardAttribute attribute = attribute("PWDVertifyActivity");
        attribute.maxLength = 4;
        attribute.keyboardType = PEKeyboardAttribute.KEYBOARD_TYPE_NUMBER;
        PEEditText field = field(attribute);
        field.performClick();
        idle();
        // The fifth digit is dropped: with maxLength 4 the entry stays at four asterisks.
        for (String digit : new String[] {"1", "2", "3", "4", "5"}) {
            tap(keyboard(), digit);
        }
        assertEquals("****", field.getText().toString());
        assertEquals(4, field.getLength());
        // The first keyboard is closed before the second field opens its own, so keyboard() finds
        // the second one.
        field.closeKeyboard();

        PEKeyboardAttribute closing = attribute("PWDVertifyActivity2");
        closing.maxLength = 4;
        // whenMaxCloseKbd makes the keyboard close as the fourth digit fills maxLength, with no 完成
        // tap.
        closing.whenMaxCloseKbd = true;
        closing.keyboardType = PEKeyboardAttribute.KEYBOARD_TYPE_NUMBER;
        PEEditText second = new PEEditText(page.get());
        ((LinearLayout) field.getParent()).addView(second);
        second.initialise(closing, page.get());
        second.performClick();
        idle();
        PEKeyboardView keyboard = keyboard();
        for (String digit : new String[] {"1", "2", "3", "4"}) {
            tap(keyboard, digit);
        }
        assertNull("keyboard closed at 4", keyboard());
        assertEquals(4, second.getLength());
    }

    @Test
    public void aCancelledLongPressOnDeleteStopsTheRepeatedDeletes() throws Exception {
        PEEditText field = field(attribute("ChangePWDActivity"));
        field.performClick();
        idle();
        PEKeyboardView keyboard = keyboard();
        for (String letter : new String[] {"q", "w", "e", "r"}) {
            tap(keyboard, letter);
        }
        assertEquals(4, field.getLength());
        Keyboard.Key delete = key(keyboard, "删除");
        // The touch point is the centre of the delete key in view coordinates: the view's padding
        // plus the key's position plus half its size.
        float x = keyboard.getPaddingLeft() + delete.x + delete.width / 2f;
        float y = keyboard.getPaddingTop() + delete.y + delete.height / 2f;
        long now = SystemClock.uptimeMillis();
        // A down followed by a cancel 40 ms later, then a real 1.5 s wait, gives any repeat that
        // still runs time to delete more. At least 3 of the 4 characters must remain afterwards.
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_CANCEL, x, y, 0));
        idle();
        Thread.sleep(1500);
        idle();
        String left = field.getText().toString();
        int length = field.getLength();
        // A lift ends a repeat still running, so it cannot reach the next test's field.
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now + 1600, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue("deletes stopped at the cancel: " + left, left.length() >= 3);
        assertTrue(length >= 3);
    }

    @Test
    public void destroyWaitsForTheKeyboardToCloseAndThenEndsTheField() {
        PEEditText field = field(attribute("ChangePWDActivity"));
        field.performClick();
        idle();
        tap(keyboard(), "q");
        // onDestroy refuses with -3 while the keyboard is open, and the entry is left intact.
        assertEquals(-3, field.onDestroy());
        assertEquals(1, field.getLength());
        field.closeKeyboard();
        assertEquals("hided 4 1", events.get(events.size() - 1));
        // Once the keyboard is closed, onDestroy returns 0. After that, getValue gives "" and
        // getLength gives -1.
        assertEquals(0, field.onDestroy());
        assertEquals("", field.getValue("1"));
        assertEquals(-1, field.getLength());
    }

    @Test
    public void fieldsOfDifferentNamesKeepTheirOwnText() throws Exception {
        PEEditText first = field(attribute("RegisterPassActivity1"));
        Activity activity = page.get();
        PEEditText second = new PEEditText(activity);
        ((LinearLayout) first.getParent()).addView(second);
        // A second field in the same page, initialised with another name.
        second.initialise(attribute("RegisterPassActivity2"), activity);
        first.performClick();
        idle();
        tap(keyboard(), "k");
        first.closeKeyboard();
        second.performClick();
        idle();
        tap(keyboard(), "k");
        tap(keyboard(), "k");
        // Each name keeps its own entry: the first holds "k" and the second "kk", though both were
        // typed on a view found by the same id.
        assertEquals(md5("k"), first.getMd5Hash());
        assertEquals(md5("kk"), second.getMd5Hash());
    }
}
