/*
 * Adapts the vivo push channel to ThirdPartyApi and turns vivo messages into events for the shared
 * EventManager. Most overrides forward to the ViVoHelper singleton. transMessage and
 * notifyMessageClick instead build a Bundle from a received vivo message, tag it with this
 * channel's rom type, and post it with EventManager.onEvent. Both methods read the rom type and
 * app id back through getInstance, so they go through the same helper as the other overrides.
 */
package com.melvitix.sdk.plugin.vivo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvitix.sdk.plugin.vivo.helper.ViVoHelper;
import com.melvitix.sdk.push.ThirdPartyApi;
import com.melvitix.sdk.push.core.EventManager;
import com.melvitix.sdk.push.tools.PushLogTools;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

import java.util.Map;

import org.json.JSONObject;

/**
 * vivo推送管理类
 *
 */
public class ViVoPushManage extends ThirdPartyApi {
    
    /**日志tag*/
    private static final String TAG = "ViVoPushManage";
    
    /**
     * 获取ViVoPushManage的实例化对象
     * @return ViVoPushManage
     */
    public static ViVoPushManage getInstance() {
        // The JVM initialises the holder class lazily and only once, so every caller gets the same
        // instance.
        return ViVoPushManageImpl.viVoPushManage;
    }
    
    /**
     * 内部单例
     */
    private static class ViVoPushManageImpl {
        private static final ViVoPushManage viVoPushManage = new ViVoPushManage();
    }
    
    @Override
    public void init(Context application) {}
    
    @Override
    public String getToken(Context context) {
        return ViVoHelper.getInstance().getToken(context);
    }
    
    @Override
    public boolean isSupport(Context context) {
        return ViVoHelper.getInstance().isSupport(context);
    }
    
    @Override
    public byte getRomType(Context context) {
        return ViVoHelper.getInstance().getRomType();
    }
    
    @Override
    public void register(Context context, Bundle bundle) {
        // The bundle argument is not used.
        ViVoHelper.getInstance().register(context);
    }
    
    @Override
    public void stopPush(Context context) {
        ViVoHelper.getInstance().stopPush(context);
    }
    
    @Override
    public boolean getPushState(Context context) {
        return ViVoHelper.getInstance().getPushState(context);
    }
    
    @Override
    public String getAppKey(Context context) {
        return ViVoHelper.getInstance().getAppKey(context);
    }
    
    @Override
    public String getAppId(Context context) {
        return ViVoHelper.getInstance().getAppId(context);
    }
    
    @Override
    public String getRomName() {
        return "VIVO";
    }

    /**
     * 发送透传数据到业务流程处理
     */
    public void transMessage(Context context, UnvarnishedMessage transUnvarnishedMessage) {
        // A null message produces no event.
        if (null == transUnvarnishedMessage) {//异常情况
            return;
        }
        try {
            Bundle data = new Bundle();
            JSONObject m_msg = new JSONObject();
            data.putByte("platform", ViVoPushManage.getInstance().getRomType(context));
            if (!TextUtils.isEmpty(ViVoPushManage.getInstance().getAppId(context) + "")) {
                data.putString("appId", ViVoPushManage.getInstance().getAppId(context) + "");
            }
            // The msg id is turned into text with + "" before TextUtils tests it and before it is
            // stored.
            if (!TextUtils.isEmpty(transUnvarnishedMessage.getMsgId() + "")) {
                data.putString("msgId", transUnvarnishedMessage.getMsgId() + "");
            }
            // The message text goes both into the bundle directly and into the JSON payload under
            // data.
            if (!TextUtils.isEmpty(transUnvarnishedMessage.getMessage())) {
                data.putString("message", transUnvarnishedMessage.getMessage());
                m_msg.put("message", transUnvarnishedMessage.getMessage());
            }
            if (!TextUtils.isEmpty(transUnvarnishedMessage.getTargetType() + "")) {
                m_msg.put("contentType", transUnvarnishedMessage.getTargetType() + "");
            }
            JSONObject msg_obj = new JSONObject();
            Map<String, String> map = transUnvarnishedMessage.getParams();
            if (map == null || map.isEmpty()) {
                PushLogTools.d(TAG, "data is null");
            } else {
                // Every custom param is copied as a string pair into msg_obj.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    msg_obj.put(entry.getKey(), entry.getValue());
                }
            }
            // content is put after the params, so it replaces any param also named content. With
            // params {a=1} and content x, extras becomes {"a":"1","content":"x"}.
            if (!TextUtils.isEmpty(transUnvarnishedMessage.getTragetContent())) {
                msg_obj.put("content", transUnvarnishedMessage.getTragetContent());
            }
            // extras holds msg_obj as a JSON string, not a nested object, so readers of data must
            // parse it a second time.
            m_msg.put("extras", msg_obj.toString());//参数信息
            data.putString("data", m_msg.toString());//消息的重要内容
            // The event is posted with code 1. Any exception while building the payload, such as a
            // JSONException, is caught and drops the event.
            EventManager.onEvent(context, 1, data);
        } catch (Exception e) {
        }
    }

    /**
     * 发送通知点击数据到业务流程处理
     */
    public void notifyMessageClick(Context context, UPSNotificationMessage notifyMessage) {
        // A null message posts nothing.
        if (notifyMessage != null) {
            Bundle data = new Bundle();
            data.putByte("platform", ViVoPushManage.getInstance().getRomType(context));
            data.putInt("msgId", (int) notifyMessage.getMsgId());
            data.putString("title", notifyMessage.getTitle());
            // Only one source fills data, in priority order: content, then skipContent, then the
            // params serialised as JSON. If all three are empty, data is left out.
            if (!TextUtils.isEmpty(notifyMessage.getContent())) {
                data.putString("data", notifyMessage.getContent());
            } else if (!TextUtils.isEmpty(notifyMessage.getSkipContent())) {
                data.putString("data", notifyMessage.getSkipContent());
            } else if (notifyMessage.getParams() != null && notifyMessage.getParams().size() > 0) {
                JSONObject jObject = new JSONObject((notifyMessage.getParams()));
                data.putString("data", jObject.toString());
            }
            // Click events are posted with code 4, even when data is absent.
            EventManager.onEvent(context, 4, data);
        }
    }

    /**
     * 是否需要清除之前生成的pluginRid
     */
    @Override
    public boolean isNeedClearToken(Context context) {
        return ViVoHelper.getInstance().isNeedClearToken(context);
    }

    @Override
    public void clearAllNotification(Context context) {

    }

    @Override
    public void clearNotification(Context context, int notifyId) {

    }
}
