/*
 * Routes the push SDK's public calls for one shared instance: setup, pausing, resuming and config
 * lookups go straight to BasePushCore, while the platform name comes from a push type held here.
 * To report an action, the code finds the vendor push token by matching the device manufacturer
 * and loading that vendor's plugin class by reflection. It then adds the token and platform to the
 * caller's data and asks UploadManage for a fetch interface whose callback uploads the result.
 * getPlatform reads the type that setPlatform stores.
 */
package com.melvitix.sdk.push.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.melvitix.sdk.push.bean.PushConfig;
import com.melvitix.sdk.push.callback.OnFetchCallback;
import com.melvitix.sdk.push.callback.OnRegisterCallback;
import com.melvitix.sdk.push.network.UploadManage;
import com.melvitix.sdk.push.tools.PushLogTools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

class PushCoreManageImpl extends PushCoreManage
{

    private static final String TAG = PushCoreManageImpl.class.getSimpleName() ;

    /**
     * Push type code as defined in PushType; until setPlatform runs it stays 0, which getPlatform
     * maps to APP.
     */
    private int pushType ;

    public static PushCoreManageImpl getInstance ()
    {
        return PushCoreManageImplHolder.getInstance() ;
    }

    /**
     * The JVM initializes this holder class on the first getInstance call, so the single instance
     * is created lazily and class initialization keeps its creation thread-safe.
     */
    private static class PushCoreManageImplHolder
    {
        private static final PushCoreManageImpl pushCoreManage = new PushCoreManageImpl() ;

        private static PushCoreManageImpl getInstance ()
        {
            return pushCoreManage ;
        }
    }


    @Override
    public boolean initSdk (Context context, PushConfig pushConfig)
    {
        return BasePushCore.getInstance().init(context, pushConfig);
    }

    @Override
    public void stopPush (Context context)
    {
        BasePushCore.getInstance().stopPush(context);
    }

    @Override
    public void resumePush (Context context)
    {
        BasePushCore.getInstance().resumePush(context);
    }

    @Override
    public int getAppCode ()
    {
        return BasePushCore.getInstance().getAppCode();
    }

    @Override
    public String getAppKey ()
    {
        return BasePushCore.getInstance().getAppKey();
    }

    @Override
    public String getPushChannel ()
    {
        return BasePushCore.getInstance().getPushChannel();
    }

    @Override
    public boolean isAgreePrivacy() {
        return BasePushCore.getInstance().isAgreePrivacy();
    }

    @Override
    public void setPlatform (int pushType)
    {
        this.pushType = pushType;
    }

    @Override
    public String getServerUrl ()
    {
        return BasePushCore.getInstance().getServerUrl() ;
    }

    @Override
    public String getPlatform ()
    {
        return PushType.getPlatform(this.pushType) ;
    }


    @Override
    public void runActionWithService (Context context, HashMap<String, Object> jsonData, OnRegisterCallback registerCallback)
    {
        // Both lookups run before the check. A manufacturer outside the six matched in getToken,
        // or a plugin that fails to load, gives a null token, so the request is only logged and
        // dropped.
        String registerToken = getToken(context) ;
        String platform = getPlatform() ;
        if (context == null || TextUtils.isEmpty(registerToken) || TextUtils.isEmpty(platform))
        {
            PushLogTools.e(TAG, "run action with service info deficiency");
            return;
        }
        // Hands the already checked token and platform to the package-private overload on the
        // shared instance.
        getInstance().runActionWithService(context, jsonData, registerToken, platform, registerCallback);
    }


    void runActionWithService (final Context context, HashMap<String, Object> jsonData, String registerToken, String platform, OnRegisterCallback registerCallback)
    {
        PushLogTools.w(TAG, "on start run action with service info json data :" + jsonData + " , token : " + registerToken
                + " , platform : " + platform + " , register callback : " + registerCallback);
        // A null map is replaced so the two keys below can be added. A caller's own map is changed
        // in place and keeps regId and platform afterwards.
        if (jsonData == null) jsonData = new HashMap<>() ;

        jsonData.put("regId", registerToken);
        jsonData.put("platform", platform);

        // context is final so the anonymous callback can capture it. The upload happens only when
        // the fetch callback fires, using the url and json it receives.
        UploadManage.getInstance().getFetchInterface(1048577, jsonData, new OnFetchCallback()
        {
            @Override
            public void onFetch (String url, String json)
            {
                UploadManage.getInstance().uploadData(context, url, json);
            }
        });


    }


    /**
     * 第三方推送服务的接口实现类
     * 如果有扩展其他推送服务，请在这里添加
     */
    @Override
    public String getToken (Context context)
    {
        String token = null;
        String manufacturer ;
        try {
            // Trimming and lower-casing make the match ignore case and padding, e.g. "Xiaomi "
            // becomes "xiaomi" and selects the Xiaomi plugin; any other maker leaves the token
            // null.
            manufacturer = Build.MANUFACTURER.trim().toLowerCase();
            if (manufacturer.equals("huawei"))
                token = getThirdPartyToken(context, "com.melvitix.sdk.plugin.huawei.HuaWeiPushManage");
            else if (manufacturer.equals("xiaomi"))
                token = getThirdPartyToken(context, "com.melvitix.sdk.plugin.xiaomi.XiAoMiPushManage");
            else if (manufacturer.equals("oppo"))
                token = getThirdPartyToken(context, "com.melvitix.sdk.plugin.oppo.OppoPushManage");
            else if (manufacturer.equals("vivo"))
                token = getThirdPartyToken(context, "com.melvitix.sdk.plugin.vivo.ViVoPushManage");
            else if (manufacturer.equals("meizu"))
                token = getThirdPartyToken(context, "com.melvitix.sdk.plugin.meizu.MZPushManage");
            else if (manufacturer.equals("honor"))
                token = getThirdPartyToken(context, "com.melvitix.sdk.plugin.honor.HonorPushManage");
        }catch (Exception e){
            PushLogTools.e(TAG, " get manufacturer info error : " + e.getMessage());
        }
        return token;
    }


    private String getThirdPartyToken (final Context context, String thirdPartyPushHw)
    {
        String token = null;
        Class thirdPushClass;
        Object plugInstance;
        try {
            thirdPushClass = Class.forName(thirdPartyPushHw);
            // The object returned by getInstance becomes the receiver on which getToken(Context)
            // is invoked.
            plugInstance = thirdPushClass.getMethod("getInstance").invoke(thirdPushClass);
            Method mTokenMethod = thirdPushClass.getMethod("getToken", Context.class);
            mTokenMethod.setAccessible(true);
            token = (String) mTokenMethod.invoke(plugInstance, context);
            PushLogTools.i(TAG, "third party token : " + token);

        }  catch (ClassNotFoundException | NoSuchMethodException | SecurityException
                | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            // Any of these reflection failures, such as the plugin class not being in the app, is
            // logged and null is returned, so callers just see no token.
            PushLogTools.e(TAG, "register third party init  error : " + e.getMessage()) ;
        }

        return token;
    }


}
