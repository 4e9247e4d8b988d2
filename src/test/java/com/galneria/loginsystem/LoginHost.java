package com.galneria.loginsystem;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elsario.base.BaseHost;
import com.elsario.base.logincallback.LoginResultCallbackManager;
import com.elsario.base.user.UserInfo;
import com.galneria.loginsystem.activity.LoginActivity;
import com.melvitix.iap.AppHost;
import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.listener.PEKeyboardState;
import com.melvitix.powerenter.view.PEKeyboardView;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import tech.belnevex.core.EngineHost;

/**
 * The host's part for the login screens' tests: the engine booted as the splash screen boots it,
 * this phone's device id (ANDROID_ID, which the app sends where it cannot read an IMEI) as the
 * users of stubs/host/data/pmobile/users.json have it bound, a finger on the secure keyboard and
 * what a secure field tells, the app's toasts and local broadcasts.
 */
public final class LoginHost {

    /** The device id the users of the local server's data have bound. */
    public static final String DEVICE = "860000000000001";

    /**
     * Only static helpers; no instances.
     */
    private LoginHost() {
    }

    /**
     * Boots the engine and gives the phone its device id; no user logged in.
     */
    public static void start() throws Exception {
        // a new process, with a thread for every boot's event loop
        AppHost.newProcess();
        BaseHost.useLocalServer();
        BaseHost.bootEngine();
        device(DEVICE);
        // The user and callback singletons live for the whole process. Clearing them keeps one
        // test's session or waiting caller out of the next.
        UserInfo.getInstance().clearLogin();
        LoginResultCallbackManager.getInstance().removeAll();
    }

    /**
     * Logs loginId in on the password login screen, as the user does before opening a screen that
     * needs a session.
     */
    public static void logIn(String loginId, String password) throws Exception {
        // try-with-resources closes the login page even when the wait below fails.
        try (ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup()) {
            submit(login.get(), loginId, password);
            // The login finishes asynchronously, so the page stays open until the session exists.
            until(loginId + " logged in", () -> UserInfo.getInstance().isLogin());
        }
    }

    /**
     * Fills the password login screen's form as a user does and presses 登录.
     */
    public static void submit(LoginActivity page, String loginId, String password) {
        EditText phone = page.findViewById(R.id.edit_phone);
        // The phone field takes focus first, as a user's tap would give it.
        phone.requestFocus();
        phone.setText(loginId);
        // The password is a secure field and gets no setText; its keys are tapped one by one.
        type(page, (PEEditText) page.findViewById(R.id.edit_password), password);
        ((CheckBox) page.findViewById(R.id.checkbox_agreement)).setChecked(true);
        click(page.findViewById(R.id.button_login));
    }

    public static void device(String id) {
        // The app reads ANDROID_ID as the device id, so this must match what the users in the data
        // are bound to.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /**
     * Runs the main looper until condition holds, as EngineHost.until does. The looper's clock
     * stands still meanwhile (pause() moves it): a login's PushApiUtil.initPush uploads the push
     * token 2 s later through the push SDK, which SplashActivity starts (PushApi.init) and these
     * tests do not.
     */
    public static void until(String what, BooleanSupplier condition) throws InterruptedException {
        EngineHost.until(what, condition);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets a second pass, so a FastClickControllerListener takes a second click.
     */
    public static void pause() {
        // 1100 ms is 100 ms beyond a second, so a second click is not dropped as too fast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /**
     * The text of the app's last toast (CentralToast), or null.
     */
    public static String toast() {
        // Null when no toast has been shown.
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        // CentralToast draws its text in a custom view, so the text is read from
        // central_toast_content and not from the toast's own message.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(com.elsario.base.R.id.central_toast_content);
        return text.getText().toString();
    }

    /**
     * Types text on field's secure keyboard, key by key, and closes the keyboard. As UI tests do,
     * the keyboard's animation is off: each would move the looper's clock on.
     */
    public static void type(Activity page, PEEditText field, String text) {
        // Must be set before the click that opens the keyboard.
        field.setKeyboardAnimationSwitch(false);
        field.performClick();
        idle();
        PEKeyboardView keyboard = page.findViewById(com.melvitix.powerenter.R.id.pekeyboardview);
        assertNotNull("secure keyboard shown", keyboard);
        // The keyboard opens on lower-case letters.
        String mode = "abc";
        for (char c : text.toCharArray()) {
            // Digits need 123 and capitals need ABC. Everything else, symbols included, is typed
            // from abc.
            String wanted = Character.isDigit(c) ? "123" : Character.isUpperCase(c) ? "ABC" : "abc";
            if (!wanted.equals(mode)) {
                // Leaving 123 always goes through abc first; ABC goes straight to 123. For "Aa1"
                // the taps are ABC, A, abc, a, 123, 1.
                if ("abc".equals(wanted) || "123".equals(mode)) {
                    tap(keyboard, "abc");
                }
                if (!"abc".equals(wanted)) {
                    tap(keyboard, wanted);
                }
                mode = wanted;
            }
            tap(keyboard, String.valueOf(c));
        }
        // 完成 closes the keyboard and ends the input.
        tap(keyboard, "完成");
    }

    /**
     * Taps the key with this label on the secure keyboard, as a finger would.
     */
    public static void tap(PEKeyboardView view, String label) {
        Keyboard.Key key = key(view, label);
        // Key coordinates are inside the view's padding, so the padding is added. With padding 10,
        // x 40 and width 60, the tap lands at x 80.
        float x = view.getPaddingLeft() + key.x + key.width / 2f;
        float y = view.getPaddingTop() + key.y + key.height / 2f;
        // Events are stamped on the looper clock so the view sees a real-looking press.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Lifting 40 ms after the press, at the same point, makes this a tap and not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The key with this label on the secure keyboard. */
    public static Keyboard.Key key(PEKeyboardView view, String label) {
        Keyboard.Key key = null;
        for (Keyboard.Key k : view.getKeyboard().getKeys()) {
            // Keys with no label compare as "". When labels repeat, the last matching key wins.
            if (label.contentEquals(k.label == null ? "" : k.label)) {
                key = k;
            }
        }
        // Fails and names the label when no key has it.
        assertNotNull("key " + label, key);
        return key;
    }

    /**
     * A secure field's keyboard state listener that writes each change to events: "showed",
     * "hided width height" and "text length".
     */
    public static PEKeyboardState keyboardStates(List<String> events) {
        return new PEKeyboardState() {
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
        };
    }

    /**
     * The MD5 of text in hex, as a secure field gives its input's (getMd5Hash).
     */
    public static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, …) reads the digest as positive. %032x keeps leading zeros, so a digest
        // starting with byte 0x0f gives "0f…" and always 32 digits.
        return String.format("%032x", new BigInteger(1, digest));
    }

    /**
     * Clicks view and runs the main looper.
     */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Records the app's local broadcasts of the given actions (the package name put before each).
     */
    public static List<String> broadcasts(String... actions) {
        Context app = RuntimeEnvironment.getApplication();
        final List<String> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            // The app sends actions as "package:action", so each is prefixed the same way.
            filter.addAction(app.getPackageName() + ":" + action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Strips the package and the colon. With package "a.b", "a.b:done" gives "done".
                received.add(intent.getAction().substring(app.getPackageName().length() + 1));
            }
        }, filter);
        // Entries are added as broadcasts arrive, so callers read this list after their steps run.
        return received;
    }

    /**
     * The next activity started, for result or not; fails when none.
     */
    public static Intent started(Activity page) {
        // getNextStartedActivity removes the intent, so each started activity is returned once.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertNotNull("no activity started from " + page.getClass().getSimpleName(), intent);
        return intent;
    }

    /**
     * Waits for the next activity started for a result, and gives it with its request code.
     */
    public static ShadowActivity.IntentForResult startedForResult(Activity page) throws InterruptedException {
        // A one-element array lets the lambda hand back what it found.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        until("an activity started for a result", () -> {
            ShadowActivity.IntentForResult next;
            // Every start is drained, and entries with a negative request code are skipped. A
            // plain startActivity records -1, so those entries are consumed and lost.
            while ((next = shadowOf(page).getNextStartedActivityForResult()) != null) {
                if (next.requestCode >= 0) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
