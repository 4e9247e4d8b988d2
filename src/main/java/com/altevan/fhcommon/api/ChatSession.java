package com.altevan.fhcommon.api;

import android.content.Context;

import com.altevan.fhcommon.FHBusiCallBack;

public interface ChatSession {
    /**
     * 设置
     */
    void init(Context context, String wsUrl, StateListener listener);

    public void setCallback(MessageListener messageListener);


    /**
     * 登出
     */
    void logout2();

    /**
     * 登录
     */
    void login2(String jsonRequest,FHBusiCallBack callBack);

    /**
     * Reports when the session ends from the server's side: kicked off (onStart) or the
     * signature expired (onStop).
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
