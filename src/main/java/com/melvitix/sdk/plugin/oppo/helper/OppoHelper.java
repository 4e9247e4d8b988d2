/*
 * Drives OPPO push registration through the Heytap SDK and caches what it yields. register creates
 * a badge-enabled notification channel, initialises the SDK and checks support; if push is
 * supported, it registers with the app key and secret, which are read lazily from manifest
 * meta-data. The SDK then reports back through mPushCallback, whose onRegister stores the token.
 * isInit, isSupport and pushState are static and shared across calls, while token and the cached
 * keys live on the single instance from getInstance. stopPush only clears isInit, so the next
 * register repeats the whole setup.
 */
package com.melvitix.sdk.plugin.oppo.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.melvitix.sdk.push.core.PushCoreManage;
import com.melvitix.sdk.push.core.PushType;
import com.melvitix.sdk.push.tools.AppTools;
import com.melvitix.sdk.push.tools.PushLogTools;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.elsario.base.tool.LogU;

/**
 * OPPO 注册功能类
 *
 */
public class OppoHelper {

    /**
     * 日志tag
     */
    private static final String TAG = "OppoHelper";

    /**
     * appKey
     */
    private static final String METE_DATA_APP_KEY = "com.oppo.push.api_key";

    /**
     * appId
     */
    private static final String METE_DATA_APP_ID = "com.oppo.push.app_id";

    /**
     * appSecret
     */
    private static final String METE_DATA_APP_SECRET = "com.oppo.push.app_secret";

    /**
     * 通知状态回调接口
     */
    private ICallBackResultService mPushCallback = new ICallBackResultService() {

        // Runs when the SDK finishes registration. The registerID becomes the token that getToken
        // returns, and getToken returns null until this callback arrives.
        @Override
        public void onRegister(int responseCode, String registerID, String packageName, String miniPackageName) {
            LogU.d(TAG, "onRegister:" + "onRegister() :responseCode:" + responseCode + " registerID:"
                    + registerID + " packageName:" + packageName + " miniPackageName:" + miniPackageName);
            token = registerID;
        }

        @Override
        public void onUnRegister(int responseCode, String packageName, String miniPackageName) {
            LogU.d(TAG, "onUnRegister:" + "onRegister() :responseCode:" + responseCode + " packageName:"
                    + packageName + " miniPackageName:" + miniPackageName);

        }

        @Override
        public void onGetPushStatus(final int code, int status) {
            // Only code 0 with status 0 counts as normal. Any other pair is logged as an error,
            // and nothing else changes.
            if (code == 0 && status == 0) {
                LogU.d(TAG, "Push状态正常");
            } else {
                LogU.d(TAG, "Push状态错误");
            }
        }

        @Override
        public void onGetNotificationStatus(final int code, final int status) {
            if (code == 0 && status == 0) {
                LogU.d(TAG, "通知状态正常");
            } else {
                LogU.d(TAG, "通知状态错误");
            }
        }

        @Override
        public void onSetPushTime(final int code, final String s) {
            LogU.d(TAG, "onSetPushTime:code=" + code + ",result:" + s);
        }

        @Override
        public void onError(int errorCode, String message, String packageName, String miniPackageName) {
            LogU.d(TAG, "onError:" + "onRegister() :errorCode:" + errorCode + " message:"
                    + message + " packageName:" + packageName + " miniPackageName:" + miniPackageName);
        }
    };

    /**
     * 是否进行了初始化的标记
     */
    private static boolean isInit = false;

    /**
     * 是否支持oppo推送
     */
    private static boolean isSupport = true;

    /**
     * oppo推送状态
     */
    public static boolean pushState = true;

    /**
     * oppo token
     */
    private String token = null;

    /**
     * oppo appKey
     */
    private String appKey;

    /**
     * oppo appId
     */
    private String appId;

    /**
     * oppo appSecret
     */
    private String appSecret;

    private static boolean manageInit = false;

    /**
     * 获取OppoHelper实例化对象
     *
     * @return OppoHelper
     */
    public static OppoHelper getInstance() {
        return OppoHelperImpl.oppoHelper;
    }

    public void init(Context context) {

    }

    /**
     * 注册方法
     *
     * @param context Context
     */
    public void register(Context context) {
        try {
            // Guards against repeated SDK registration. isInit is set only after the register
            // call, so an unsupported device leaves it false and a later call retries.
            if (!isInit) {
                // Runs on every attempt while isInit is false, including retries on unsupported
                // devices.
                createChannelWithRedBadge(context);
                HeytapPushManager.init(context, true);
                if (isSupport(context)) {
                    HeytapPushManager.register(context.getApplicationContext(), getAppKey(context), getAppSecret(context), mPushCallback);
                    isInit = true;
                } else {
                    // getPushState later reports this false value, and nothing in this class sets
                    // it back to true.
                    isInit = false;
                    pushState = false;
                }
            }
        } catch (Exception e) {
            // Any exception during channel creation, init or register marks push as unsupported
            // and leaves isInit unchanged. The exception is only logged.
            isSupport = false;
            PushLogTools.e(TAG, "register oppo error : " + e.getMessage());
        }
    }

    /**
     * 创建显示角标的默认通知渠道
     */
    private void createChannelWithRedBadge(Context context) {
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) {
            return;
        }
        // Notification channels exist only from API 26 (Android O), so on older versions this
        // method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("miravex", "默认通道", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Returns null when the context is null or getSystemService throws, so callers must check for
     * null, as createChannelWithRedBadge does.
     */
    public static NotificationManager getNotificationManager(Context context) {
        NotificationManager notificationManager = null;
        try {
            if (context != null) {
                notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }
        } catch (Throwable e) {
        }
        return notificationManager;
    }


    /**
     * 是否支持oppo推送方法
     *
     * @param context Context
     * @return boolean
     */
    public boolean isSupport(Context context) {
        // Queries the SDK on each call and overwrites the shared static flag, so a later call can
        // replace the false value that register's catch block set.
        isSupport = HeytapPushManager.isSupportPush(context);
        PushLogTools.i(TAG, "isSupport : " + isSupport);
        return isSupport;
    }

    /**
     * 停止推送方法
     *
     * @param context Context
     */
    public void stopPush(Context context) {
        // Makes no call into the Heytap SDK and keeps the cached token. It only resets isInit, so
        // register runs the channel, init and registration steps again.
        PushLogTools.i(TAG, "stopPush : ");
        // 清除注册成功状态
        isInit = false;

    }

    /**
     * 获得推送状态方法
     *
     * @param context Context
     * @return boolean
     */
    public boolean getPushState(Context context) {
        PushLogTools.i(TAG, "getPushState : " + pushState);
        return pushState;
    }

    /**
     * 获得token方法
     *
     * @param context Context
     * @return String
     */
    public String getToken(Context context) {
        PushLogTools.i(TAG, "getToken : " + token);
        return token;
    }

    /**
     * 获得RomType方法
     *
     * @return byte
     */
    public byte getRomType() {
        return (byte) PushType.PUSH_TYPE_OP.getPushType();
    }

    /**
     * 获得AppKey方法
     *
     * @param context Context
     * @return String
     */
    public String getAppKey(Context context) {
        // Reads the manifest meta-data only while the cache is null or empty, so an absent key is
        // looked up again on every call. getAppId and getAppSecret follow the same pattern.
        if (TextUtils.isEmpty(appKey)) {
            appKey = AppTools.getManifestData(context, METE_DATA_APP_KEY);
        }
        return appKey;
    }

    /**
     * 获取app_id
     */
    public String getAppId(Context context) {
        if (TextUtils.isEmpty(appId)) {
            appId = AppTools.getManifestData(context, METE_DATA_APP_ID);
        }
        return appId;
    }

    /**
     * 获取app_secret
     */
    public String getAppSecret(Context context) {
        if (TextUtils.isEmpty(appSecret)) {
            appSecret = AppTools.getManifestData(context, METE_DATA_APP_SECRET);
        }
        return appSecret;
    }

    /**
     * 是否需要清除之前生成的pluginRid
     */
    public boolean isNeedClearToken(Context context) {
        // isClear is only ever assigned false, so the method returns false on every path. The
        // checks below decide only which log line is written.
        final boolean[] isClear = {false};
        String currentAppId = getAppId(context);
        String currentAppKey = getAppKey(context);
        if (TextUtils.isEmpty(currentAppId) || TextUtils.isEmpty(currentAppKey)) {
            PushLogTools.i(TAG, "ViVo appKey or appId is empty,need not clear plugin rid");
            isClear[0] = false;
        } else {
            // Reached when both OPPO values are present, and it then consults the key configured
            // in PushCoreManage.
            String customAppKey = PushCoreManage.getInstance().getAppKey();
            if (TextUtils.isEmpty(customAppKey)) {
                PushLogTools.i(TAG, "custom appKey is empty,need not clear plugin rid");
                isClear[0] = false;
            }
        }
        return isClear[0];
    }

    /**
     * 内部单例
     */
    private static class OppoHelperImpl {
        /**
         * Created once, on first access to the holder class, which gives a single shared
         * OppoHelper.
         */
        private static final OppoHelper oppoHelper = new OppoHelper();
    }

}
