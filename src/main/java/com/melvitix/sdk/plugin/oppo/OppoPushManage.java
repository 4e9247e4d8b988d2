/*
 * Adapts the OPPO push channel to the shared ThirdPartyApi contract. Each override that is not
 * empty forwards to the OppoHelper singleton, which holds the registration state, the token and
 * the manifest keys. The class keeps no state of its own, so callers reach the one instance
 * through getInstance, and every result reflects OppoHelper's shared fields.
 */
package com.melvitix.sdk.plugin.oppo;

import android.content.Context;
import android.os.Bundle;

import com.melvitix.sdk.plugin.oppo.helper.OppoHelper;
import com.melvitix.sdk.push.ThirdPartyApi;

/**
 * oppo推送管理类
 *
 */
public class OppoPushManage extends ThirdPartyApi {
    
    /**日志tag*/
    private static final String TAG = "OppoPushManage";
    
    /**
     * 获取OppoPushManage的实例化对象
     * @return OppoPushManage
     */
    public static OppoPushManage getInstance() {
        // This is the holder idiom: the instance is built when OppoPushManageImpl is first loaded,
        // which the JVM does once, thread-safely, on the first call.
        return OppoPushManageImpl.oppoPushManage;
    }
    
    /**
     * 内部单例
     */
    private static class OppoPushManageImpl {
        private static final OppoPushManage oppoPushManage = new OppoPushManage();
    }
    
    @Override
    public void init(Context application) {}
    
    @Override
    public String getToken(Context context) {
        return OppoHelper.getInstance().getToken(context);
    }
    
    @Override
    public boolean isSupport(Context context) {
        return OppoHelper.getInstance().isSupport(context);
    }
    
    @Override
    public byte getRomType(Context context) {
        return OppoHelper.getInstance().getRomType();
    }
    
    @Override
    public void register(Context context, Bundle bundle) {
        // The bundle is ignored, because OppoHelper.register needs only the context.
        OppoHelper.getInstance().register(context);
    }
    
    @Override
    public void stopPush(Context context) {
        OppoHelper.getInstance().stopPush(context);
    }
    
    @Override
    public boolean getPushState(Context context) {
        return OppoHelper.getInstance().getPushState(context);
    }
    
    @Override
    public String getAppKey(Context context) {
        return OppoHelper.getInstance().getAppKey(context);
    }
    
    @Override
    public String getAppId(Context context) {
        return OppoHelper.getInstance().getAppId(context);
    }
    
    @Override
    public String getRomName() {
        return "OPPO";
    }

    /**
     * Clearing notifications is a no-op for this channel, as is clearNotification below.
     */
    @Override
    public void clearAllNotification(Context context) {

    }

    @Override
    public void clearNotification(Context context, int notifyId) {

    }

    @Override
    public boolean isNeedClearToken(Context context) {
        return OppoHelper.getInstance().isNeedClearToken(context);
    }
}
