/*
 * Static helpers that read package and manifest metadata, build a persistent push token, check
 * permissions, find declared components and build a TLS socket factory that trusts one certificate
 * from the app's assets. The manifest lookups feed the TLS setup: the asset name comes from the
 * APP_CERTIFICATE meta-data key and is cached in a static field. Many helpers catch every error,
 * log it through PushLogTools and return null or false instead of throwing.
 */
package com.melvitix.sdk.push.tools;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.melvitix.sdk.push.core.PushBaseContext;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.LogU;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.UUID;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * 应用相关信息获取
 */
public class AppTools {
    private static final String TAG = "AppTools";

    /**
     * Returns null when the package is not installed or the lookup fails; flags choose which
     * component arrays PackageManager fills in.
     */
    public static PackageInfo getPackageInfo(Context context, String packName, int flags) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packName, flags);
        } catch (Exception e) {
            PushLogTools.e(TAG, e.getMessage());
        }
        return packageInfo;
    }

    /**
     * Returns the package name read back from this app's own PackageInfo, not a display label;
     * null if the lookup fails.
     */
    public static String getAppName(Context context) {
        PackageInfo packageInfo;
        String packageName = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (Exception e) {
            PushLogTools.e(TAG, e.getMessage());
        }
        return packageName;
    }

    /**
     * 获取 配置数据
     *
     * @param context context
     * @return Bundle
     */
    public static Bundle getManifestDataBundle(Context context) {
        // Returns the whole meta-data Bundle, or null when the app declares none or the lookup
        // throws.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                return info.metaData;
            }
        } catch (Throwable e) {
            PushLogTools.e(TAG, e.getMessage());
        }
        return null;
    }


    /**
     * 获取配置信息
     *
     * @param context interface
     * @param type    key
     * @return String
     */
    public static String getManifestData(Context context, String type) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (TextUtils.isEmpty(type)) {
                return null;
            }
            if (info != null && info.metaData != null) {
                // Meta-data values come back typed, and numbers and booleans are turned into text,
                // so an integer 5 returns "5" and true returns "true".
                Object obj = info.metaData.get(type);
                if (obj == null) {
                    //如果参数是null，不支持null参数,返回一个null
                    return null;
                } else if (obj instanceof String) {
                    return (String) obj;
                } else if (obj instanceof Number) {
                    return String.valueOf(obj);
                } else if (obj instanceof Boolean) {
                    return String.valueOf(obj);
                } else {
                    return obj.toString();
                }
            }
        } catch (Throwable e) {
            PushLogTools.e(TAG, e.getMessage());
        }
        return null;
    }


    /**
     * Returns, in order of preference, the stored push_regId if it is non-empty, else a previously
     * saved custom token, else a new token that is saved for later calls. The push_regId branch
     * saves nothing and is read again on each call.
     */
    public static String getPushCustomToken() {
        String deviceId = "";
        String token = "";
        Context context = PushBaseContext.getInstance().getApplicationContext();
        APSharedPreferences sp = SharedPreferencesManager.getInstance(context, "push_regId");
        if (sp.getString("push_regId", "") != null && !sp.getString("push_regId", "").equals("")) {
            token = sp.getString("push_regId", "");
            LogU.e("TAG", "app regId11 : " + token);
        } else {
            token = sp.getString("cs_ii_push_custom_token", null);
            if (!TextUtils.isEmpty(token)) {
                return token;
            }
            // The device id is replaced by a random UUID when it is null, equals the listed fixed
            // value, is shorter than 15 characters or is all '0'.
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (deviceId == null || deviceId.equals("9774d56d682e549c") || deviceId.length() < 15 || isAllTheSame(deviceId, "0")) {
                deviceId = UUID.randomUUID().toString();
            }
            // The token joins the id, the package name and the current time in milliseconds with
            // no separator; for example, id "a1b2" and package "com.app" give "a1b2com.app"
            // followed by the millisecond digits.
            token = deviceId + context.getPackageName() + System.currentTimeMillis();
            // Saving it means later calls return this same token from the branch above instead of
            // building a new one.
            sp.putString("cs_ii_push_custom_token", token);
            sp.commit();
        }
        return token;
    }

    /**
     * Counts the one-character substrings equal to targetStr and returns true only when every
     * character matched, so targetStr must be a single character to ever match. "0000" with "0"
     * counts 4 of 4, true; "0100" counts 3, false; an empty string counts 0 of 0, true.
     */
    public static boolean isAllTheSame(String originStr, String targetStr) {
        int count = 0;
        for (int i = 0; i < originStr.length(); ++i) {
            if (targetStr.equals(originStr.substring(i, i + 1))) {
                ++count;
            }
        }
        if (count == originStr.length()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查权限
     *
     * @param context    context
     * @param permission permission
     * @return true 已授权
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean granted = false;
        // From API 23 on, the check calls Context.checkSelfPermission through reflection, and any
        // reflection failure returns false. Before that, PackageManager checks the permission for
        // this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Method checkSelfPermission = Class.forName("android.content.Context").getMethod("checkSelfPermission", String.class);
                Object obj = checkSelfPermission.invoke(context, permission);
                if (obj instanceof Integer) {
                    granted = ((Integer) obj == PackageManager.PERMISSION_GRANTED);
                }
            } catch (Throwable e) {
                PushLogTools.e(TAG, "check permission error :" + e.getMessage());
            }
        } else {
            PackageManager pm = context.getPackageManager();
            granted = PackageManager.PERMISSION_GRANTED == pm.checkPermission(permission, context.getPackageName());
        }
        return granted;
    }


    /**
     * Asset name of the trusted certificate, read from manifest meta-data and reused. An empty
     * value triggers another read on the next call.
     */
    private static String certName;

    public static SSLSocketFactory getSSLSocketFactory(Context context) {
        if (TextUtils.isEmpty(certName)) {
            certName = AppTools.getManifestData(context, "APP_CERTIFICATE");
        }
        if (TextUtils.isEmpty(certName)) {
            return null;
        }
        // A new SSLContext and factory are built on every call; only the asset name is cached.
        return getUserSSLSocketFactory(context, certName);
    }

    /**
     * Builds a trust store holding only the asset certificate, so a connection using the returned
     * factory accepts servers whose chain validates against that certificate, not against the
     * system roots. Returns null if the asset is missing or is not a valid X.509 certificate.
     */
    private static SSLSocketFactory getUserSSLSocketFactory(Context context, String certName) {
        try {
            AssetManager assetManager = context.getAssets();
            if (assetManager != null) {
                InputStream input = assetManager.open(certName);
                BufferedInputStream bis = new BufferedInputStream(input);
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                Certificate certificate = certificateFactory.generateCertificate(bis);
                String keyStoreType = KeyStore.getDefaultType();
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                // load(null) initialises an empty key store, which must happen before
                // setCertificateEntry.
                keyStore.load(null);
                // 将证书作为信任证书放入
                keyStore.setCertificateEntry("cert", certificate);
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // 使用信任证书库建立 TrustManager
                trustManagerFactory.init(keyStore);
                TrustManager[] trustAllCert = trustManagerFactory.getTrustManagers();

                SSLContext sslContext = SSLContext.getInstance("TLS");
                // No key managers are passed, so no client certificate is offered.
                sslContext.init(null, trustAllCert, null);
                return sslContext.getSocketFactory();
            }
        } catch (Throwable e) {
            PushLogTools.e(TAG, "get user ssl socket factory error : " + e.getMessage());
        }
        return null;
    }

    /**
     * Prefixes the given suffix with the package name; for example, package "com.app" and "PUSH"
     * give "com.app.PUSH".
     */
    public static String getReceiverAction(Context context, String increase) {
        return context.getPackageName() + "." + increase;
    }

    /**
     * 根据类型获取组件信息
     * <p>
     * 描        述: 根据类型获取组件信息
     */
    public static ComponentInfo getComponentInfo(Context context, String packageName, Class<?> cls) {
        ComponentInfo ci = null;
        ComponentInfo[] cis = null;
        PackageInfo packageInfo = null;
        if (null != context && !TextUtils.isEmpty(packageName) && null != cls) {
            try {
                // The flag values are PackageManager's GET_ACTIVITIES (1), GET_RECEIVERS (2),
                // GET_SERVICES (4) and GET_PROVIDERS (8). The do-while(false) lets the first match
                // break out, testing Service, then BroadcastReceiver, Activity and
                // ContentProvider. A class that is none of these leaves flag 0, so no array is
                // chosen and null is returned.
                int flag = 0;
                do {
                    if (Service.class.isAssignableFrom(cls)) {
                        flag = 4;
                        break;
                    }

                    if (BroadcastReceiver.class.isAssignableFrom(cls)) {
                        flag = 2;
                        break;
                    }

                    if (Activity.class.isAssignableFrom(cls)) {
                        flag = 1;
                        break;
                    }

                    if (ContentProvider.class.isAssignableFrom(cls)) {
                        flag = 8;
                        break;
                    }
                } while (false);

                // A null PackageInfo, for example for an unknown package, yields null.
                packageInfo = getPackageInfo(context, packageName, flag);
                if (null == packageInfo) {
                    ci = null;
                } else {
                    switch (flag) {
                        case 1:
                            cis = packageInfo.activities;
                            break;
                        case 2:
                            cis = packageInfo.receivers;
                            break;
                        case 4:
                            cis = packageInfo.services;
                            break;
                        case 8:
                            cis = packageInfo.providers;
                            break;
                    }
                    if (cis == null) {
                        return null;
                    } else {
                        ComponentInfo[] infos = cis;
                        int length = cis.length;
                        // Returns the first declared component whose class is cls or a subclass of
                        // it. Entries whose classes cannot be loaded are logged and skipped.
                        for (int index = 0; index < length; ++index) {
                            ComponentInfo componentInfo = infos[index];

                            try {
                                // Passing false for initialize loads each declared class without
                                // running its static initialisers.
                                Class clazz = Class.forName(componentInfo.name, false, cls.getClassLoader());
                                if (cls.isAssignableFrom(clazz)) {
                                    ci = componentInfo;
                                    break;
                                }
                            } catch (Throwable e) {
                                PushLogTools.e(TAG, "hasComponent isAssignableFrom error th:" + e.getMessage());
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                PushLogTools.e(TAG, "hasComponent error:" + e.getMessage());
            }
        } else {
            PushLogTools.e(TAG, "Action - hasComponent, invalide param, context:" + context + ",packageName:" + packageName + ",cls:" + cls);
        }

        return ci;
    }

    /**
     * Wall-clock milliseconds, which can jump if the device clock is changed.
     */
    public static long getCurrentSystemTimes() {
        return System.currentTimeMillis();
    }
}
