/*
 * Builds websocket frames for the custom push channel as Gson JSON. Each frame carries the custom
 * push token as sender plus a caller-chosen type, and some add a data payload that is itself a
 * JSON-encoded string. Every method returns false without sending when the socket is null,
 * otherwise whatever WebSocket.send returns.
 */
package com.melvitix.sdk.push.helper;

import com.melvitix.sdk.push.bean.websocket.WebSocketMessage;
import com.melvitix.sdk.push.core.RestHashMap;
import com.melvitix.sdk.push.tools.AppTools;
import com.google.gson.Gson;

import okhttp3.WebSocket;

public class CustomWebSocketHelper
{

    private static final String TAG = CustomWebSocketHelper.class.getSimpleName() ;

    private static class CustomWebSocketHelperImpl
    {
        private static final CustomWebSocketHelper webSocketHelper = new CustomWebSocketHelper() ;
    }


    public static CustomWebSocketHelper getInstance(){
        return CustomWebSocketHelperImpl.webSocketHelper;
    }



    /**
     * The payload pairs the custom token as login user id with the current time, the app key and
     * the register token.
     */
    public boolean sendRegister (WebSocket mWebSocket, int type, String registerToken, String appKey)
    {
        if (mWebSocket != null)
            return mWebSocket.send(new Gson().toJson(WebSocketMessage.builder().setFrom(AppTools.getPushCustomToken())
                    .setType(type).setDataContent(new Gson().toJson(RestHashMap.builder()
                            .opt("loginUserId", AppTools.getPushCustomToken())
                            .opt("firstLoginTime", AppTools.getCurrentSystemTimes())
                            .opt("loginAppId", appKey).opt("loginToken", registerToken)))));
        return false;
    }

    /**
     * Heartbeat and close frames have no payload, so the two differ only by the type passed in.
     */
    public boolean sendHeartbeat (WebSocket mWebSocket, int type)
    {
        if (mWebSocket != null)
            return mWebSocket.send(new Gson().toJson(WebSocketMessage.builder().setFrom(AppTools.getPushCustomToken())
                    .setType(type)));
        return false;
    }

    /**
     * Acknowledges the message id with fixed counts of one delivery and zero clicks.
     */
    public boolean sendRecoverMessage (WebSocket mWebSocket, int type, String msgId)
    {
        if (mWebSocket != null)
            return mWebSocket.send(new Gson().toJson(WebSocketMessage.builder().setFrom(AppTools.getPushCustomToken())
                    .setType(type).setDataContent(new Gson().toJson(RestHashMap.builder().opt("msgId", msgId)
                            .opt("reachCnt", 1).opt("clickCnt", 0)
                            .opt("loginUserId", AppTools.getPushCustomToken())))));
        return false;
    }

    public boolean sendClose (WebSocket mWebSocket, int type)
    {
        if (mWebSocket != null)
            return mWebSocket.send(new Gson().toJson(WebSocketMessage.builder().setFrom(AppTools.getPushCustomToken())
                    .setType(type)));
        return false;
    }



}
