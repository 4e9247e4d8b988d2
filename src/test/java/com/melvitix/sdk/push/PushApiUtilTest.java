/*
 * Checks PushApiUtil.initPush after a login, against the local push server. start() boots the
 * engine, resets push state through PushHost, points the upload address at the local server and
 * initialises PushApi. login() calls initPush, moves the main looper two seconds ahead, waits
 * until a new upload has arrived and push_regId is saved, and returns that upload's JSON body. The
 * tests check the upload's fields and that the regId carries over to a later login.
 */
package com.melvitix.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.elsario.base.BaseHost;
import com.elsario.base.tool.SystemUtil;

import host.server.PushEndpoints;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * PushApiUtil.initPush as the login screens call it after a login: the user's push token uploaded
 * to the push server two seconds later.
 */
@RunWith(RobolectricTestRunner.class)
public class PushApiUtilTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // the splash screen's start: the engine, then push
        BaseHost.bootEngine();
        PushHost.start();
        PushHost.useLocalUploadAddress();
        PushApi.init(application, PushHost.appConfig());
    }

    /**
     * Each saved value is read from a preferences file whose name is also its key, giving "" when
     * it is absent.
     */
    private String saved(String file) {
        return application.getSharedPreferences(file, Context.MODE_PRIVATE).getString(file, "");
    }

    /** initPush for customId, its upload answered. */
    private JSONObject login(String customId) throws Exception {
        // Counting the uploads before the call lets login() return this login's upload even after
        // earlier ones.
        int before = PushEndpoints.uploads().size();
        PushApiUtil.initPush(application, customId);
        // The upload is sent two seconds after initPush, so the main looper's clock is moved that
        // far ahead.
        PushHost.pass(Duration.ofSeconds(2));
        BaseHost.until("the upload answered", () -> PushEndpoints.uploads().size() > before && !saved("push_regId").isEmpty());
        return new JSONObject(PushEndpoints.uploads().get(before));
    }

    @Test
    public void aLoginUploadsTheUsersPushTokenAndKeepsTheRegId() throws Exception {
        String token = PushApi.getToken(application);

        JSONObject upload = login("1000000001");

        // initPush keeps the customId under login_customId.
        assertEquals("1000000001", saved("login_customId"));
        assertEquals("PMBS", upload.getString("channelId"));
        assertEquals("1000000001", upload.getString("userId"));
        assertEquals("APP", upload.getString("platform"));
        assertEquals("app_prod", upload.getString("appId"));
        assertEquals("zyxf", upload.getString("alias"));
        assertEquals(SystemUtil.getDevicedId(application), upload.getString("deviceId"));
        assertFalse(upload.getString("deviceId").isEmpty());
        String regId = upload.getString("regId");
        // The regId starts with the push token followed by the package name.
        assertTrue(regId, regId.startsWith(token + application.getPackageName()));
        // The uploaded regId is also kept in push_regId.
        assertEquals(regId, saved("push_regId"));
    }

    @Test
    public void aLaterLoginUploadsTheSameRegIdForTheNewUser() throws Exception {
        String regId = login("1000000001").getString("regId");

        JSONObject upload = login("1000000002");

        assertEquals("1000000002", upload.getString("userId"));
        // The second login reuses the saved regId for the new userId.
        assertEquals(regId, upload.getString("regId"));
    }
}
