package com.melvitix.sdk.push;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.melvitix.sdk.plugin.huawei.helper.HuaWeiHelper;
import com.melvitix.sdk.plugin.oppo.helper.OppoHelper;
import com.melvitix.sdk.plugin.vivo.helper.ViVoHelper;
import com.melvitix.sdk.plugin.xiaomi.helper.XMPushHelper;
import com.melvitix.sdk.push.bean.CommandMessage;
import com.melvitix.sdk.push.bean.CustomMessage;
import com.melvitix.sdk.push.bean.NotificationMessage;
import com.melvitix.sdk.push.bean.PushConfig;
import com.melvitix.sdk.push.core.PushCoreManage;
import com.melvitix.sdk.push.service.CSIIPushMessageReceiver;

import host.server.LocalServer;
import host.server.PushEndpoints;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import tech.belnevex.core.EngineHost;

/**
 * The host's part for push's tests: the push server at the local server (the PushConfig the splash
 * screen builds, with the addresses the launcher points at the local server), a receiver the test
 * registers for the SDK's messages, a phone of a vendor with its push service installed, the SDK's
 * state as a new process has it, and waiting.
 */
final class PushHost {

    static final long TIMEOUT_MS = 60000;
    static final Duration HEARTBEAT = Duration.ofSeconds(10);

    private PushHost() {
    }

    /** SplashActivity.initPush's config, its push server at the local server. */
    static PushConfig appConfig() {
        return new PushConfig.PushConfigBuilder()
                .enableLog(false)
                .appCode(10001)
                .isAgreePrivacy(true)
                .serverUrl(PushEndpoints.serverUrl())
                .linkServerUrl(PushEndpoints.linkServerUrl())
                .proxyHost(LocalServer.HOST)
                .proxyPort(LocalServer.port())
                .build();
    }

    /**
     * PushApiUtil's upload address (production and test) at the local push server, as the
     * launcher sets it.
     */
    static void useLocalUploadAddress() throws Exception {
        String manage = LocalServer.origin() + PushEndpoints.MANAGE_PATH;
        set(PushApiUtil.class, null, "SERVER_URL", manage);
        set(PushApiUtil.class, null, "SERVER_URL_TEST", manage);
    }

    /**
     * A process start: the SDK's and the plug-ins' singletons as a new process has them, the
     * channel without connections, uploads or frames, the test's receiver registered; the network
     * state readable (a normal permission, granted at install).
     */
    static void start() throws Exception {
        CSIIPushService service = CSIIPushService.getInstance();
        WebSocket socket = (WebSocket) get(service, "mWebSocket");
        if (socket != null) {
            socket.cancel();
        }
        ((Handler) get(service, "mHandler")).removeCallbacksAndMessages(null);
        set(CSIIPushService.class, service, "mWebSocket", null);
        set(CSIIPushService.class, service, "isInit", false);
        ((List<?>) get(CSIIPushService.class, "list")).clear();
        set(CSIIPushHelper.class, null, "isInit", false);
        PushCoreManage.getInstance().setPlatform(0);

        set(XMPushHelper.class, null, "isInit", false);
        set(XMPushHelper.class, null, "manageInit", false);
        set(XMPushHelper.class, null, "pushState", false);
        for (String field : new String[]{"appId", "appKey", "appSecret", "mBundle"}) {
            set(XMPushHelper.class, XMPushHelper.getInstance(), field, null);
        }
        set(ViVoHelper.class, null, "isInit", false);
        set(ViVoHelper.class, null, "isSupport", true);
        set(ViVoHelper.class, null, "pushState", true);
        for (String field : new String[]{"token", "appId", "appKey"}) {
            set(ViVoHelper.class, ViVoHelper.getInstance(), field, null);
        }
        set(OppoHelper.class, null, "isInit", false);
        set(OppoHelper.class, null, "isSupport", true);
        set(OppoHelper.class, null, "pushState", true);
        for (String field : new String[]{"token", "appKey", "appId", "appSecret"}) {
            set(OppoHelper.class, OppoHelper.getInstance(), field, null);
        }
        for (String field : new String[]{"isInit", "manageInit"}) {
            set(HuaWeiHelper.class, null, field, false);
        }
        for (String field : new String[]{"appId", "token", "mBundle"}) {
            set(HuaWeiHelper.class, null, field, null);
        }

        PushEndpoints.reset();
        Receiver.clear();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        registerReceiver(application);
    }

    /**
     * The test's Receiver as the app's receiver for PUSH_ACTION, in place of the one the app
     * declares.
     */
    private static void registerReceiver(Application application) {
        String pkg = application.getPackageName();
        PackageManager pm = application.getPackageManager();
        Intent intent = new Intent(CSIIPushMessageReceiver.PUSH_ACTION).setPackage(pkg);
        for (ResolveInfo declared : pm.queryBroadcastReceivers(intent, 0)) {
            shadowOf(pm).removeReceiver(new ComponentName(pkg, declared.activityInfo.name));
        }
        ActivityInfo receiver = new ActivityInfo();
        receiver.name = Receiver.class.getName();
        receiver.packageName = pkg;
        receiver.applicationInfo = application.getApplicationInfo();
        shadowOf(pm).addOrUpdateReceiver(receiver);
        shadowOf(pm).addIntentFilterForReceiver(new ComponentName(pkg, receiver.name), new IntentFilter(CSIIPushMessageReceiver.PUSH_ACTION));
    }

    /**
     * The phone is of manufacturer (Build.MANUFACTURER) and has pushServicePackage (the vendor's
     * push service app; none when null) installed.
     */
    static void phone(String manufacturer, String pushServicePackage) {
        ShadowBuild.setManufacturer(manufacturer);
        if (pushServicePackage != null) {
            PackageInfo info = new PackageInfo();
            info.packageName = pushServicePackage;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /** The app's SDK messages a test receives. */
    public static final class Receiver extends CSIIPushMessageReceiver {
        static final List<CustomMessage> messages = Collections.synchronizedList(new ArrayList<>());
        static final List<NotificationMessage> arrived = Collections.synchronizedList(new ArrayList<>());
        static final List<NotificationMessage> opened = Collections.synchronizedList(new ArrayList<>());
        static final List<CommandMessage> commands = Collections.synchronizedList(new ArrayList<>());

        static void clear() {
            messages.clear();
            arrived.clear();
            opened.clear();
            commands.clear();
        }

        @Override
        public void onMessage(android.content.Context context, CustomMessage customMessage) {
            messages.add(customMessage);
        }

        @Override
        public void onNotifyMessageArrived(android.content.Context context, NotificationMessage notificationMessage) {
            arrived.add(notificationMessage);
        }

        @Override
        public void onNotifyMessageOpened(android.content.Context context, NotificationMessage notificationMessage) {
            opened.add(notificationMessage);
        }

        @Override
        public void onCommandResult(android.content.Context context, CommandMessage commandMessage) {
            commands.add(commandMessage);
        }
    }

    /** The channel's frames of type received so far, oldest first. */
    static List<JSONObject> frames(int type) throws JSONException {
        List<JSONObject> frames = new ArrayList<>();
        for (String text : PushEndpoints.frames()) {
            JSONObject frame = new JSONObject(text);
            if (frame.optInt("type", -1) == type) {
                frames.add(frame);
            }
        }
        return frames;
    }

    /** The count-th frame of type, waiting for it. */
    static JSONObject awaitFrame(int type, int count) throws Exception {
        until("frame " + type + " #" + count, () -> {
            try {
                return frames(type).size() >= count;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        return frames(type).get(count - 1);
    }

    /** The dataContent of frame, a JSON object's text. */
    static JSONObject content(JSONObject frame) throws JSONException {
        return new JSONObject(frame.getString("dataContent"));
    }

    /** Runs the main looper (its clock still) until condition holds, as EngineHost.until does. */
    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        EngineHost.until(what, condition);
    }

    /** Lets the main looper's clock go on by duration, running what comes due (the heartbeat). */
    static void pass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static Object get(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
