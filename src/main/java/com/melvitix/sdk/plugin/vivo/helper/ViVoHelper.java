/*
 * Wraps the vivo PushClient in one process-wide instance that reads the vivo app id and key from
 * manifest meta-data, initializes and turns on push, then fetches the registration id. It caches
 * that id and forwards it as a command event through EventManager. Static flags isInit, isSupport
 * and pushState are shared by all calls. register does nothing once isInit is set, until stopPush
 * clears it. isNeedClearToken asks vivo to delete the registration id. A private check looks for
 * an enabled manifest receiver that extends OpenClientPushMessageReceiver.
 */
package com.melvitix.sdk.plugin.vivo.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvitix.sdk.push.core.EventManager;
import com.melvitix.sdk.push.core.PushCoreManage;
import com.melvitix.sdk.push.core.PushType;
import com.melvitix.sdk.push.tools.AppTools;
import com.melvitix.sdk.push.tools.PushLogTools;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class ViVoHelper {

    private static final String TAG = "ViVoHelper";

    /**
     * The static flag starts true, and PushClient is queried only while it is still true. Once it
     * turns false, whether from this query or from an exception in register, it stays false and
     * later calls skip the query.
     */
    public boolean isSupport(Context context) {
        if (isSupport) {
            isSupport = PushClient.getInstance(context).isSupport();
            PushLogTools.i(TAG, "isSupport : " + isSupport);
        }
        return isSupport;
    }

    /**
     * Null until getRegId succeeds, and set back to null when getRegId fails; stopPush leaves it
     * unchanged.
     */
    private String token = null;

    private static boolean manageInit = false;
    /**
     * Set right after the turn-on request is sent, not when its callback runs, so a second
     * register call is skipped even if turning on later fails. stopPush resets it.
     */
    private static boolean isInit = false;
    private static boolean isSupport = true;

    /**
     * Starts true and changes only inside the turnOnPush and turnOffPush callbacks, so it shows
     * the last state reported and can lag behind a request still in flight.
     */
    public static boolean pushState = true;

    /**
     * Holder class: the instance is built when getInstance first touches this class, so it is
     * created lazily under the JVM's class-initialization locking.
     */
    private static class ViVoHelperImpl {
        private static final ViVoHelper viVoHelper = new ViVoHelper();
    }

    public static ViVoHelper getInstance() {
        return ViVoHelperImpl.viVoHelper;
    }

    private String appId;
    private String appKey;

    private static final String METE_DATA_APP_ID = "com.vivo.push.app_id";
    private static final String METE_DATA_APP_KEY = "com.vivo.push.api_key";

    /**
     * Steps: load the id and key, build a config with the privacy consent, initialize, then turn
     * on push and fetch the registration id in the callback. Any exception marks the device
     * unsupported for the life of the process.
     */
    public void register(final Context context) {
        try {
            if (!isInit) {
                String appId = getAppId(context);
                String appKey = getAppKey(context);
                PushLogTools.i(TAG, "get oppo config  appId : " + appId + " , appKey : " + appKey + ", appSecret : ");
                // Returns before isInit is set, so a later call tries again once the meta-data is
                // present.
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                    PushLogTools.w(TAG, "register ViVO app id or app key is empty ");
                    return;
                }
                // The consent value from the core manager is read at this moment, and initialize
                // must run before turnOnPush uses the client.
                PushConfig config = new PushConfig.Builder().agreePrivacyStatement(PushCoreManage.getInstance().isAgreePrivacy()).build();
                PushClient.getInstance(context).initialize(config);
                PushClient.getInstance(context).turnOnPush(state -> {
                    // Only state 0 counts as success and leads to fetching the registration id;
                    // any other value marks push as off.
                    if (state == 0) {
                        pushState = true;
                        PushClient.getInstance(context).getRegId(new IPushQueryActionListener() {
                            @Override
                            public void onSuccess(String regId) {
                                // The id is forwarded to the event pipeline first, then cached for
                                // getToken.
                                sendToService(context, regId);
                                ViVoHelper.this.token = regId;
                                PushLogTools.i(TAG, "getPushToken onSuccess: " + ViVoHelper.this.token);
                            }

                            @Override
                            public void onFail(Integer integer) {
                                ViVoHelper.this.token = null;
                                PushLogTools.i(TAG, "getPushToken onFail: " + ViVoHelper.this.token);
                            }
                        });
                    } else {
                        pushState = false;
                    }

                });
                isInit = true;
            }
        } catch (Exception e) {
            isSupport = false;
            PushLogTools.e(TAG, "register ViVO error : " + e.getMessage());
        }
    }

    /**
     * isInit is cleared at once, so the next register call re-initializes. pushState goes false
     * when the callback runs, whatever state it reports.
     */
    public void stopPush(final Context mContext) {
        PushLogTools.i(TAG, "stopPush : ");
        PushClient.getInstance(mContext).turnOffPush(state -> {
            pushState = false;
        });
        isInit = false;
    }


    public boolean getPushState(Context mContext) {
        PushLogTools.i(TAG, "getPushState : " + pushState);
        return pushState;
    }

    public String getToken(Context mContext) {
        PushLogTools.i(TAG, "getToken : " + token);
        return token;
    }


    public byte getRomType() {
        return (byte) PushType.PUSH_TYPE_VI.getPushType();
    }

    /**
     * Lazy cache: an empty meta-data value is not kept, so every call reads the manifest again
     * until a non-empty key is found.
     */
    public String getAppKey(Context context) {
        if (TextUtils.isEmpty(appKey)) {
            appKey = AppTools.getManifestData(context, METE_DATA_APP_KEY);
        }
        return appKey;
    }

    public String getAppId(Context context) {
        if (TextUtils.isEmpty(appId)) {
            appId = AppTools.getManifestData(context, METE_DATA_APP_ID);

        }
        return appId;
    }

    /**
     * result is an array so the anonymous listener can write into it. It stays false when either
     * vivo key or the core app key is empty. Otherwise it is true once deleteRegid is requested,
     * unless a state reported before returning says otherwise.
     */
    public boolean isNeedClearToken(Context context) {
        final boolean[] result = {false};
        String appId = getAppId(context);
        String appKey = getAppKey(context);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            PushLogTools.i(TAG, "ViVo appKey or appId is empty,need not clear plugin rid");
            result[0] = false;
        } else {
            // Deleting the vivo registration id is requested only when the core SDK also has its
            // own app key set.
            if (TextUtils.isEmpty(PushCoreManage.getInstance().getAppKey())) {
                PushLogTools.i(TAG, "custom appKey is empty,need not clear plugin rid");
                result[0] = false;
            } else {
                result[0] = true;
                PushClient.getInstance(context).deleteRegid(new IPushActionListener() {
                    @Override
                    public void onStateChanged(int state) {
                        result[0] = state == 0;
                    }
                });
            }
        }
        return result[0];
    }

    /**
     * Puts the token and the platform string for the vivo push type into a Bundle and sends it as
     * a command event.
     */
    public void sendToService(Context context, String token) {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("platform", PushType.getPlatform(getInstance().getRomType()));
        EventManager.onEvent(context, EventManager.TYPE_COMMAND, bundle);
    }

    /**
     * Gives true only when PushClient reports support and the manifest has a matching receiver.
     * Catching Throwable also covers errors thrown when the vivo classes cannot be loaded.
     */
    private boolean checkIsSupport(Context context) {
        boolean canUse = false;
        try {
            canUse = PushClient.getInstance(context).isSupport();
            if (canUse) {
                boolean findReceiver = checkPushMessageReceiver(context);
                if (findReceiver) {
                    canUse = true;
                } else {
                    canUse = false;
                }
            } else {
                PushLogTools.d(TAG, "should not Use Vivo Push");
            }
        } catch (Throwable e) {
            PushLogTools.e(TAG, "Please check *.jar files your project depends on, can't load class - com.vivo.push.PushClient error:" + e.getMessage());
            canUse = false;
        }
        return canUse;
    }

    private static boolean checkPushMessageReceiver(Context context) {
        ActivityInfo activityInfo = getActivityInfo(context, context.getPackageName() , OpenClientPushMessageReceiver.class);
        if (activityInfo != null) {
            PushLogTools.d(TAG, "found receiver:" + activityInfo.name);
            return true;
        } else {
            PushLogTools.w(TAG, "AndroidManifest.xml missing receiver extends vivo's OpenClientPushMessageReceiver");
        }
        return false;
    }

    /**
     * Goes through the package's declared receivers and loads each class by name with cls's class
     * loader, without running its static initializers. It returns the first enabled one that is
     * assignable to cls. A receiver whose class fails to load is logged and skipped. It returns
     * null for invalid arguments, for no receivers, or when none match.
     */
    private static ActivityInfo getActivityInfo(Context context, String packName, Class<? extends BroadcastReceiver> cls) {
        if (context == null || TextUtils.isEmpty(packName) || cls == null) {
            PushLogTools.w(TAG, "Action - hasComponent, invalid param, context:" + context + ",packageName:" + packName + ",cls:" + cls);
            return null;
        }
        ActivityInfo activityInfo = null;
        try {
            PackageInfo packageInfo = AppTools.getPackageInfo(context, packName, PackageManager.GET_RECEIVERS);
            if (packageInfo == null || packageInfo.receivers == null
                    || packageInfo.receivers.length == 0) {
                return null;
            }
            for (ActivityInfo info : packageInfo.receivers) {
                try {
                    Class<?> tempCls = Class.forName(info.name, false,cls.getClassLoader());
                    if (cls.isAssignableFrom(tempCls) && info.enabled) { // found receiver
                        activityInfo = info;
                        break;
                    }
                } catch (Throwable e) {
                    PushLogTools.w(TAG, "getReceiver activity info error:" + e.getMessage());
                }
            }
        } catch (Throwable e) {
            PushLogTools.w(TAG, "getReceiver error:" + e.getMessage());
        }

        return activityInfo;
    }


}
