/*
 * Runs the app's own push channel end to end against the local push server on a device without
 * vendor push. Before each test, PushHost.start runs; each test then calls PushApi.init and waits
 * for the first frame at index 0 before doing anything else. Frames are awaited by an index and a
 * running count through awaitFrame. These tests read register frames at index 0, heartbeats at 1
 * and receipts at 2, and they wait on index 3 after stopPush. PushHost.pass advances time by a
 * heartbeat, PushEndpoints reports connections and delivers pushes, and Receiver collects the
 * messages that reach the app.
 */
package com.melvitix.sdk.push;

import static com.melvitix.sdk.push.PushHost.HEARTBEAT;
import static com.melvitix.sdk.push.PushHost.awaitFrame;
import static com.melvitix.sdk.push.PushHost.content;
import static com.melvitix.sdk.push.PushHost.frames;
import static com.melvitix.sdk.push.PushHost.pass;
import static com.melvitix.sdk.push.PushHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.melvitix.sdk.push.PushHost.Receiver;
import com.melvitix.sdk.push.bean.CustomMessage;
import com.melvitix.sdk.push.core.PushCoreManage;

import host.server.PushEndpoints;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's own push channel, on a phone with no vendor push: PushApi.init as the splash screen
 * calls it, the WebSocket to the local push server, its messages and PushApi's controls.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomChannelTest {

    /**
     * Robolectric's application, used both for the stored login and for every PushApi call.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // Runs ahead of any PushApi.init in each test, since init connects to the push server at
        // once.
        PushHost.start();
    }

    /** A push message's dataContent as the server sends it. */
    private static String message(String msgSid) throws Exception {
        // jumpData is a JSON string nested inside the message's JSON string. The receiver test
        // checks that each of its fields still arrives in CustomMessage.
        return new JSONObject()
                .put("msgSid", msgSid)
                .put("senderId", "PMBS")
                .put("title", "还款提醒")
                .put("content", "您本期账单将于3日后到期")
                .put("method", "push")
                .put("jumpData", new JSONObject().put("jumpType", "1").put("appId", "repay")
                        .put("jumpUrl", "/repay/index.html").put("isLogin", "1").toString())
                .toString();
    }

    @Test
    public void initConnectsAndRegistersThenKeepsItsHeartbeatAndReconnectsAfterADrop() throws Exception {
        // a user logged in on an earlier start
        application.getSharedPreferences("login_customId", Context.MODE_PRIVATE).edit()
                .putString("login_customId", "1000000001").commit();

        PushApi.init(application, PushHost.appConfig());

        // "APP" is the platform init picks when no vendor push is present.
        assertEquals("APP", PushCoreManage.getInstance().getPlatform());
        // The first frame at index 0 carries the token twice, as from and as loginUserId, with the
        // stored id as loginToken and the configured app id.
        JSONObject register = awaitFrame(0, 1);
        String token = PushApi.getToken(application);
        assertEquals(token, register.getString("from"));
        JSONObject user = content(register);
        assertEquals(token, user.getString("loginUserId"));
        assertEquals("1000000001", user.getString("loginToken"));
        assertEquals("10001", user.getString("loginAppId"));

        // Advancing one heartbeat interval must produce the first frame at index 1, again sent
        // from the token.
        pass(HEARTBEAT);
        assertEquals(token, awaitFrame(1, 1).getString("from"));

        // the network drops: the first heartbeat that can't be sent opens a new connection
        PushEndpoints.dropConnections();
        // Heartbeats are advanced every 50 ms until the server has accepted a second connection. A
        // heartbeat that fails is what triggers the reconnect, and the timeout fails the test if
        // none comes.
        long end = System.currentTimeMillis() + PushHost.TIMEOUT_MS;
        while (PushEndpoints.accepted() < 2) {
            if (System.currentTimeMillis() > end) {
                fail("no new connection");
            }
            pass(HEARTBEAT);
            Thread.sleep(50);
        }
        // Counts the heartbeats seen so far. Two more must follow on a single open connection,
        // while accepted stays at 2, so no further reconnect happened.
        int beats = frames(1).size();
        pass(HEARTBEAT);
        awaitFrame(1, beats + 1);
        assertEquals(1, PushEndpoints.connections());
        pass(HEARTBEAT);
        awaitFrame(1, beats + 2);
        assertEquals(2, PushEndpoints.accepted());
        // the user registered again on the new connection, which pushes reach
        assertEquals("1000000001", content(awaitFrame(0, 2)).getString("loginToken"));
        // push returns how many connections took the message; 1 shows the new registration reached
        // the server.
        assertEquals(1, PushEndpoints.push(token, message("m-1")));
    }

    @Test
    public void aPushMessageReachesTheAppsReceiverAndIsAcknowledged() throws Exception {
        PushApi.init(application, PushHost.appConfig());
        awaitFrame(0, 1);
        String token = PushApi.getToken(application);

        // 1 here means the single registered connection took the message.
        assertEquals(1, PushEndpoints.push(token, message("m-1")));

        // Delivery is asynchronous, so the test polls the receiver's list until the message
        // arrives.
        until("the message at the receiver", () -> Receiver.messages.size() == 1);
        CustomMessage message = Receiver.messages.get(0);
        assertEquals("还款提醒", message.title);
        assertEquals("您本期账单将于3日后到期", message.content);
        assertEquals("push", message.method);
        assertEquals("1", message.jumpType);
        assertEquals("repay", message.appId);
        assertEquals("/repay/index.html", message.jumpUrl);
        assertEquals("1", message.isLogin);
        // The receipt goes out at index 2: reached once, clicked zero times, keyed by the message
        // id and the token.
        JSONObject receipt = content(awaitFrame(2, 1));
        assertEquals("m-1", receipt.getString("msgId"));
        assertEquals(1, receipt.getInt("reachCnt"));
        assertEquals(0, receipt.getInt("clickCnt"));
        assertEquals(token, receipt.getString("loginUserId"));
    }

    @Test
    public void stopPushEndsDeliveryUntilResumePush() throws Exception {
        PushApi.init(application, PushHost.appConfig());
        awaitFrame(0, 1);
        String token = PushApi.getToken(application);
        assertFalse(PushApi.getPushState(application));

        PushApi.stopPush(application);
        // stopPush sends a frame at index 3. Afterwards the server has no connection that takes
        // the message, so push returns 0.
        awaitFrame(3, 1);
        assertEquals(0, PushEndpoints.push(token, message("m-1")));

        // resumePush registers again, a second frame at index 0. The receiver then holds only m-2,
        // and the first receipt names m-2, so m-1 was dropped rather than held back.
        PushApi.resumePush(application);
        awaitFrame(0, 2);
        assertEquals(1, PushEndpoints.push(token, message("m-2")));
        until("the message at the receiver", () -> Receiver.messages.size() == 1);
        assertEquals("m-2", content(awaitFrame(2, 1)).getString("msgId"));
    }
}
