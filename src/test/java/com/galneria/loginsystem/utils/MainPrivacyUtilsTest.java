/*
 * Tests of MainPrivacyUtils' first-start consent dialog on a plain activity. showPrivacy shows an
 * IOSDialog fragment whose text holds two clickable links, the second of which opens the privacy
 * URL. Cancel must report false through the callback and leave nothing stored, and OK must report
 * true and set FIRST_PRIVACYSTATE in the "privacy" preferences. The second test reads the server's
 * AgreementFlag for the device, lets reqQryAgreementFlag ask again, and waits until accepting
 * turns the server's flag to "1". Each test registers a new device id, so server state left by
 * earlier tests does not carry over.
 */
package com.galneria.loginsystem.utils;

import static com.galneria.loginsystem.LoginHost.click;
import static com.galneria.loginsystem.LoginHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elsario.base.AppBaseConstant;
import com.elsario.base.R;
import com.elsario.base.http.Api;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.view.IOSDialog;
import com.galneria.loginsystem.LoginHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The agreements' consent at first start (L18), kept on the phone and on the server. */
@RunWith(RobolectricTestRunner.class)
public class MainPrivacyUtilsTest {

    private ActivityController<Activity> splash;
    private Activity page;

    @Before
    public void start() throws Exception {
        LoginHost.start();
        // a phone of its own: the server keeps each device's consent
        LoginHost.device("8600" + System.nanoTime());
        splash = Robolectric.buildActivity(Activity.class).setup();
        page = splash.get();
    }

    @After
    public void close() {
        splash.close();
    }

    private IOSDialog dialog() {
        // Returns the first IOSDialog fragment still added to the page, or null once it is
        // dismissed; the tests use null to assert that the dialog has closed.
        for (Fragment fragment : page.getFragmentManager().getFragments()) {
            if (fragment instanceof IOSDialog && fragment.isAdded()) {
                return (IOSDialog) fragment;
            }
        }
        return null;
    }

    private boolean agreed() {
        // The false default means a missing key counts as not agreed.
        return SharedPreferencesManager.getInstance(page, "privacy").getBoolean(AppBaseConstant.FIRST_PRIVACYSTATE, false);
    }

    @Test
    public void theConsentIsAskedAtFirstStartAndAnAcceptanceIsKept() {
        List<Boolean> answers = new ArrayList<>();
        MainPrivacyUtils.getInstance().showPrivacy(page, answers::add);
        LoginHost.idle();
        IOSDialog asked = dialog();
        assertNotNull(asked);
        TextView content = asked.getDialog().findViewById(R.id.tv_tips_content);
        // Exactly two links are expected, and the one at index 1 is the link that opens the
        // privacy page.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(content);
        assertEquals(AppBaseConstant.getPrivacyUrl(), shadowOf(page).getNextStartedActivity().getStringExtra("jumpUrl"));

        click(asked.getDialog().findViewById(R.id.tv_cancel));
        // The cancel has to deliver false exactly once, with no stored consent and the dialog
        // gone.
        assertEquals(Collections.singletonList(false), answers);
        assertFalse(agreed());
        assertNull(dialog());

        // After a cancel, a second showPrivacy must show the dialog again, and this time it is
        // accepted.
        MainPrivacyUtils.getInstance().showPrivacy(page, answers::add);
        LoginHost.idle();
        click(dialog().getDialog().findViewById(R.id.tv_ok));
        assertEquals(java.util.Arrays.asList(false, true), answers);
        assertTrue(agreed());
    }

    private String serverFlag() throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        params.put("DeviceId", com.elsario.base.tool.SystemUtil.getIMEI(page));
        // The one-element array lets the anonymous callback hand its result back to this method.
        // onError writes a string starting with "error", so the wait still ends on failure, and
        // the caller's equals assertion then fails showing the message.
        String[] flag = new String[1];
        NetWorkUtil.getInstance(page).requestPost(Api.QryAgreementFlag, params, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                flag[0] = ((JSONObject) response).getString("AgreementFlag");
            }

            @Override
            public void onError(int code, Object errorMessage) {
                flag[0] = "error " + errorMessage;
            }
        });
        // The callback arrives through the main looper, which until keeps running while it waits.
        until("the server's flag", () -> flag[0] != null);
        return flag[0];
    }

    @Test
    public void theServerLearnsOfTheConsentAndWithoutItTheUserIsAskedAgain() throws Exception {
        // A fresh device id starts with no consent recorded on the server.
        assertEquals("0", serverFlag());
        MainPrivacyUtils.reqQryAgreementFlag(page);
        until("asked again", () -> dialog() != null);
        click(dialog().getDialog().findViewById(R.id.tv_ok));
        // Each check posts a new query, so the server is polled until it reports "1". The
        // InterruptedException is wrapped because a BooleanSupplier cannot throw checked
        // exceptions.
        until("recorded", () -> {
            try {
                return "1".equals(serverFlag());
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(agreed());
    }
}
