/*
 * Drives the two face-check bridge names of a stage page end to end: each test opens the page
 * through StagePage, logs a user in, posts a call and then either reads the page's answer or shows
 * that none came. The local server handles the check's requests, and a test that replaces one
 * endpoint with AppHost.serve keeps the replacement only inside its try block. The camera
 * permission granted before each test and the login cleared after it keep one test's state out of
 * the next.
 */
package com.melvitix.iap.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.elsario.base.user.UserInfo;
import com.galneria.loginsystem.LoginHost;
import com.megvii.lv5.sdk.loading.LoadingActivity;
import com.melvitix.iap.AppHost;
import com.melvitix.iap.ui.CustomCompJSActivity;

import host.server.BridgeEndpoints;
import host.server.LocalServer;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The face checks a stage page runs (J28): the server opens a check, the liveness SDK runs it and
 * the page hears the outcome. Both SDKs refuse their licence here (their stand-ins, as the real
 * ones refuse an invalid one), so a check ends in the SDK's refusal told to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceBridgeTest {

    /**
     * The stage page's app id, as StagePage.open passes it to the home screen's jump.
     */
    private static final String PAGE = "10000099&IdStrongIndex";
    /**
     * The complete check request; the incomplete-check test sends the same object without Scene,
     * and that alone leaves the page with no answer.
     */
    private static final String CHECK = "{\"ProductCode\":\"HAO01\",\"LiveCheckType\":\"1\",\"Scene\":\"LOAN_APPLY\"}";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        UserInfo.getInstance().clearLogin();
    }

    @Test
    public void tencentFaceRunsTheServersOrderUntilTheSdkRefusesItsLicence() throws Exception {
        StagePage page = StagePage.open(PAGE);
        StagePage.logIn("13800000002");

        // post returns the callbackId at once; answer then waits until the bridge evaluates a
        // reply that carries that id.
        String call = page.post("tencentFace", CHECK);
        JSONObject answer = page.answer(call);
        // state false with the order still in content: the server's order arrived, the SDK then
        // refused, and the page is still told which order ran.
        assertEquals(false, answer.getBoolean("state"));
        JSONObject order = answer.getJSONObject("content");
        // The user id comes from the session of the login above, so logIn must run before the
        // post.
        assertEquals("1000000002", order.getString("userId"));
        // orderNo and appOrderNo carry the same value in the answer.
        assertEquals(order.getString("orderNo"), order.getString("appOrderNo"));
        // The progress dialog is a static field of the activity; it is hidden once the refusal has
        // been handled.
        assertFalse(CustomCompJSActivity.progressDialog.isShowing());
    }

    @Test
    public void tencentFaceWithAnIncompleteCheckEndsWithoutAnAnswer() throws Exception {
        StagePage page = StagePage.open(PAGE);
        StagePage.logIn("13800000002");

        String call = page.post("tencentFace", "{\"ProductCode\":\"HAO01\",\"LiveCheckType\":\"1\"}");
        // No answer is expected, so the test waits for the dialog to close instead; otherwise
        // noAnswer could run before the handler has finished.
        AppHost.until("the refusal taken", () -> !CustomCompJSActivity.progressDialog.isShowing());
        page.noAnswer(call);
    }

    @Test
    public void megviiFaceRunsTheServersCheckUntilTheSdkRefusesItsLicence() throws Exception {
        StagePage page = StagePage.open(PAGE);
        StagePage.logIn("13800000002");
        // Declares a front camera on the shadow package manager before the call that starts the
        // liveness screen.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);

        String call = page.post("megviiFace", CHECK);
        // The bridge starts the SDK's LoadingActivity instead of answering at once; the test
        // builds that activity itself from the captured intent.
        Intent started = AppHost.started(page.activity);
        assertEquals(LoadingActivity.class.getName(), started.getComponent().getClassName());
        // the host's setting: the SDK's Megvii host is the local server
        LoadingActivity.detectConfig.setHost(LocalServer.origin());
        // setup takes the screen through its start, and the refusal, the finishing screen and the
        // answer checked below all follow from that.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, started).setup().get();

        JSONObject answer = page.answer(call);
        assertEquals(false, answer.getBoolean("state"));
        // Unlike the Tencent path, content here is an empty string, not an order object.
        assertEquals("", answer.getString("content"));
        assertTrue(loading.isFinishing());
    }

    @Test
    public void megviiFaceRefusedByTheServerSaysWhyAndHidesTheLoading() throws Exception {
        StagePage page = StagePage.open(PAGE);
        StagePage.logIn("13800000002");

        String call;
        // Replaces the liveness endpoint with one that returns a refusal code and message; the
        // replacement is closed when the block ends.
        try (AutoCloseable declining = AppHost.serve(BridgeEndpoints.LIVENESS, exchange -> LocalServer.send(exchange, 200,
                "application/json", "{\"RespCode\":\"PLON0802\",\"RespMessage\":\"今日人脸识别次数已用完\"}".getBytes(StandardCharsets.UTF_8)))) {
            call = page.post("megviiFace", CHECK);
            // The server's RespMessage is shown word for word as a toast, and the wait ends when
            // LoginHost reports that text.
            AppHost.until("the refusal shown", () -> "今日人脸识别次数已用完".equals(LoginHost.toast()));
        }
        assertFalse(CustomCompJSActivity.progressDialog.isShowing());
        // A refusal from the server leaves the call unanswered, unlike the SDK refusals above.
        page.noAnswer(call);
    }
}
