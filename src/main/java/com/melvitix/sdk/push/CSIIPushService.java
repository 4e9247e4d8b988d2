/*
 * Holds the single OkHttp web socket of the self-hosted push channel, keeps it alive with a
 * heartbeat and turns server frames into push events. initSocket stores the context and config,
 * opens the socket and schedules heartBeatRunnable on mHandler. Each tick sends a heartbeat; when
 * sending fails, the tick cancels the socket, opens a new one and registers again. WsListener
 * parses text frames and, for type 52, builds a message Bundle for EventManager, skips repeated
 * message ids using the static list and acknowledges each delivered message over the socket.
 * stopPush sends a close frame of type 3 when a socket exists.
 */
package com.melvitix.sdk.push;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.elsario.base.sp.SharedPreferencesManager;
import com.melvitix.sdk.push.bean.PushConfig;
import com.melvitix.sdk.push.core.EventManager;
import com.melvitix.sdk.push.core.PushBaseContext;
import com.melvitix.sdk.push.core.PushCoreManage;
import com.melvitix.sdk.push.core.PushType;
import com.melvitix.sdk.push.helper.CustomWebSocketHelper;
import com.melvitix.sdk.push.tools.PushLogTools;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import org.json.JSONObject;

public class CSIIPushService {

    private static final String TAG = "CSIIPushService";

    /**
     * Recent msgSid values used to drop repeats; once it holds ten entries it works as a bounded
     * window (see onPushMessage).
     */
    private static ArrayList<String> list = new ArrayList<>();

    public static CSIIPushService getInstance() {
        return CSIIPushServiceImpl.CSIIPushService;
    }

    private static class CSIIPushServiceImpl {
        private static final CSIIPushService CSIIPushService = new CSIIPushService();

    }

    /**
     * Set by initSocket and replaced on each reconnect; it stays null until initSocket first
     * creates a socket.
     */
    private WebSocket mWebSocket;

    /**
     * Kept so the heartbeat can call initSocket again with the same arguments.
     */
    private Context context;
    private PushConfig pushConfig;

    /**
     * The heartbeat sends only when at least HEART_BEAT_RATE ms have passed since this value.
     */
    private long sendTime = 0L;

    private static final long HEART_BEAT_RATE = 10 * 1000;//每隔10秒进行一次对长连接的心跳检测

    /**
     * Instance flag that blocks a second socket; the heartbeat clears it before reconnecting.
     */
    private boolean isInit = false;

    public boolean initSocket(Context context,PushConfig pushConfig) {
        this.context = context;
        this.pushConfig = pushConfig;
        // Context and config are stored before this check, so a reconnect with an empty URL also
        // fails here, and no further heartbeat is scheduled.
        if(TextUtils.isEmpty(pushConfig.getLinkServerUrl())){
            PushLogTools.w(TAG,"init web socket link server url is empty");
            return false;
        }
        // A second call returns true without opening a new socket or starting an extra heartbeat
        // chain.
        if (isInit){
            PushLogTools.w(TAG,"init web socket ");
            return true;
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .build();
        mWebSocket = client.newWebSocket(new Request.Builder().url(pushConfig.getLinkServerUrl()).build(), new WsListener());
        // Shuts down the dispatcher's executor after the socket call has already been submitted to
        // it. The client then accepts no further asynchronous calls, so each reconnect builds a
        // fresh client.
        client.dispatcher().executorService().shutdown();
        // The first tick runs 10 s after the socket is opened.
        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);//开启心跳检测
        isInit = true;
        return true;
    }


    public WebSocket getWebSocket() {
        if(mWebSocket != null){
            return mWebSocket;
        }else {
            PushLogTools.w(TAG,"长链接 对象不存在");
            return null;
        }
    }

    /**
     * Static listener, so it reaches the socket through getInstance rather than through an outer
     * reference.
     */
    static class WsListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            PushLogTools.i(TAG,"web socket connect is success");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            PushLogTools.i(TAG,"web socket service callback  text message  : " + text);
            // Only non-empty text frames are parsed; binary frames are just logged.
            if(!TextUtils.isEmpty(text)){
                analysisWebSocketResponse(text);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            super.onMessage(webSocket, bytes);
            PushLogTools.i(TAG,"web socket service callback  bytes message : " + bytes);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
            PushLogTools.w(TAG,"web socket connect client close");
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            PushLogTools.w(TAG,"web socket connect close");
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
            // A failure is only logged; reconnection happens only when a later heartbeat send
            // returns false.
            PushLogTools.e(TAG,"web socket connect is failure throwable : " + t.getMessage() + " , response : " + new Gson().toJson(response));
        }

        private void analysisWebSocketResponse(String response){
            try {
                JSONObject jsonObject = new JSONObject(response);
                // optInt gives 0 when "type" is absent, so such frames are ignored.
                int type = jsonObject.optInt("type");
                // 52: 推送消息
                if(type == 52){
                    // dataContent is itself a JSON string that holds the push fields.
                    onPushMessage(jsonObject.optString("dataContent"));
                }
            }catch (Exception e){
                PushLogTools.e(TAG,"analysis web socket return data error : " + e.getMessage());
            }

        }

        /**
         * Builds the event Bundle: appId from the core app key, msgId and senderId from the push
         * JSON, platform as the custom type byte, and data as a JSON object whose "message" holds
         * the raw push text, with empty contentType and extras.
         */
        private void onPushMessage(String push){
            if(!TextUtils.isEmpty(push)){
                try {
                    // Parsed first, so a malformed payload throws into the catch below before
                    // anything is recorded.
                    JSONObject pushJson = new JSONObject(push);
                    PushLogTools.e(TAG,"pushData : "+push);
                    Context applicationContext = PushBaseContext.getInstance().getApplicationContext();
                    JSONObject dataJson = new JSONObject();
                    dataJson.put("message",push);
                    dataJson.put("contentType","");
                    dataJson.put("extras","");

                    Bundle msgInfo = new Bundle();
                    msgInfo.putString("appId",PushCoreManage.getInstance().getAppKey());
                    msgInfo.putString("msgId",pushJson.optString("msgSid"));
                    msgInfo.putString("senderId",pushJson.optString("senderId"));
                    msgInfo.putByte("platform", (byte) PushType.PUSH_TYPE_CUSTOM.getPushType());
                    msgInfo.putString("data",dataJson.toString());

                    String msgSid = pushJson.optString("msgSid");
                    PushLogTools.i(TAG,"push msgSid " + msgSid);
                    // Below ten stored ids, every message is added and delivered. At ten or more,
                    // a known id is moved to the end and not delivered, and an unknown id evicts
                    // the oldest entry. For example, with ten ids held, a repeat of the fourth is
                    // dropped and the list stays at ten, while a new id removes index 0 and the
                    // list again holds ten.
                    Boolean flag = true;
                    if(list.size()>=10){
                        if(list.contains(msgSid)){
                            flag = false;
                            list.remove(msgSid);
                        }else{
                            flag = true;
                            list.remove(0);
                        }
                        list.add(msgSid);
                        PushLogTools.i(TAG,"push list" + list.size());
                    }else{
                        list.add(msgSid);
                    }
                    // Delivered messages go to EventManager as event type 1 and are acknowledged
                    // to the server with a type 2 frame carrying the msgSid.
                    if(flag){
                        EventManager.onEvent(applicationContext, 1, msgInfo);
                        boolean recover = CustomWebSocketHelper.getInstance().sendRecoverMessage(CSIIPushService.getInstance().getWebSocket(), 2, pushJson.optString("msgSid"));
                        PushLogTools.i(TAG,"push recover message status: " + recover);
                    }
                } catch (Exception e) {
                    PushLogTools.e(TAG,"push message error : " + e.getMessage());
                }
            }
        }

    }


    /**
     * A no-arg Handler binds to the Looper of the thread that constructs this singleton, so the
     * first getInstance call must happen on a thread with a Looper, such as the main thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * Runs on mHandler every HEART_BEAT_RATE ms; mHandler, isInit, context and pushConfig are the
     * enclosing singleton's fields.
     */
    private final Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            //判断当前系统距离上次心跳包发送是否已经超过heart Beat Rate，如果超过就发送心跳包
            if (System.currentTimeMillis() - sendTime >= HEART_BEAT_RATE) {
                // With no socket, the tick sends nothing and just reschedules itself.
                if(CSIIPushService.getInstance().getWebSocket()!= null){
                    boolean isSuccess = CustomWebSocketHelper.getInstance().sendHeartbeat(CSIIPushService.getInstance().getWebSocket() , 1);
                    if (!isSuccess) {//长链接断开
                        // Reconnects: initSocket opens a new socket once isInit is cleared and
                        // schedules the next tick itself; the user registers again on it.
                        mHandler.removeCallbacks(heartBeatRunnable);
                        CSIIPushService.getInstance().getWebSocket().cancel();
                        isInit = false;
                        initSocket(context,pushConfig);
                        // Repeats CSIIPushHelper's register frame, reading the custom id straight
                        // from preferences with an empty default.
                        CustomWebSocketHelper.getInstance().sendRegister(getWebSocket(), 0, SharedPreferencesManager.getInstance(context, "login_customId").getString("login_customId", ""), PushCoreManage.getInstance().getAppKey());
                        return;
                    }
                }

            }
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };

    /**
     * 自建推送关闭
     */
    public void stopPush(Context context) {
        // Sends close frame type 3 only when both a context and a socket exist; the socket is not
        // cancelled here.
        if(context != null){
            if(getInstance().getWebSocket() != null){
                CustomWebSocketHelper.getInstance().sendClose(CSIIPushService.getInstance().getWebSocket(), 3);
            }
        }
    }
}
