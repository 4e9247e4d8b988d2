/*
 * Sets a fake phone maker and vendor push package, runs PushApi.init, and checks the platform
 * PushCoreManage chose, the token PushApi reports, and that the vendor client's delivery calls
 * reach the app's Receiver lists (commands, messages, arrived, opened). PushHost.start runs before
 * each test, and each test sets the phone before calling init. Delivery can land after the call
 * that caused it, so checks on Receiver wait through until. PushEndpoints shows what reached the
 * app's own push server: nothing is accepted while a vendor channel is in use, and tokens are
 * uploaded only through runActionWithService.
 */
package com.melvitix.sdk.push;

import static com.melvitix.sdk.push.PushHost.awaitFrame;
import static com.melvitix.sdk.push.PushHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.push.HmsMessaging;
import com.huawei.hms.push.RemoteMessage;
import com.melvitix.sdk.plugin.huawei.HuaWeiPushManage;
import com.melvitix.sdk.plugin.huawei.service.HuaWeiPushService;
import com.melvitix.sdk.push.PushHost.Receiver;
import com.melvitix.sdk.push.bean.CommandMessage;
import com.melvitix.sdk.push.bean.CustomMessage;
import com.melvitix.sdk.push.core.PushCoreManage;
import com.melvitix.sdk.push.core.PushType;
import com.vivo.push.PushClient;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import host.server.PushEndpoints;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The vendor channels PushApi.init picks by the phone's manufacturer, with the vendors' push
 * stand-ins delivering as the vendors do.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorChannelTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // Runs before every test method, ahead of any phone setup or init in the test body.
        PushHost.start();
    }

    /** A pass-through message's body as the push server sends it through a vendor. */
    private static String body(String title) throws Exception {
        // jumpData is stored as a JSON string nested inside the body, not as an object, so whoever
        // reads it must parse twice; the Xiaomi test sees its jumpUrl "/loan/detail.html" come out
        // as CustomMessage.jumpUrl.
        return new JSONObject().put("title", title).put("content", "您的借款已到账").put("method", "push")
                .put("jumpData", new JSONObject().put("jumpType", "1").put("jumpUrl", "/loan/detail.html").toString())
                .toString();
    }

    @Test
    public void aXiaomiPhoneUsesMiPushAndItsMessagesNotificationsAndRegistrationReachTheApp() throws Exception {
        // The phone has both a maker and that maker's push service package; with the package set
        // to null, as in the fallback test, init picks the app channel instead.
        PushHost.phone("Xiaomi", MiPushClient.XMSF_PACKAGE);

        PushApi.init(application, PushHost.appConfig());

        // The maker is given as "Xiaomi", but the platform comes back upper-cased as "XIAOMI".
        assertEquals("XIAOMI", PushCoreManage.getInstance().getPlatform());
        String regId = MiPushClient.getRegId(application);
        assertNotNull(regId);
        assertEquals(regId, PushApi.getToken(application));
        assertTrue(PushApi.getPushState(application));
        // The registration result comes as a CommandMessage after init returns, so the test waits
        // for exactly one before reading its token and platform.
        until("the registration result", () -> Receiver.commands.size() == 1);
        CommandMessage registered = Receiver.commands.get(0);
        assertEquals(regId, registered.token);
        assertEquals("XIAOMI", registered.platform);
        // With MiPush chosen, no connection to the app's own push server is counted.
        assertEquals(0, PushEndpoints.accepted());

        MiPushMessage message = new MiPushMessage();
        message.setMessageId("xm-1");
        message.setContent(body("放款通知"));
        // A true return means MiPush accepted the pass-through message; its body's title, content
        // and jumpUrl then appear as one CustomMessage.
        assertTrue(MiPushClient.deliverPassThroughMessage(application, message));
        until("the message", () -> Receiver.messages.size() == 1);
        CustomMessage received = Receiver.messages.get(0);
        assertEquals("放款通知", received.title);
        assertEquals("您的借款已到账", received.content);
        assertEquals("/loan/detail.html", received.jumpUrl);

        // The same notification is first reported as arrived and then as clicked, so the test can
        // check each Receiver list in turn.
        MiPushMessage notification = new MiPushMessage();
        notification.setMessageId("xm-2");
        notification.setTitle("账单提醒");
        notification.setContent("{\"jumpUrl\":\"/bill\"}");
        assertTrue(MiPushClient.deliverNotificationArrived(application, notification));
        until("the arrival", () -> Receiver.arrived.size() == 1);
        assertEquals("xm-2", Receiver.arrived.get(0).msgId);
        assertEquals("账单提醒", Receiver.arrived.get(0).title);
        assertTrue(MiPushClient.deliverNotificationClicked(application, notification));
        until("the opening", () -> Receiver.opened.size() == 1);
        // On the Xiaomi path, the opened notification's content is a JSON object whose "message"
        // field holds the raw content string unchanged.
        assertEquals("{\"jumpUrl\":\"/bill\"}", new JSONObject(Receiver.opened.get(0).notificationContent).getString("message"));
    }

    @Test
    public void aVivoPhoneUsesVivoPushAndItsMessagesAndOpenedNotificationsReachTheApp() throws Exception {
        PushHost.phone("vivo", PushClient.PUSH_SERVICE_PACKAGE);

        PushApi.init(application, PushHost.appConfig());

        assertEquals("VIVO", PushCoreManage.getInstance().getPlatform());
        // vivo tokens start with "VV", just as HMS tokens start with "HW" and OPPO tokens with
        // "OP" in the other tests.
        assertTrue(PushApi.getToken(application).startsWith("VV"));
        // Waits for at least one command rather than exactly one, and then matches the first
        // command's token against PushApi's.
        until("the registration result", () -> Receiver.commands.size() >= 1);
        assertEquals(PushApi.getToken(application), Receiver.commands.get(0).token);

        UnvarnishedMessage message = new UnvarnishedMessage();
        message.setMsgId(7L);
        message.setMessage(body("额度提升"));
        assertTrue(PushClient.deliverTransmissionMessage(application, message));
        until("the message", () -> Receiver.messages.size() == 1);
        assertEquals("额度提升", Receiver.messages.get(0).title);

        UPSNotificationMessage notification = new UPSNotificationMessage();
        notification.setMsgId(8L);
        notification.setTitle("额度提升");
        notification.setSkipContent("/quota");
        // vivo's skip content is passed through as notificationContent as it is, without the
        // "message" wrapper seen on Xiaomi, and the long msgId 8 arrives as the string "8".
        assertTrue(PushClient.deliverNotificationClicked(application, notification));
        until("the opening", () -> Receiver.opened.size() == 1);
        assertEquals("/quota", Receiver.opened.get(0).notificationContent);
        assertEquals("8", Receiver.opened.get(0).msgId);
    }

    @Test
    public void aHuaweiPhoneUsesHmsWhoseMessagesReachTheAppThroughItsService() throws Exception {
        PushHost.phone("HUAWEI", HuaweiApiAvailability.HMS_PACKAGE);
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_10.1.0");

        PushApi.init(application, PushHost.appConfig());

        assertEquals("HUAWEI", PushCoreManage.getInstance().getPlatform());
        // The HMS token comes later, so the wait needs both the token and the single registration
        // command before going on.
        until("the HMS token", () -> PushApi.getToken(application) != null && Receiver.commands.size() == 1);
        assertTrue(PushApi.getToken(application).startsWith("HW"));
        assertEquals("HUAWEI", Receiver.commands.get(0).platform);

        Bundle data = new Bundle();
        data.putString(RemoteMessage.KEY_MESSAGE_ID, "hw-1");
        data.putString(RemoteMessage.KEY_DATA, body("还款成功"));
        // deliver only asks Android to start a service; the message reaches Receiver only after
        // startHmsService runs HuaWeiPushService with that intent.
        assertTrue(HmsMessaging.deliver(application, new RemoteMessage(data)));
        startHmsService();
        until("the message", () -> Receiver.messages.size() == 1);
        assertEquals("还款成功", Receiver.messages.get(0).title);
        // the manifest's app id, the same as AppGallery Connect's
        assertEquals("YOUR_HUAWEI_APP_ID", HuaWeiPushManage.getInstance().getAppId(application));
    }

    /** Android starting the service HMS asked for. */
    private void startHmsService() {
        Intent intent = shadowOf(application).getNextStartedService();
        // Skips any started service whose intent has no "message" bundle extra, and stops at null
        // once the queue is empty.
        while (intent != null && intent.getBundleExtra("message") == null) {
            intent = shadowOf(application).getNextStartedService();
        }
        assertNotNull("HMS started no service with a message", intent);
        // Exactly one service declared in the manifest must resolve the intent HMS built.
        assertEquals(1, application.getPackageManager().queryIntentServices(intent, 0).size());
        // create and then startCommand with flags 0 and start id 1 run the service's
        // onStartCommand on the intent, as Android would.
        Robolectric.buildService(HuaWeiPushService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void anOppoPhoneUsesHeytapPushWithItsRegisterId() throws Exception {
        PushHost.phone("OPPO", HeytapPushManager.PUSH_SERVICE_PACKAGES[0]);

        PushApi.init(application, PushHost.appConfig());

        assertEquals("OPPO", PushCoreManage.getInstance().getPlatform());
        assertTrue(PushApi.getToken(application).startsWith("OP"));
        // The OPPO channel, like Xiaomi's, causes no connection to the app's push server.
        assertEquals(0, PushEndpoints.accepted());
    }

    @Test
    public void aVendorPhoneWithoutItsVendorsPushServiceFallsBackToTheAppsOwnChannel() throws Exception {
        // A Xiaomi maker without the MiPush package is not enough for the vendor channel, so init
        // falls back to the "APP" platform.
        PushHost.phone("Xiaomi", null);

        PushApi.init(application, PushHost.appConfig());

        assertEquals("APP", PushCoreManage.getInstance().getPlatform());
        // The app channel's first frame carries loginAppId "10001".
        assertEquals("10001", PushHost.content(awaitFrame(0, 1)).getString("loginAppId"));
    }

    @Test
    public void eachVendorsPhoneReportsItsOwnPushType() {
        // Each row pairs a maker with its push package; samsung has none and is expected to report
        // the custom push type.
        String[][] phones = {{"Xiaomi", MiPushClient.XMSF_PACKAGE}, {"vivo", PushClient.PUSH_SERVICE_PACKAGE},
                {"OPPO", HeytapPushManager.PUSH_SERVICE_PACKAGES[0]}, {"samsung", null}};
        int[] expected = {PushType.PUSH_TYPE_XM.getPushType(), PushType.PUSH_TYPE_VI.getPushType(),
                PushType.PUSH_TYPE_OP.getPushType(), PushType.PUSH_TYPE_CUSTOM.getPushType()};
        // init runs only once, and the phone then changes for each row, so each getManufacturer
        // result reflects the phone set just before the call.
        PushApi.init(application, PushHost.appConfig());
        for (int i = 0; i < phones.length; i++) {
            PushHost.phone(phones[i][0], phones[i][1]);
            // The synchronized list covers a callback made from another thread, and the assertion
            // right after expects exactly one report by the time getManufacturer returns.
            List<Integer> reported = Collections.synchronizedList(new ArrayList<>());
            ThirdPartyHelper.getInstance().getManufacturer(reported::add);
            // The maker's name is the assertion message, so a failure names the row.
            assertEquals(phones[i][0], Collections.singletonList(expected[i]), reported);
        }
    }

    @Test
    public void stopPushUnregistersTheVendorUntilResumePushRegistersAgain() throws Exception {
        PushHost.phone("Xiaomi", MiPushClient.XMSF_PACKAGE);
        PushApi.init(application, PushHost.appConfig());
        // One message is built before stopPush and sent both while stopped and after resume.
        MiPushMessage message = new MiPushMessage();
        message.setContent(body("活动"));

        // After stopPush, the regId is gone, the push state is false and MiPush refuses delivery.
        PushApi.stopPush(application);
        assertNull(MiPushClient.getRegId(application));
        assertFalse(PushApi.getPushState(application));
        assertFalse(MiPushClient.deliverPassThroughMessage(application, message));

        // resumePush goes back to the Xiaomi platform, and the same message is then accepted and
        // reaches Receiver.
        PushApi.resumePush(application);
        assertEquals("XIAOMI", PushCoreManage.getInstance().getPlatform());
        assertTrue(PushApi.getPushState(application));
        assertTrue(MiPushClient.deliverPassThroughMessage(application, message));
        until("the message", () -> Receiver.messages.size() == 1);
    }

    @Test
    public void runActionWithServiceUploadsTheVendorTokenToThePushServer() throws Exception {
        PushHost.phone("Xiaomi", MiPushClient.XMSF_PACKAGE);
        PushApi.init(application, PushHost.appConfig());
        HashMap<String, Object> json = new HashMap<>();
        json.put("userId", "1000000001");

        // The third argument is null; the map's userId is sent along with the vendor token.
        PushApi.runActionWithService(application, json, null);

        // Exactly one upload, carrying the MiPush regId, the "XIAOMI" platform and the userId from
        // the map.
        assertEquals(1, PushEndpoints.uploads().size());
        JSONObject upload = new JSONObject(PushEndpoints.uploads().get(0));
        assertEquals(MiPushClient.getRegId(application), upload.getString("regId"));
        assertEquals("XIAOMI", upload.getString("platform"));
        assertEquals("1000000001", upload.getString("userId"));
    }
}
