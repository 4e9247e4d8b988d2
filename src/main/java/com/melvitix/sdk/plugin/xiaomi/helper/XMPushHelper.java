/*
 * Wraps the MiPush client for the push SDK as a lazily created singleton. init decides once
 * whether the device can use vendor push: the manufacturer must be Xiaomi or Blackshark,
 * MiPushClient must agree, and the app must declare an enabled receiver that subclasses
 * PushMessageReceiver; the answer is kept in the static manageInit and reported by isSupport.
 * register reads the app id and key, registers with MiPush, routes SDK logs to PushLogTools and
 * sets the static pushState flag. stopPush unregisters and clears pushState and isInit, so the
 * next init or register runs the device check again.
 */
package com.melvitix.sdk.plugin.xiaomi.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvitix.sdk.push.core.PushType;
import com.melvitix.sdk.push.tools.AppTools;
import com.melvitix.sdk.push.tools.PushLogTools;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * description ： 小米推送助手
 */
public class XMPushHelper {



    private static final String TAG = "XMPushHelper";

    /**
     * Keys passed to AppTools.getManifestData; the id and key values have their first and last
     * characters removed after reading, while the secret is kept as read.
     */
    private static final String METE_DATA_APP_ID = "XIAOMI_APP_ID";
    private static final String METE_DATA_APP_KEY = "XIAOMI_APP_KEY";
    private static final String METE_DATA_APP_SECRET = "XIAOMI_APP_SECRET";

    /**
     * Cached credentials, filled by getRegisterPushConfig or lazily by getPushAppKey/getPushAppId,
     * and never cleared in this class.
     */
    private String appId;
    private String appKey;
    private String appSecret;

    /**
     * Only its presence matters: getRegisterPushConfig reads nothing while it is null, and none of
     * its contents are used.
     */
    private Bundle mBundle;

    /**
     * 厂商名称
     */
    public static final String MANUFACTURER_NAME = "Xiaomi".toLowerCase();

    /**
     * Set true after a register pass that reaches enablePush and false by stopPush; getPushState
     * returns it without asking MiPush.
     */
    public static boolean pushState = false;

    /**
     * 小米厂商标记
     */
    private static boolean manageInit = false;
    /**
     * 是否已初始化标记
     */
    private static boolean isInit = false;

    /**
     * Holder-class idiom: the instance is created when XMPushHelperImpl is first loaded, which the
     * JVM does once and thread-safely.
     */
    public static XMPushHelper getInstance() {
        return XMPushHelperImpl.mPushHelper;
    }

    private static class XMPushHelperImpl {
        private static final XMPushHelper mPushHelper = new XMPushHelper();
    }

    /**
     * 初始化小米推送
     */
    public void register(Context context, Bundle mBundle) {
        // Runs the one-time device check first, but the steps below run whatever manageInit ends
        // up holding.
        getInstance().init(context);
        try {
            // Only the first non-null bundle is stored; a later call with another bundle does not
            // replace it.
            if (this.mBundle == null) {
                this.mBundle = mBundle;
            }
            getRegisterPushConfig(context);
            // A missing id or key stops here: there is no MiPush registration and pushState keeps
            // its previous value.
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                PushLogTools.w(TAG, "xiaomi sdk appkey or appid was empty,please check your manifest config");
                return;
            }
            PushLogTools.w(TAG, "appId :" + appId + " , appKey : " + appKey);
            // The registration outcome arrives later through the app's PushMessageReceiver, not as
            // a return value here.
            MiPushClient.registerPush(context, appId, appKey);

            // Forwards MiPush SDK logs to PushLogTools at error level whatever their severity;
            // setTag is ignored.
            LoggerInterface newLogger = new LoggerInterface() {
                @Override
                public void setTag(String tag) {

                }

                @Override
                public void log(String content, Throwable t) {
                    PushLogTools.e(TAG, "xiaomi log content : " + content + ",error :" + t.getMessage());
                }

                @Override
                public void log(String content) {
                    PushLogTools.e(TAG, "xiaomi  log   content  : " + content);
                }
            };

            Logger.setLogger(context, newLogger);

            // isPushStop returns false, so every pass that gets this far enables push and sets
            // pushState.
            boolean pushStop = isPushStop(context);
            if (!pushStop) {
                MiPushClient.enablePush(context);
                pushState = true;
                PushLogTools.w(TAG, "register pushState :" + pushState);
            }
        } catch (Exception e) {
            // Any exception from the steps above is logged and swallowed, and pushState keeps its
            // previous value.
            PushLogTools.e(TAG, "xiaomi register failed error : " + e.getMessage());
        }
    }

    /**
     * Always reports false, so register never skips enablePush.
     */
    boolean isPushStop(Context context) {
        return false;
    }

    /**
     * The isInit guard is cleared only by stopPush. A null context returns before isInit is set,
     * so a later call tries again.
     */
    public void init(Context context) {
        if (!isInit) {
            if (context == null) {
                PushLogTools.w(TAG, "小米 register failed context is empty");
                return;
            }
            String manufacturer = "";
            try {
                // If reading the manufacturer throws, it stays empty and the match below is
                // skipped.
                manufacturer = Build.MANUFACTURER;
            } catch (Throwable e) {
                PushLogTools.e(TAG, "get MANUFACTURER failed error  : " + e.getMessage());
            }
            // Case-insensitive match: Build.MANUFACTURER "Xiaomi" lowers to "xiaomi" and equals
            // MANUFACTURER_NAME, and "BlackShark" matches the second name. checkMiUiPush runs only
            // after a name matches.
            if (!TextUtils.isEmpty(manufacturer) &&
                    (TextUtils.equals(MANUFACTURER_NAME, manufacturer.toLowerCase()) ||
                            TextUtils.equals("blackshark", manufacturer.toLowerCase())) &&
                    checkMiUiPush(context)) {
                // Only ever set to true in this class, so a positive result survives a later
                // re-check.
                manageInit = true;
            }
            PushLogTools.d(TAG, (manageInit ? "support " : "not support ") + MANUFACTURER_NAME);
            isInit = true;
        }
    }

    /**
     * 是否支持该厂商推送返回true 兼容不支持厂商推送检查逻辑
     *
     * @return true 支持，false 不支持
     */
    public boolean isSupport(Context context) {
        // Triggers the one-time check if it has not run yet, then reports the cached answer.
        getInstance().init(context);
        PushLogTools.i(TAG, "isSupport : " + manageInit);
        return manageInit;
    }

    /**
     * 小米推送，关闭本机推送
     */
    public void stopPush(Context context) {
        PushLogTools.i(TAG, "stopPush : ");
        MiPushClient.unregisterPush(context);
        pushState = false;
        // Clearing isInit makes the next init run the device check again; manageInit is left as it
        // is.
        isInit = false;
    }

    /**
     * 获取推送状态
     *
     * @return 推送状态
     */
    public boolean getPushState(Context context) {
        PushLogTools.i(TAG, "getPushState : " + pushState);
        return pushState;
    }

    /**
     * 获取token
     *
     * @return 推送token
     */
    public String getToken(Context context) {
        // Read from MiPushClient on every call; this class does not cache it.
        String token = MiPushClient.getRegId(context);
        PushLogTools.i(TAG, "getToken : " + token);
        return token;
    }

    /**
     * 返回厂商ID
     */
    public byte getRomType() {
        // Narrows the enum's int code to a byte, so codes outside -128..127 would wrap.
        return (byte) PushType.PUSH_TYPE_XM.getPushType();
    }

    /**
     * app key
     */
    public String getAppKey(Context context) {
        // Lazily fills the cached key on first use.
        return getPushAppKey(context);
    }

    /**
     * app id
     */
    public String getAppId(Context context) {
        return getPushAppId(context);
    }

    /**
     * 检测是否集成了小米的推送库
     */
    boolean checkMiUiPush(final Context context) {
        // Both checks must pass: MiPush's own shouldUseMIUIPush, then a declared receiver. Any
        // Throwable, such as a MiPush class missing at runtime, counts as unsupported.
        try {
            if (shouldUseMIUIPush(context)) {
                return getActivityInfo(context);
            } else {
                PushLogTools.d(TAG, "should not Use MIUIPush");
                return false;
            }
        } catch (Throwable e) {
            PushLogTools.e(TAG, "检测是否集成了小米推送库" + " : " + e.getMessage());
            return false;
        }

    }

    static boolean shouldUseMIUIPush(Context context) {
        return MiPushClient.shouldUseMIUIPush(context);
    }

    static boolean getActivityInfo(final Context context) {
        // Looks only in the app's own package for a receiver that subclasses PushMessageReceiver.
        ActivityInfo receiver = hasPushMessageReceiver(context, context.getPackageName(), PushMessageReceiver.class);
        if (receiver != null) {
            PushLogTools.d(TAG, "found receiver:" + receiver.name);
            return true;
        } else {
            PushLogTools.w(TAG, "AndroidManifest.xml missing receiver extends xiaomi's PushMessageReceiver");
            return false;
        }
    }

    static ActivityInfo hasPushMessageReceiver(Context context, String packageName, Class<? extends BroadcastReceiver> pushMessageReceiver) {
        // A missing argument returns null instead of throwing.
        if (context == null || TextUtils.isEmpty(packageName) || pushMessageReceiver == null) {
            PushLogTools.w(TAG, "Action - hasComponent, invalid param, context:" + context + ",packageName:" +
                    packageName + ",cls:" + pushMessageReceiver);
            return null;
        }

        try {
            // GET_RECEIVERS is needed for packageInfo.receivers to be filled.
            PackageInfo packageInfo = AppTools.getPackageInfo(context, packageName, PackageManager.GET_RECEIVERS);
            if (packageInfo != null && packageInfo.receivers != null && packageInfo.receivers.length != 0) {
                ActivityInfo[] components = packageInfo.receivers;
                for (ActivityInfo component : components) {
                    try {
                        // With initialize=false, each receiver class is loaded without running its
                        // static initializers. PushMessageReceiver's own loader is used, so the
                        // subclass check compares classes from the same loader.
                        Class<?> clazz = Class.forName(component.name, false, pushMessageReceiver.getClassLoader());
                        // The first receiver that both subclasses PushMessageReceiver and is
                        // enabled is returned. For example, with receivers A (unrelated), B
                        // (subclass, disabled) and C (subclass, enabled), the result is C.
                        if (!pushMessageReceiver.isAssignableFrom(clazz)) {
                            continue;
                        }
                        if (!component.enabled) {
                            continue;
                        }
                        return component;
                    } catch (Throwable e) {
                        // A receiver that cannot be loaded is logged and skipped, and the loop
                        // moves on.
                        PushLogTools.e(TAG, "get activity info  error:" + e.getMessage());
                    }
                }
            }
        } catch (Throwable e) {
            PushLogTools.e(TAG, "getReceiver error:" + e.getMessage());
        }
        return null;
    }

    /**
     * 获取推送相关注册配置
     */
    void getRegisterPushConfig(Context context) {
        if (context == null) {
            PushLogTools.w(TAG, "get register push config context is empty");
            return;
        }
        try {
            // Nothing is read until register has stored a bundle.
            if (mBundle != null) {
                String id = AppTools.getManifestData(context, METE_DATA_APP_ID);
                if (!TextUtils.isEmpty(id)) {
                    // Drops the first and last characters, so a seven-character value yields the
                    // five characters in between.
                    appId = id.substring(1, (id.length() - 1));
                }
                String key = AppTools.getManifestData(context, METE_DATA_APP_KEY);
                if (!TextUtils.isEmpty(key)) {
                    appKey = key.substring(1, (key.length() - 1));
                }
                // The secret is kept exactly as read.
                appSecret = AppTools.getManifestData(context, METE_DATA_APP_SECRET);
                PushLogTools.w(TAG, "appId : " + appId + " , appKey : " + appKey);
            }
        } catch (Exception e) {
            PushLogTools.e(TAG, "get register push config error : " + e.getMessage());
        }
    }

    private String getPushAppKey(Context context) {
        // Reads only when nothing is cached, using the same trimming as getRegisterPushConfig.
        if (TextUtils.isEmpty(appKey)) {
            String key = AppTools.getManifestData(context, METE_DATA_APP_KEY);
            if (!TextUtils.isEmpty(key)) {
                appKey = key.substring(1, (key.length() - 1));
            }
        }
        return appKey;
    }

    private String getPushAppId(Context context) {
        if (TextUtils.isEmpty(appId)) {
            String id = AppTools.getManifestData(context, METE_DATA_APP_ID);
            if (!TextUtils.isEmpty(id)) {
                appId = id.substring(1, (id.length() - 1));
            }
        }
        return appId;
    }


    /**
     * 是否需要清除token
     */
    public boolean isNeedClearToken(Context context) {
        // Always false for this vendor.
        return false;
    }
}
