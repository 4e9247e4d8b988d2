/*
 * Feeds a push message into the app in two ways and follows the resulting intent through the app.
 * The first is EventManager.onEvent, the way the SDK delivers it, and the second is the Xiaomi
 * plug-in's click callback. openTheAppWith builds the splash from that intent, checks that it
 * passes the same data URI to the home screen, builds the home screen, and returns what the home
 * screen starts. Both paths carry JUMP, so both must end at CustomCompJSActivity.
 */
package com.melvitix.iap.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvitix.iap.AppHost;
import com.melvitix.iap.ui.CustomCompJSActivity;
import com.melvitix.iap.ui.HomeActivity;
import com.melvitix.iap.ui.SplashActivity;
import com.melvitix.sdk.plugin.xiaomi.service.XMPushPluginMessageReceiver;
import com.melvitix.sdk.push.core.EventManager;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push message as the push SDK hands it to the app's receiver (the manifest's receiver of
 * com.melvitix.sdk.push.intent.RECEIVE_MESSAGE): shown as a notification whose tap opens the app
 * at the message's jump; a notification the user opened in a vendor's plug-in (Xiaomi's) does the same.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomMessageReceiverTest {

    /**
     * Shared by both tests, so each delivery path must resolve to the same page.
     */
    private static final String JUMP = "{\"jumpType\":\"mpaasH5\",\"appId\":\"20000007\",\"jumpUrl\":\"privacyProtocol\",\"isLogin\":\"NO\"}";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.start();
    }

    /** The app opened by intent (the splash, then the home screen) and the page its link opens. */
    private Intent openTheAppWith(Intent intent) throws Exception {
        // Each path must start the splash first, not the target page.
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Intent home = AppHost.started(splash);
        // The splash passes the incoming data URI unchanged to the home screen, and the home
        // screen then opens the page.
        assertEquals(intent.getData(), home.getData());
        HomeActivity screen = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        return AppHost.started(screen);
    }

    @Test
    public void aPushMessageShowsANotificationWhoseTapOpensItsPage() throws Exception {
        Bundle push = new Bundle();
        // The payload is a JSON string under data, whose message holds the title, the content, the
        // method and jumpData. jumpData stays an embedded string, not a nested object.
        push.putString("data", new JSONObject().put("message", new JSONObject()
                .put("title", "隐私政策更新").put("content", "我们更新了隐私政策，请查看。")
                .put("method", "push").put("jumpData", JUMP).toString()).toString());
        push.putString("msgId", "m-1");
        EventManager.onEvent(app, EventManager.TYPE_MESSAGE, push);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted, titled and worded from the message.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("隐私政策更新", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("我们更新了隐私政策，请查看。", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The content PendingIntent's saved intent is what tapping the notification would start.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Intent page = openTheAppWith(tap);
        assertEquals(CustomCompJSActivity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void aVendorsNotificationTheUserOpenedOpensItsPage() throws Exception {
        MiPushMessage clicked = new MiPushMessage();
        clicked.setMessageId("m-2");
        clicked.setTitle("隐私政策更新");
        // Here the jump travels inside the JSON string set as the message content.
        clicked.setContent(new JSONObject().put("title", "隐私政策更新").put("jumpData", JUMP).toString());
        new XMPushPluginMessageReceiver().onNotificationMessageClicked(app, clicked);

        // The vendor click starts the app directly, with no notification of the app's own in
        // between.
        Intent page = openTheAppWith(shadowOf(app).getNextStartedActivity());
        assertEquals(CustomCompJSActivity.class.getName(), page.getComponent().getClassName());
    }
}
