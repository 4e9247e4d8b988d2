package com.altevan.fhcommon.api;

import android.content.Context;

import com.altevan.fhcommon.FHBusiCallBack;

public interface ChatSession {
    /**
     * 设置
     */
    void init(Context context, String wsUrl, StateListener listener);

    public void setListener(MessageListener messageListener);


    /**
     * 启动
     */
    void start();

    /**
     * 发消息
     */
    void request(String jsonRequest,FHBusiCallBack callBack);

    /**
     * Reports when the websocket session starts and stops.
     */
    interface StateListener{
        void onStart();
        void onStop();
    }

    interface MessageListener{
        void onMessage(String data);
        /**
         * action names the request that the data answers.
         */
        void onResult(String action, String data);
    }
}
