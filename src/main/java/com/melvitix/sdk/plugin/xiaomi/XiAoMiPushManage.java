/*
 * Connects the Xiaomi push SDK to the core ThirdPartyApi by passing each lifecycle call to the
 * XMPushHelper singleton. It also turns MiPushMessage callbacks into EventManager events. Each
 * handler builds a Bundle of top-level fields plus a "data" key that holds a JSON string of the
 * optional fields. A null message is ignored, and any exception is logged. Pass-through messages,
 * clicks and arrivals are sent as event types 1, 4 and 3.
 */
package com.melvitix.sdk.plugin.xiaomi;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvitix.sdk.plugin.xiaomi.helper.XMPushHelper;
import com.melvitix.sdk.push.ThirdPartyApi;
import com.melvitix.sdk.push.core.EventManager;
import com.melvitix.sdk.push.tools.PushLogTools;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;

public class XiAoMiPushManage extends ThirdPartyApi {

    private final static String TAG = "XiAoMiPushManage";

    /**
     * Holder class that creates the single instance lazily, on the first call to getInstance.
     */
    private static class XMPushManageImpl {
        private static final XiAoMiPushManage miPushManage = new XiAoMiPushManage();
    }

    public static XiAoMiPushManage getInstance() {
        return XMPushManageImpl.miPushManage;
    }

    @Override
    public void init(Context context) {
        XMPushHelper.getInstance().init(context);
    }

    @Override
    public String getToken(Context context) {
        return XMPushHelper.getInstance().getToken(context);
    }

    @Override
    public boolean isSupport(Context context) {
        return XMPushHelper.getInstance().isSupport(context);
    }

    @Override
    public byte getRomType(Context context) {
        return XMPushHelper.getInstance().getRomType();
    }

    @Override
    public void register(Context context, Bundle bundle) {
        XMPushHelper.getInstance().register(context, bundle);
    }

    @Override
    public void stopPush(Context context) {
        XMPushHelper.getInstance().stopPush(context);
    }

    @Override
    public void clearNotification(Context context, int notifyId) {

    }

    @Override
    public void clearAllNotification(Context context) {

    }

    @Override
    public String getRomName() {
        // Fixed name for this push provider, used in place of anything taken from the helper.
        return "xiaomi";
    }

    @Override
    public boolean getPushState(Context mContext) {
        return XMPushHelper.getInstance().getPushState(mContext);
    }

    @Override
    public String getAppKey(Context context) {
        return XMPushHelper.getInstance().getAppKey(context);
    }

    @Override
    public String getAppId(Context context) {
        return XMPushHelper.getInstance().getAppId(context);
    }

    @Override
    public boolean isNeedClearToken(Context context) {
        return XMPushHelper.getInstance().isNeedClearToken(context);
    }

    /**
     * 处理透传消息，并作为事件分发
     *
     * @param context     上下文
     * @param miPushMessage 透传的消息
     */
    public void onMessage(Context context, MiPushMessage miPushMessage) {
        if (miPushMessage != null) {
            try {
                Bundle bundle = new Bundle();
                JSONObject messageData = new JSONObject();
                bundle.putByte("platform", getInstance().getRomType(context));
                bundle.putString("appId", getInstance().getAppId(context));
                bundle.putString("messageId", miPushMessage.getMessageId());
                // Adding "" always gives a non-empty string, so messageType is always written.
                if (!TextUtils.isEmpty(miPushMessage.getMessageType() + "")) {
                    messageData.put("messageType", miPushMessage.getMessageType());
                }
                if (!TextUtils.isEmpty(miPushMessage.getContent())) {
                    bundle.putString("message", miPushMessage.getContent());
                    messageData.put("message", miPushMessage.getContent());
                }
                if (!TextUtils.isEmpty(miPushMessage.getTitle())) {
                    bundle.putString("title", miPushMessage.getTitle());
                    messageData.put("title", miPushMessage.getTitle());
                }
                if (!TextUtils.isEmpty(miPushMessage.getDescription())) {
                    messageData.put("description", miPushMessage.getDescription());
                }
                // Extras are added only when the map has entries, and are stored as one JSON
                // object string under "extras".
                if (miPushMessage.getExtra() != null && miPushMessage.getExtra().size() > 0) {
                    bundle.putString("extras", new JSONObject(miPushMessage.getExtra()).toString());
                }
                bundle.putString("data", messageData.toString());
                // If putting a value into the JSON throws, this dispatch is skipped and only the
                // error is logged.
                EventManager.onEvent(context, 1, bundle);
            } catch (Exception e) {
                PushLogTools.e(TAG, "on message : " + e.getMessage());
            }
        }
    }

    /**
     * 用户点击通知时回调，并作为事件分发
     *
     * @param context   上下文对象
     * @param miPushMessage 通知消息内容
     */
    public void onNotifyMessageClicked(Context context, MiPushMessage miPushMessage) {
        if (miPushMessage != null) {
            try {
                Bundle bundle = new Bundle();
                JSONObject messageData = new JSONObject();
                bundle.putString("appId", getInstance().getAppId(context));
                bundle.putString("messageId", miPushMessage.getMessageId());
                bundle.putString("notifyTitle", miPushMessage.getTitle());
                bundle.putInt("notifyId", miPushMessage.getNotifyId());
                bundle.putInt("notifyType", miPushMessage.getNotifyType());

                if (!TextUtils.isEmpty(miPushMessage.getMessageType() + "")) {
                    messageData.put("messageType", miPushMessage.getMessageType());
                }
                if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
                    messageData.put("topic", miPushMessage.getTopic());
                }
                if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
                    messageData.put("alias", miPushMessage.getAlias());
                }
                if (!TextUtils.isEmpty(miPushMessage.getUserAccount())) {
                    messageData.put("userAccount", miPushMessage.getUserAccount());
                }
                if (!TextUtils.isEmpty(miPushMessage.getContent())) {
                    messageData.put("message", miPushMessage.getContent());
                }
                bundle.putString("data", messageData.toString());
                // A click is dispatched as event type 4.
                EventManager.onEvent(context, 4, bundle);
            } catch (Exception e) {
                PushLogTools.e(TAG, "on notify message clicked  error : " + e.getMessage());
            }
        }
    }

    /**
     * Builds the same Bundle as the click handler but sends event type 3. In this handler the
     * content goes into the data JSON under "content" instead of "message".
     */
    public void onNotifyMessageArrived(Context context, MiPushMessage miPushMessage) {
        if (miPushMessage != null) {
            try {
                Bundle bundle = new Bundle();
                JSONObject messageData = new JSONObject();
                bundle.putString("appId", getInstance().getAppId(context));
                bundle.putString("messageId", miPushMessage.getMessageId());
                bundle.putString("notifyTitle", miPushMessage.getTitle());
                bundle.putInt("notifyId", miPushMessage.getNotifyId());
                bundle.putInt("notifyType", miPushMessage.getNotifyType());

                if (!TextUtils.isEmpty(miPushMessage.getMessageType() + "")) {
                    messageData.put("messageType", miPushMessage.getMessageType());
                }
                if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
                    messageData.put("topic", miPushMessage.getTopic());
                }
                if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
                    messageData.put("alias", miPushMessage.getAlias());
                }
                if (!TextUtils.isEmpty(miPushMessage.getUserAccount())) {
                    messageData.put("userAccount", miPushMessage.getUserAccount());
                }
                // A null or empty content leaves the "content" key out of the data JSON.
                if (!TextUtils.isEmpty(miPushMessage.getContent())) {
                    messageData.put("content", miPushMessage.getContent());
                }
                bundle.putString("data", messageData.toString());
                EventManager.onEvent(context, 3, bundle);
            } catch (Exception e) {
                PushLogTools.e(TAG, "on notify message clicked  error : " + e.getMessage());
            }
        }
    }

}
