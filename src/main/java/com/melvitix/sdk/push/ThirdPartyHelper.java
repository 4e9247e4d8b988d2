/*
 * Selects a vendor push plugin by device manufacturer and drives it through reflection. Each
 * public method maps Build.MANUFACTURER to a fully qualified plugin class name and passes it to a
 * private helper. That helper loads the class, calls its static getInstance, then invokes one
 * method (isSupport, register, stopPush or getPushState) on the returned object. Plugins are
 * resolved by name at run time, so a missing plugin class raises ClassNotFoundException, which the
 * helpers log and turn into false or a no-op. init, stopPush and getPushState also require the
 * app's manifest meta-data bundle; getManufacturer does not.
 */
package com.melvitix.sdk.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.melvitix.sdk.push.callback.OnManufacturerCallback;
import com.melvitix.sdk.push.core.PushBaseContext;
import com.melvitix.sdk.push.core.PushType;
import com.melvitix.sdk.push.tools.PushLogTools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Explain: third party core help cls
 */
class ThirdPartyHelper {

    private static final String TAG = "ThirdPartyHelper";

    /**
     * Returns the instance held by ThirdPartyCoreHelperImpl. That holder class is initialized on
     * the first call, and JVM class initialization creates the instance once even with concurrent
     * callers.
     */
    public static ThirdPartyHelper getInstance() {
        return ThirdPartyCoreHelperImpl.thirdPartyCoreHelper;
    }

    /**
     * Uses PushBaseContext's application context rather than a caller's, so PushBaseContext must
     * be set up first; a null context throws inside the try and init returns false. For a matched
     * manufacturer it sets PushApi's platform and calls the plugin's register with the meta-data
     * before asking isSupport. Registration therefore runs even when the plugin then reports no
     * support. The return value is only the isSupport answer, not whether registration worked.
     */
    public boolean init() {
        try {
            Context mContext = PushBaseContext.getInstance().getApplicationContext();
            // getApplicationInfo throws NameNotFoundException when the package is not found. The
            // generic handler below catches it and init returns false.
            ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                Bundle mBundle = applicationInfo.metaData;
                Log.i(TAG, "Bundle : " + mBundle);
                // With no manifest meta-data, no platform is set, no plugin is called and init
                // returns false.
                if (mBundle != null) {
                    String str = Build.MANUFACTURER;
                    // Lowercasing both sides makes the match case-insensitive, e.g. "Huawei"
                    // becomes "huawei" and matches. No trim is applied, unlike getManufacturer, so
                    // a value with surrounding spaces reaches the else branch.
                    if ("HUAWEI".toLowerCase().equals(str.toLowerCase())) {
                        PushApi.setPlatform(PushType.PUSH_TYPE_HW.getPushType());
                        registerThirdPartyPush(mContext, mBundle, "com.melvitix.sdk.plugin.huawei.HuaWeiPushManage");
                        return getThirdPartyPushManufacturer(mContext, "com.melvitix.sdk.plugin.huawei.HuaWeiPushManage");
                    } else if ("HONOR".toLowerCase().equals(str.toLowerCase())) {
                        PushApi.setPlatform(PushType.PUSH_TYPE_HN.getPushType());
                        registerThirdPartyPush(mContext, mBundle, "com.melvitix.sdk.plugin.honor.HonorPushManage");
                        return getThirdPartyPushManufacturer(mContext, "com.melvitix.sdk.plugin.honor.HonorPushManage");
                    } else if ("XIAOMI".toLowerCase().equals(str.toLowerCase())) {
                        PushApi.setPlatform(PushType.PUSH_TYPE_XM.getPushType());
                        registerThirdPartyPush(mContext, mBundle, "com.melvitix.sdk.plugin.xiaomi.XiAoMiPushManage");
                        return getThirdPartyPushManufacturer(mContext, "com.melvitix.sdk.plugin.xiaomi.XiAoMiPushManage");
                    } else if ("VIVO".toLowerCase().equals(str.toLowerCase())) {
                        PushApi.setPlatform(PushType.PUSH_TYPE_VI.getPushType());
                        registerThirdPartyPush(mContext, mBundle, "com.melvitix.sdk.plugin.vivo.ViVoPushManage");
                        return getThirdPartyPushManufacturer(mContext, "com.melvitix.sdk.plugin.vivo.ViVoPushManage");
                    } else if ("OPPO".toLowerCase().equals(str.toLowerCase())) {
                        PushApi.setPlatform(PushType.PUSH_TYPE_OP.getPushType());
                        registerThirdPartyPush(mContext, mBundle, "com.melvitix.sdk.plugin.oppo.OppoPushManage");
                        return getThirdPartyPushManufacturer(mContext, "com.melvitix.sdk.plugin.oppo.OppoPushManage");
                    } else if ("MEIZU".toLowerCase().equals(str.toLowerCase())) {
                        PushApi.setPlatform(PushType.PUSH_TYPE_MZ.getPushType());
                        registerThirdPartyPush(mContext, mBundle, "com.melvitix.sdk.plugin.meizu.MZPushManage");
                        return getThirdPartyPushManufacturer(mContext, "com.melvitix.sdk.plugin.meizu.MZPushManage");
                    } else {
                        // An unrecognised manufacturer gets no platform and no plugin call.
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in the try block, not only reflective ones, ends here and makes init
            // report false.
            PushLogTools.e(TAG, "error: " + e.getMessage());
        }
        return false;
    }

    /**
     * Uses the same manufacturer-to-class mapping as init, but with the caller's context. It does
     * nothing for unlisted manufacturers or when the manifest has no meta-data, and reflective
     * failures are only logged.
     */
    public void stopPush(Context context) {
        try {
            Context mContext = context;
            ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                Bundle mBundle = applicationInfo.metaData;
                Log.i(TAG, "Bundle : " + mBundle);
                if (mBundle != null) {
                    String str = Build.MANUFACTURER;
                    if ("HUAWEI".toLowerCase().equals(str.toLowerCase())) {
                        stopThirdPartyPush(context, "com.melvitix.sdk.plugin.huawei.HuaWeiPushManage");
                    } else if ("HONOR".toLowerCase().equals(str.toLowerCase())) {
                        stopThirdPartyPush(context, "com.melvitix.sdk.plugin.honor.HonorPushManage");
                    } else if ("XIAOMI".toLowerCase().equals(str.toLowerCase())) {
                        stopThirdPartyPush(context, "com.melvitix.sdk.plugin.xiaomi.XiAoMiPushManage");
                    } else if ("VIVO".toLowerCase().equals(str.toLowerCase())) {
                        stopThirdPartyPush(context, "com.melvitix.sdk.plugin.vivo.ViVoPushManage");
                    } else if ("OPPO".toLowerCase().equals(str.toLowerCase())) {
                        stopThirdPartyPush(context, "com.melvitix.sdk.plugin.oppo.OppoPushManage");
                    } else if ("MEIZU".toLowerCase().equals(str.toLowerCase())) {
                        stopThirdPartyPush(context, "com.melvitix.sdk.plugin.meizu.MZPushManage");
                    }
                }
            }
        } catch (Exception e) {
            PushLogTools.e(TAG, "error: " + e.getMessage());
        }
    }

    /**
     * Returns the plugin's getPushState answer for a listed manufacturer. An unlisted
     * manufacturer, missing meta-data, a missing plugin class or any exception all give false, so
     * false does not tell "push off" apart from "no plugin".
     */
    public boolean getPushState(Context context) {
        try {
            Context mContext = context;
            ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                Bundle mBundle = applicationInfo.metaData;
                Log.i(TAG, "Bundle : " + mBundle);
                if (mBundle != null) {
                    String str = Build.MANUFACTURER;
                    if ("HUAWEI".toLowerCase().equals(str.toLowerCase())) {
                        return getThirdPartyPushState(context, "com.melvitix.sdk.plugin.huawei.HuaWeiPushManage");
                    } else if ("HONOR".toLowerCase().equals(str.toLowerCase())) {
                        return getThirdPartyPushState(context, "com.melvitix.sdk.plugin.honor.HonorPushManage");
                    } else if ("XIAOMI".toLowerCase().equals(str.toLowerCase())) {
                        return getThirdPartyPushState(context, "com.melvitix.sdk.plugin.xiaomi.XiAoMiPushManage");
                    } else if ("VIVO".toLowerCase().equals(str.toLowerCase())) {
                        return getThirdPartyPushState(context, "com.melvitix.sdk.plugin.vivo.ViVoPushManage");
                    } else if ("OPPO".toLowerCase().equals(str.toLowerCase())) {
                        return getThirdPartyPushState(context, "com.melvitix.sdk.plugin.oppo.OppoPushManage");
                    } else if ("MEIZU".toLowerCase().equals(str.toLowerCase())) {
                        return getThirdPartyPushState(context, "com.melvitix.sdk.plugin.meizu.MZPushManage");
                    }
                }
            }
        } catch (Exception e) {
            PushLogTools.e(TAG, "error: " + e.getMessage());
        }
        return false;
    }

    /**
     * Reports through the callback instead of a return value, and does nothing when the callback
     * is null. The manufacturer is trimmed and lowercased before matching. A listed vendor's push
     * type is reported only if its plugin's isSupport returns true. Otherwise PUSH_TYPE_CUSTOM is
     * reported, as it is for unlisted vendors, a null application context, or an exception in the
     * try block. Unlike init, it calls no register and does not set PushApi's platform.
     */
    public void getManufacturer(OnManufacturerCallback onManufacturerCallback) {
        if (onManufacturerCallback != null) {
            Context context = PushBaseContext.getInstance().getApplicationContext();
            if (context != null) {
                try {
                    String manufacturer = Build.MANUFACTURER;
                    manufacturer = manufacturer.trim();
                    manufacturer = manufacturer.toLowerCase();
                    boolean supportThirdPush = false;
                    if (manufacturer.equals(("HUAWEI").toLowerCase())) {
                        supportThirdPush = getThirdPartyPushManufacturer(context, "com.melvitix.sdk.plugin.huawei.HuaWeiPushManage");
                        onManufacturerCallback.onManufacturer(supportThirdPush ? PushType.PUSH_TYPE_HW.getPushType() : PushType.PUSH_TYPE_CUSTOM.getPushType());
                    } else if (manufacturer.equals(("XIAOMI").toLowerCase())) {
                        supportThirdPush = getThirdPartyPushManufacturer(context, "com.melvitix.sdk.plugin.xiaomi.XiAoMiPushManage");
                        onManufacturerCallback.onManufacturer(supportThirdPush ? PushType.PUSH_TYPE_XM.getPushType() : PushType.PUSH_TYPE_CUSTOM.getPushType());
                    } else if (manufacturer.equals(("OPPO").toLowerCase())) {
                        supportThirdPush = getThirdPartyPushManufacturer(context, "com.melvitix.sdk.plugin.oppo.OppoPushManage");
                        onManufacturerCallback.onManufacturer(supportThirdPush ? PushType.PUSH_TYPE_OP.getPushType() : PushType.PUSH_TYPE_CUSTOM.getPushType());
                    } else if (manufacturer.equals(("VIVO").toLowerCase())) {
                        supportThirdPush = getThirdPartyPushManufacturer(context, "com.melvitix.sdk.plugin.vivo.ViVoPushManage");
                        onManufacturerCallback.onManufacturer(supportThirdPush ? PushType.PUSH_TYPE_VI.getPushType() : PushType.PUSH_TYPE_CUSTOM.getPushType());
                    } else if (manufacturer.equals(("MEIZU").toLowerCase())) {
                        supportThirdPush = getThirdPartyPushManufacturer(context, "com.melvitix.sdk.plugin.meizu.MZPushManage");
                        onManufacturerCallback.onManufacturer(supportThirdPush ? PushType.PUSH_TYPE_MZ.getPushType() : PushType.PUSH_TYPE_CUSTOM.getPushType());
                    } else if (manufacturer.equals(("HONOR").toLowerCase())) {
                        supportThirdPush = getThirdPartyPushManufacturer(context, "com.melvitix.sdk.plugin.honor.HonorPushManage");
                        onManufacturerCallback.onManufacturer(supportThirdPush ? PushType.PUSH_TYPE_HN.getPushType() : PushType.PUSH_TYPE_CUSTOM.getPushType());
                    } else {
                        onManufacturerCallback.onManufacturer(PushType.PUSH_TYPE_CUSTOM.getPushType());
                    }
                } catch (Exception e) {
                    // A runtime exception during matching still ends in a callback, with the
                    // custom type.
                    onManufacturerCallback.onManufacturer(PushType.PUSH_TYPE_CUSTOM.getPushType());
                }
            } else {
                onManufacturerCallback.onManufacturer(PushType.PUSH_TYPE_CUSTOM.getPushType());
            }
        }
    }

    /**
     * Loads cls, then calls its public no-argument getInstance. Method.invoke ignores the
     * receiver, here the Class object, only for static methods, so getInstance must be static. It
     * then calls isSupport(Context) on that instance and unboxes the result. getMethod finds only
     * public methods, including inherited ones. A null context, an empty class name or any listed
     * reflective failure gives false. An exception thrown inside the plugin arrives wrapped in
     * InvocationTargetException and is handled the same way.
     */
    private boolean getThirdPartyPushManufacturer(Context mContext, String cls) {
        try {
            if (mContext == null || TextUtils.isEmpty(cls)) {
                return false;
            }
            Class mClss = Class.forName(cls);
            Method method = mClss.getMethod("getInstance");
            Object instance = method.invoke(mClss);

            Method thirdPartyInit = mClss.getMethod("isSupport", Context.class);
            thirdPartyInit.setAccessible(true);

            final boolean result = (boolean) thirdPartyInit.invoke(instance, mContext);
            PushLogTools.i(TAG, " get third party support result : " + result);
            return result;
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException
                | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            PushLogTools.e(TAG, "get third party support  error : " + e.getMessage());
            return false;
        }
    }

    /**
     * Uses the same getInstance pattern to call register(Context, Bundle) with the manifest
     * meta-data. It silently skips when an argument is null or empty and only logs reflective
     * failures, so callers cannot tell whether registration happened.
     */
    private void registerThirdPartyPush(Context mContext, Bundle mBundle, String cls) {
        try {
            if (mContext != null && mBundle != null && !TextUtils.isEmpty(cls)) {
                Class mClss = Class.forName(cls);
                if (mClss != null) {
                    final Method method = mClss.getMethod("getInstance");
                    Object instance = method.invoke(mClss);

                    Method thirdPartyInit = mClss.getMethod("register", Context.class, Bundle.class);
                    thirdPartyInit.setAccessible(true);
                    thirdPartyInit.invoke(instance, mContext, mBundle);
                } else {
                    PushLogTools.i(TAG, "register third party init  cls is null ");
                }
            }
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException
                | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            PushLogTools.e(TAG, "register third party init  error : " + e.getMessage());
        }

    }

    /**
     * Calls the plugin's stopPush(Context) through getInstance. Failures are logged and swallowed,
     * and nothing is returned.
     */
    private void stopThirdPartyPush(Context mContext, String cls) {
        try {
            if (mContext != null && !TextUtils.isEmpty(cls)) {
                Class mClss = Class.forName(cls);
                if (mClss != null) {
                    final Method method = mClss.getMethod("getInstance");
                    Object instance = method.invoke(mClss);

                    Method thirdPartyInit = mClss.getMethod("stopPush", Context.class);
                    thirdPartyInit.setAccessible(true);
                    thirdPartyInit.invoke(instance, mContext);
                } else {
                    PushLogTools.i(TAG, "stop third party push  cls is null ");
                }
            }
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException
                | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            PushLogTools.e(TAG, "stop third party push  error : " + e.getMessage());
        }
    }

    /**
     * Returns the unboxed result of the plugin's getPushState(Context). Any path that does not
     * reach that call ends with false.
     */
    private boolean getThirdPartyPushState(Context mContext, String cls) {
        try {
            if (mContext != null && !TextUtils.isEmpty(cls)) {
                Class mClss = Class.forName(cls);
                if (mClss != null) {
                    final Method method = mClss.getMethod("getInstance");
                    Object instance = method.invoke(mClss);

                    Method thirdPartyInit = mClss.getMethod("getPushState", Context.class);
                    thirdPartyInit.setAccessible(true);
                    return (boolean) thirdPartyInit.invoke(instance, mContext);
                } else {
                    PushLogTools.i(TAG, "get third party pushState  cls is null ");
                }
            }
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException
                | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            PushLogTools.e(TAG, "get third party pushState  error : " + e.getMessage());
        }
        return false;
    }


    /**
     * Holder idiom: thirdPartyCoreHelper is created when this nested class is first initialized,
     * which happens on the first getInstance call.
     */
    private static class ThirdPartyCoreHelperImpl {
        private static final ThirdPartyHelper thirdPartyCoreHelper = new ThirdPartyHelper();
    }

}
