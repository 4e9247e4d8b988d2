/*
 * Decides whether this device can use Huawei push, obtains and deletes the push token on a
 * background executor, and keeps the shared state in static fields behind a holder singleton. init
 * runs detection once per cycle: isSupportPush requires a Huawei maker (or an Honor maker whose
 * Honor push check fails), SDK 14 or later, EMUI 4.1 or later, available HMS and an enabled
 * HmsMessageService subclass in the manifest. On success sendHWToken fetches the token
 * asynchronously and reports it through EventManager, and manageInit turns true. stopPush clears
 * both flags so the next init repeats detection.
 */
package com.melvitix.sdk.plugin.huawei.helper;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvitix.sdk.push.core.EventManager;
import com.melvitix.sdk.push.core.PushBaseContext;
import com.melvitix.sdk.push.core.PushType;
import com.melvitix.sdk.push.tools.AppTools;
import com.melvitix.sdk.push.tools.CSIIPushThreadPool;
import com.melvitix.sdk.push.tools.PushLogTools;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.HmsMessaging;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * @desc: 华为辅助类
 */
public class HuaWeiHelper {

    private static final String TAG = "HuaWeiHelper";

    /**
     * True once init has run since the last stopPush, whether or not push was found supported, so
     * init's checks run at most once per cycle.
     */
    private static boolean isInit;
    /**
     * True only when init found the device able to use HMS push; isSupport and getPushState report
     * it.
     */
    private static boolean manageInit;
    /**
     * Cached app id, filled from the manifest in register, overwritten by the AGConnect value on
     * the executor thread, or taken from Honor meta-data in checkAppIdValue.
     */
    private static String appId;
    private static final String METE_DATA_APP_ID = "HUAWEI_APP_ID";
    private static final String METE_DATA_APP_KEY = "HUAWEI_APP_KEY";

    /**
     * Written by the token fetch on the executor thread; stays null until that fetch succeeds.
     */
    public static String token;
    /**
     * Cached manifest meta-data bundle, see getBundle.
     */
    private static Bundle mBundle;
    private static class HuaWeiHelperImpl{
        private static final HuaWeiHelper huaWeiHelperImpl = new HuaWeiHelper();
    }

    public static HuaWeiHelper getInstance() {
        return HuaWeiHelperImpl.huaWeiHelperImpl;
    }

    /**
     * Reads appId from the manifest at once, then replaces it in the background with the config
     * value when the two differ.
     */
    public void register(Context context, Bundle extras) {
        PushLogTools.i(TAG, " huawei register ");
        getInstance().init(context);
        // Runs only when appId is empty; checkAppIdValue may already have filled it from Honor
        // meta-data during init, in which case nothing here changes it.
        if (TextUtils.isEmpty(appId)) {
            appId = AppTools.getManifestData(context, METE_DATA_APP_ID);
            CSIIPushThreadPool.asyncSingleThreadExecutor(new Runnable() {
                @Override
                public void run() {
                    String tmpId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                    if (!tmpId.equals(appId)) {
                        appId = tmpId;
                    }
                }
            });
        }
    }

    public void init(Context context) {
        PushLogTools.i(TAG, "huawei init");
        // Because isInit is set even for a null context or an unsupported device, later calls
        // return early and support stays false until stopPush resets the flag.
        if (isInit) {
            return;
        }
        if (context == null) {
            PushLogTools.d(TAG, "context is null");
        } else if (isSupportPush(context)) {
            PushLogTools.i(TAG, "get hw token");
            sendHWToken(context);
            manageInit = true;
        }
        isInit = true;
    }

    public boolean isSupport(Context context) {
        // Calls init first, so the first support query also triggers detection and the token
        // fetch.
        getInstance().init(context);
        PushLogTools.i(TAG, "isSupport : " + manageInit);
        return manageInit;
    }

    public void stopPush(Context context) {
        PushLogTools.i(TAG, "stopPush : ");
        // Only clears the flags; no HMS call is made, and the cached token is left as is.
        manageInit = false;
        isInit = false;
        return;
    }

    public boolean getPushState(Context context) {
        // Despite its name this switches push on or off in HMS to match manageInit and returns
        // manageInit at once, without waiting; the task result is only logged.
        if (manageInit) {
            HmsMessaging.getInstance(context).turnOnPush().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    PushLogTools.i(TAG, "turnOnPush task : " + task.isSuccessful());
                }
            });
            return true;
        } else {
            HmsMessaging.getInstance(context).turnOffPush().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    PushLogTools.i(TAG, "turnOffPush task : " + task.isSuccessful());
                }
            });
            return false;
        }
    }

    public String getToken() {
        PushLogTools.i(TAG, "getToken : " + token);
        String _token = null;
        // Empty is mapped to null, so callers see null both before the fetch finishes and for an
        // empty token.
        if (!TextUtils.isEmpty(token)) {
            _token = token;
        }
        return _token;
    }

    public String getAppId() {
        String _appId = null;
        if (!TextUtils.isEmpty(appId)) {
            _appId = appId;
        }
        return _appId;
    }

    public String getAppKey(Context context) {
        String _huaweiKey = null;
        if (context == null) {
            return _huaweiKey;
        }
        // Read from manifest meta-data on each call, not cached.
        String appKey = AppTools.getManifestData(context, METE_DATA_APP_KEY);
        return appKey;
    }

    public byte getRomType() {
        return (byte) PushType.PUSH_TYPE_HW.getPushType();
    }

    public boolean isNeedClearToken(Context context) {
        // Performs the deletion and returns deleteToken's result rather than deciding anything.
        boolean delToken = deleteToken(context);
        return delToken;
    }

    /**
     * Hands the new token to the app's receiver as a registration result (the local mBundle hides
     * the field of that name).
     */
    public void refreshedTokenToServiceAction(String token) {
        Bundle mBundle = new Bundle();
        mBundle.putString("token", token);
        // platform is the string name from PushType for the rom type, unlike the byte used in
        // HuaWeiPushManage events.
        mBundle.putString("platform", PushType.getPlatform(getRomType()));
        EventManager.onEvent(PushBaseContext.getInstance().getApplicationContext(), EventManager.TYPE_COMMAND, mBundle);
    }

    /**
     * 异步获取华为 token
     */
    void sendHWToken(final Context context) {
        CSIIPushThreadPool.asyncSingleThreadExecutor(new Runnable() {
            @Override
            public void run() {
                try {
                    // The token is requested with the app_id from the AGConnect config, not the
                    // appId field, under scope "HCM"; on ApiException the status code is logged
                    // and token keeps its previous value.
                    String tmpId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                    token = HmsInstanceId.getInstance(context).getToken(tmpId, "HCM");
                    PushLogTools.i(TAG, "get token:" + token);
                    // Only a non-empty token is reported as a registration result.
                    if (!TextUtils.isEmpty(token)) {
                        refreshedTokenToServiceAction(token);
                    }
                } catch (ApiException e) {
                    PushLogTools.e(TAG, "get token failed, " + e.getStatusCode());
                }
            }
        });

    }

    boolean deleteToken(final Context context) {
        if (context == null) {
            return false;
        }

        // The Callable yields true once HMS deleteToken returns and false on ApiException; this
        // method returns what submitAsyncSingleThread gives back for it.
        return CSIIPushThreadPool.submitAsyncSingleThread(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    String tmpId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                    HmsInstanceId.getInstance(context).deleteToken(tmpId, "HCM");
                    PushLogTools.i(TAG, "delete token success");
                    return true;
                } catch (ApiException e) {
                    PushLogTools.e(TAG, "delete token failed, " + e.getStatusCode());
                    return false;
                }
            }

        });
    }

    boolean isSupportPush(Context context) {
        // If reading or lowercasing MANUFACTURER fails, romName stays empty and the method returns
        // false.
        String romName = "";
        try {
            romName = android.os.Build.MANUFACTURER;
            romName = romName.toLowerCase();
        } catch (Throwable e) {
            PushLogTools.e(TAG, "get MANUFACTURER error:" + e.getMessage());
        }

        // Short-circuit order matters: the later checks run only for a "huawei" maker, or a
        // "honor" maker whose Honor push check fails; e.g. an Honor device where checkHonor
        // returns true gets false here, so HMS is not used. checkHonor may also fill appId as a
        // side effect.
        return !TextUtils.isEmpty(romName)
                && (
                ("huawei".equals(romName)
                        || ("honor".equals(romName) && !checkHonor(context))
                )
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                        && isEMUI()
                        && isAvailability(context)
                        && checkServiceInfo(context)
        );
    }

    boolean isEMUI() {
        try {
            String value = "";
            Class[] classes = {String.class};
            Object[] objects = {"ro.build.version.emui"};
            // SystemProperties is a hidden platform class, so it is reached by reflection; any
            // failure ends in false.
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method method = systemProperties.getDeclaredMethod("get", classes);
            value = (String) method.invoke(systemProperties, objects);

            PushLogTools.i(TAG, "get EMUI version is:" + value);
            if (!TextUtils.isEmpty(value)) {
                value = value.toLowerCase();
                // e.g. "EmotionUI_10.1.0" becomes "10.1.0", which compares above "4.1" (10 > 4),
                // giving true; a version below 4.1 or an empty value gives false.
                value = value.replace("emotionui_", "");
                int result = getEmuiVersion(value, "4.1");
                if (result < 0) {
                    return false;
                } else {
                    return true;
                }
            }
            return false;
        } catch (Throwable throwable) {
            PushLogTools.e(TAG, " getEMUIVersion error:" + throwable.getMessage());
        }
        return false;
    }

    /**
     * 版本号比较
     * 返回值：
     * 1 表示currentEMUIVersion 大于comparedEMUIVersion
     * 0 表示两个值相等
     * -1 表示currentEMUIVersion小于comparedEMUIVersion
     * @param currentEMUIVersion
     * @param comparedEMUIVersion
     * @return
     */
    @SuppressLint("NewApi")
    int getEmuiVersion(String currentEMUIVersion, String comparedEMUIVersion) {
        if (currentEMUIVersion.equals(comparedEMUIVersion)) {
            return 0;
        }

        try {
            // Splits on dots and underscores; the shorter array is padded with nulls by
            // Arrays.copyOf, read as 0, so "4.1.0" vs "4.1" compares 4=4, 1=1, 0=0 and returns 0,
            // while "4.0.3" vs "4.1" returns -1 at the second part.
            String[] versions1 = currentEMUIVersion.split("[._]");
            String[] versions2 = comparedEMUIVersion.split("[._]");

            if (versions1.length > versions2.length) {
                versions2 = Arrays.copyOf(versions2, versions1.length);
            } else if (versions1.length < versions2.length) {
                versions1 = Arrays.copyOf(versions1, versions2.length);
            }

            for (int i = 0; i < versions1.length; i++) {
                long l1 = TextUtils.isEmpty(versions1[i]) ? 0 : Long.parseLong(versions1[i]);
                long l2 = TextUtils.isEmpty(versions2[i]) ? 0 : Long.parseLong(versions2[i]);

                long v = l1 - l2;
                if (v > 0) {
                    return 1;
                }
                if (v < 0) {
                    return -1;
                }
            }

            return 0;
        } catch (Throwable throwable) {
            // A non-numeric part makes parseLong throw, and the plain String compareTo result is
            // returned instead, whose magnitude can exceed 1; isEMUI tests only its sign.
            return currentEMUIVersion.compareTo(comparedEMUIVersion);
        }
    }

    boolean isAvailability(Context context) {
        try {
            // A result code of 0 counts as available; any throwable gives false.
            return HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) == 0;
        } catch (Throwable e) {
            PushLogTools.e(TAG, " checkAppInstalled error:" + e.getMessage());
        }
        return false;
    }

    boolean checkServiceInfo(Context context) {
        try {
            // Looks in the app's own package for an enabled service that subclasses
            // HmsMessageService.
            ServiceInfo info = getServiceInfo(context, context.getPackageName(), HmsMessageService.class);
            if (info != null) {
                PushLogTools.d(TAG, "found service:" + info.name);
                return true;
            } else {
                PushLogTools.d(TAG, "AndroidManifest.xml missing service extends huawei's PushService");
                return false;
            }
        } catch (Throwable throwable) {
            PushLogTools.e(TAG, "checkService error:" + throwable.getMessage());
        }
        return false;
    }

    /**
     * 获取注册的 Service
     *
     * @param context
     * @param packageName
     * @param cls
     * @return
     */
    ServiceInfo getServiceInfo(Context context, String packageName, Class<? extends Service> cls) {
        if (context == null || TextUtils.isEmpty(packageName) || cls == null) {
            PushLogTools.w(TAG, "Action - hasComponent, invalid param, context:" + context + ",packageName:" + packageName + ",cls:" + cls);
            return null;
        }
        try {
            PackageInfo pi = AppTools.getPackageInfo(context, packageName, PackageManager.GET_SERVICES);
            if (pi != null && pi.services != null && pi.services.length != 0) {
                for (ServiceInfo serviceInfo : pi.services) {
                    try {
                        // false loads the class without running its static initializers, using the
                        // HMS class loader; a service that fails to load is logged and skipped,
                        // and the first enabled subclass wins.
                        Class<?> pushServiceCls = Class.forName(serviceInfo.name, false, cls.getClassLoader());
                        if (cls.isAssignableFrom(pushServiceCls) && serviceInfo.enabled) {
                            return serviceInfo;
                        }
                    } catch (Throwable throwable) {
                        PushLogTools.e(TAG, "getReceiver error:" + throwable.getMessage());
                    }
                }
            }
        } catch (Throwable e) {
            PushLogTools.e(TAG, "getReceiver error:" + e.getMessage());
        }
        return null;
    }

    boolean checkHonor(Context context) {
        // Requires a Honor app id first; checkAppIdValue may store it into appId.
        if (!checkAppIdValue(context)) {
            return false;
        }

        try {
            // The Honor SDK class is reached by reflection; an int result of 0 counts as
            // supported, and any failure, such as the class not being found, gives false.
            Class<?> honorPushSDKCls = Class.forName("com.hihonor.push.sdk.b");
            Method method = honorPushSDKCls.getDeclaredMethod("b", Context.class);
            Object handleResult = method.invoke(honorPushSDKCls, context);
            boolean isSupportPush = ((int) handleResult) == 0;
            PushLogTools.e(TAG, " isSupportHonorPush isSupport:" + isSupportPush);
            return isSupportPush;
        } catch (Throwable e) {
            PushLogTools.e(TAG, " isSupportHonorPush error:" + e.getMessage());
            return false;
        }
    }

    boolean checkAppIdValue(Context context) {
        // appId 为空时读取荣耀推送的 APPID
        if (TextUtils.isEmpty(appId)) {
            try {
                String honorKey = "com.hihonor.push.app_id";
                // getBundle may return null, in which case the NullPointerException is caught and
                // appId stays empty.
                Object token = getBundle(context).get(honorKey);
                appId = token + "";
            } catch (Throwable e) {
                PushLogTools.e(TAG, "hasHonorAppId meta error:" + e.getMessage());
            }
        }
        PushLogTools.d(TAG, "hasHonorAppId:" + !TextUtils.isEmpty(appId) + " appid=" + appId);
        return !TextUtils.isEmpty(appId);
    }

    /**
     * 获取manifest中meta-data
     *
     * @param context
     * @return
     */
    Bundle getBundle(Context context) {
        try {
            // Loaded once and reused; if loading throws, mBundle stays null and the next call
            // tries again.
            if (mBundle == null) {
                mBundle = AppTools.getManifestDataBundle(context);
            }
        } catch (Throwable throwable) {
            PushLogTools.e(TAG, "get bundle throwable : " + throwable.getMessage());
        }

        return mBundle;
    }

}
