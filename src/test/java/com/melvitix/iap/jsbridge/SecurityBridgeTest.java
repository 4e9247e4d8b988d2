/*
 * Checks the gesture and fingerprint login settings that a stage page reads and changes through
 * the bridge. Some tests seed the "gesture_state" and "finger_login" preference files directly and
 * then call synchronously with page.call. Others post a call that starts a settings screen for
 * result, feed that screen's result back through the shadow activity, and then read or rule out
 * the page's answer. "gesture_state" holds both the current login id under "loginId" and, under
 * that id, the user's settings as JSON, so the tests write both entries. The login is cleared
 * after each test.
 */
package com.melvitix.iap.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.user.UserInfo;
import com.galneria.loginsystem.activity.GestureLogin.activity.CreateGestureActivity;
import com.galneria.loginsystem.activity.fingerprin.activity.FingerprintSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * The local security settings a stage page shows and changes (J27): the gesture login, its track,
 * and the fingerprint login.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityBridgeTest {

    /**
     * The app id of the page opened in every test here.
     */
    private static final String PAGE = "60000012";
    /**
     * Used both as the login id and as the preference key of that user's settings.
     */
    private static final String USER = "13800000002";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        UserInfo.getInstance().clearLogin();
    }

    @Test
    public void gestureLoginKeepsTheTrackSettingAndAnswersTheGestureState() throws Exception {
        StagePage page = StagePage.open(PAGE);
        SharedPreferencesManager.getInstance(app, "gesture_state").putString("loginId", USER);
        // The stored settings have the gesture switch on and no track entry, so the first call
        // below writes the track setting.
        SharedPreferencesManager.getInstance(app, "gesture_state").putString(USER, "{\"login_Style\":\"2\",\"gesture_state\":\"true\"}");

        // Setting the track answers state false, while the content reports the new TrackStatus
        // false.
        JSONObject track = page.call("gestureLogin", "{\"type\":\"gestureShowTrack\",\"status\":\"false\"}");
        assertEquals(false, track.getBoolean("state"));
        assertEquals(false, track.getJSONObject("content").getBoolean("TrackStatus"));

        // The status read reflects both the stored gesture_state true (openValue) and the track
        // setting just written (TrackStatus false), so the order of the two calls matters.
        JSONObject status = page.call("gestureLogin", "{\"type\":\"gestureSwitchStatus\"}");
        assertEquals(true, status.getBoolean("state"));
        assertEquals(JSON.parseObject("{\"TrackStatus\":false,\"openValue\":true}"), status.getJSONObject("content"));
    }

    @Test
    public void gestureLoginSwitchLeftOnTheGestureScreenKeepsTheSwitch() throws Exception {
        StagePage page = StagePage.open(PAGE);
        // Only the login id is set, without a login flag, and the switch call still starts the
        // gesture screen.
        UserInfo.getInstance().setLoginId(USER);

        String call = page.post("gestureLogin", "{\"type\":\"gestureSwitch\",\"status\":\"true\"}");
        // Instead of answering, the call starts CreateGestureActivity for result; the request code
        // and extras checked below carry the request into that screen and route its result back.
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(CreateGestureActivity.class.getName(), started.intent.getComponent().getClassName());
        // Request code 0x103 is what ties the gesture screen's result to the page's activity.
        assertEquals(0x103, started.requestCode);
        assertEquals("gestureSwitch", started.intent.getStringExtra("gesture_type"));
        assertEquals("true", started.intent.getStringExtra("gesture_state"));

        // the user leaves the gesture screen without drawing
        CreateGestureActivity gesture = Robolectric.buildActivity(CreateGestureActivity.class, started.intent).setup().get();
        // Backing out sets the gesture screen's result, and receiveResult hands that result to the
        // page's activity unchanged.
        gesture.onBackPressed();
        shadowOf(page.activity).receiveResult(started.intent, shadowOf(gesture).getResultCode(), shadowOf(gesture).getResultIntent());
        JSONObject answer = page.answer(call);
        assertEquals(false, answer.getBoolean("state"));
        // Leaving without drawing answers state false with openValue false, so the page's switch
        // stays off.
        assertEquals(false, answer.getJSONObject("content").getBoolean("openValue"));
    }

    @Test
    public void touchIdPermissionAnswersWhetherThePhoneAndTheUserHaveFingerprintLogin() throws Exception {
        StagePage page = StagePage.open(PAGE);
        // The fingerprint manager's shadow reports hardware and one enrolled fingerprint, so the
        // phone's side of the check holds for both calls below.
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);

        // no user of this phone yet
        JSONObject nobody = page.call("TouchIDOrFaceID_Permission", "{\"type\":\"searchTouchIDOrFaceIDFunction\"}");
        assertEquals(true, nobody.getBoolean("state"));
        // With no "loginId" stored, the answer is state true with an empty content object.
        assertEquals(new JSONObject(), nobody.getJSONObject("content"));

        SharedPreferencesManager.getInstance(app, "gesture_state").putString("loginId", USER);
        // The per-user fingerprint setting lives in "finger_login", keyed by the same login id
        // that "gesture_state" holds.
        SharedPreferencesManager.getInstance(app, "finger_login").putString(USER, "{\"fingerprint_switch\":\"true\"}");
        JSONObject answer = page.call("TouchIDOrFaceID_Permission", "{\"type\":\"searchTouchIDOrFaceIDFunction\"}");
        // Touch ID is reported as shown and on, Face ID as neither shown nor on.
        assertEquals(JSON.parseObject("{\"showTouchIDFunction\":true,\"touchIDState\":true,\"showFaceIDFunction\":false,\"faceIDState\":false}"),
                answer.getJSONObject("content"));
    }

    @Test
    public void touchIdPermissionOpensTheFingerprintSettingAndAnswersItsSwitch() throws Exception {
        StagePage page = StagePage.open(PAGE);

        String call = page.post("TouchIDOrFaceID_Permission", "{\"type\":\"goToSetTouchIDOrFaceID\"}");
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(FingerprintSettingActivity.class.getName(), started.intent.getComponent().getClassName());
        // 0x98 is the request code the fingerprint setting's result comes back with.
        assertEquals(0x98, started.requestCode);
        assertEquals("SETTING", started.intent.getStringExtra("comeFrom"));

        // left without a change: nothing to tell
        shadowOf(page.activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        page.noAnswer(call);

        // the setting screen's answer once the user turned fingerprint login on
        call = page.post("TouchIDOrFaceID_Permission", "{\"type\":\"goToSetTouchIDOrFaceID\"}");
        started = shadowOf(page.activity).getNextStartedActivityForResult();
        // The switch state comes from the result intent's boolean extra "fingerprint_switch".
        shadowOf(page.activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("fingerprint_switch", true));
        // Here the answer's data carries switchState next to state.
        assertEquals(JSON.parseObject("{\"state\":true,\"switchState\":true}"), page.answer(call));
    }
}
