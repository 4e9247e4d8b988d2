/*
 * Starts the self-hosted web-socket push channel once per process. It reads the logged-in custom
 * id from the "login_customId" preferences, opens the socket through CSIIPushService, and sends a
 * register frame carrying that id and the core app key. The static isInit flag turns later calls
 * into no-ops. An empty app key, however, returns before the flag is set, so a call made after the
 * key is configured can still start the channel.
 */
package com.melvitix.sdk.push;

import android.content.Context;
import android.text.TextUtils;

import com.melvitix.sdk.push.bean.PushConfig;
import com.melvitix.sdk.push.core.PushCoreManage;
import com.melvitix.sdk.push.core.PushType;
import com.melvitix.sdk.push.helper.CustomWebSocketHelper;
import com.melvitix.sdk.push.tools.PushLogTools;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;

import okhttp3.WebSocket;

public class CSIIPushHelper {

    private static final String TAG = "CSIIPushHelper";

    /**
     * Holder-class singleton, created on the first getInstance call.
     */
    private static class HuaWeiHelperImpl {
        private static final CSIIPushHelper huaWeiHelperImpl = new CSIIPushHelper();
    }

    public static CSIIPushHelper getInstance() {
        return HuaWeiHelperImpl.huaWeiHelperImpl;
    }

    private static boolean isInit;

    public void init(Context context, PushConfig pushConfig) {
        PushLogTools.i(TAG," init custom push ");
        APSharedPreferences mCacheSp = SharedPreferencesManager.getInstance(context, "login_customId");
        String loginCustomId = "";
        boolean isCustomId  = mCacheSp.getString("login_customId", "") != null;
        if (isCustomId){
            loginCustomId = mCacheSp.getString("login_customId", "");
        }
        String appKey = PushCoreManage.getInstance().getAppKey();
        if (TextUtils.isEmpty(appKey)) {
            PushLogTools.d(TAG, "渠道id为空，请设置渠道id");
            return;
        }
        if (!isInit) {
            // A null context still sets isInit below, so no later call retries.
            if (context == null) {
                PushLogTools.d(TAG, "init custom context is null");
            } else {
                try {
                    // The socket must exist before sendRegister. initSocket returns without
                    // creating one when the link URL is empty, and getWebSocket then returns null.
                    CSIIPushService.getInstance().initSocket(context, pushConfig);
                    WebSocket mWebSocket = CSIIPushService.getInstance().getWebSocket();
                    String customId = loginCustomId;
                    // The register frame uses message type 0; the heartbeat sends the same kind of
                    // frame after a reconnect.
                    boolean sendRegister = CustomWebSocketHelper.getInstance().sendRegister(mWebSocket, 0, customId, PushCoreManage.getInstance().getAppKey());
                    PushLogTools.i(TAG,"custom push is register : " + sendRegister);
                } catch (Exception e) {
                    PushLogTools.e(TAG, "error : " + e.getMessage());
                }
            }
            isInit = true;
        }
    }

    public byte getRomType() {
        return (byte) PushType.PUSH_TYPE_CUSTOM.getPushType();
    }

}
