package com.melvitix.sdk.push.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvitix.sdk.push.bean.CSIIPushMessage;
import com.melvitix.sdk.push.bean.CommandMessage;
import com.melvitix.sdk.push.bean.CustomMessage;
import com.melvitix.sdk.push.bean.NotificationMessage;
import com.melvitix.sdk.push.tools.PushLogTools;

/**
 * 推送广播方式获取推送信息
 */
@SuppressWarnings("unused")
public abstract class CSIIPushMessageReceiver extends BroadcastReceiver {
    /**
     * 注意 ：如果需要使用这种方式，Action 请填写为这个
     */
    public static final String PUSH_ACTION = "com.melvitix.sdk.push.intent.RECEIVE_MESSAGE";
    private static final String TAG = "CSIIPushMessageReceiver";

    /**
     * Base implementations only log. onReceive never dispatches to the callbacks below, so a
     * subclass must route intents itself.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        PushLogTools.i(TAG, "on receive ");
    }

    /**
     * 透传消息回调
     *
     * @param context
     * @param customMessage
     */
    public void onMessage(Context context, CustomMessage customMessage) {
        // Throws NullPointerException when customMessage is null.
        PushLogTools.i(TAG, "on message  :" + customMessage.toString());
    }

    /**
     * 用户在点击直接拉起时，将拉起的意图信息传递。
     *
     * @param context
     * @param intent  拉起意图信息
     */
    public void onMultiActionClicked(Context context, Intent intent) {
        PushLogTools.i(TAG, "on multi action clicked  ");
    }

    /**
     * 通知被点击后回调
     *
     * @param context
     * @param notificationMessage
     */
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        PushLogTools.i(TAG, "on notify message opened  ");
    }

    /**
     * 通知目前已经抵达，一般指推送通知发送到了手机，此时还在通知栏，此方法也会回调
     *
     * @param context
     * @param notificationMessage
     */
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        PushLogTools.i(TAG, "on notify message arrived  ");
    }

    /**
     * 通知被清除后回调
     *
     * @param context
     * @param notificationMessage
     */
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        PushLogTools.i(TAG, "on notify message dismiss ");

    }

    /**
     * 注册返回，成功或者是失败都回调
     *
     * @param context
     * @param registrationId 注册 ID
     */
    public void onRegister(Context context, String registrationId) {
        PushLogTools.i(TAG, "on register ");
    }

    /**
     * 本地代理返回以及使用第三方通道，通道状态回调
     * <p>
     * true 连接 ，false 断开
     *
     * @param context     context
     * @param isConnected 是否连接
     */
    public void onConnected(Context context, boolean isConnected) {
        PushLogTools.i(TAG, "on connected ");
    }

    /**
     * 发送命令消息之后返回的结果
     *
     * @param context        context
     * @param commandMessage 命令消息封装体
     */
    public void onCommandResult(Context context, CommandMessage commandMessage) {
        PushLogTools.i(TAG, "on command result ");

    }

    /**
     * 标签操作后返回结果
     *
     * @param context     context
     * @param pushMessage push
     */
    public void onTagOperatorResult(Context context, CSIIPushMessage pushMessage) {
        PushLogTools.i(TAG, "on tag operator result ");
    }

    /**
     * check tag 的结果返回，
     *
     * @param context     context
     * @param pushMessage push
     */
    public void onCheckTagOperatorResult(Context context, CSIIPushMessage pushMessage) {
        PushLogTools.i(TAG, "on check tag operator result ");
    }

    /**
     * 别名操作后返回结果
     *
     * @param context     context
     * @param pushMessage push
     */
    public void onAliasOperatorResult(Context context, CSIIPushMessage pushMessage) {
        PushLogTools.i(TAG, "on alias operator result ");
    }

    /**
     * 手机号操作后返回结果
     *
     * @param context     context
     * @param pushMessage push
     */
    public void onMobileNumberOperatorResult(Context context, CSIIPushMessage pushMessage) {
        PushLogTools.i(TAG, "on mobile number operator result ");
    }

    /**
     * 应用触发检查通知栏样式的回调 结果
     *
     * @param context context
     * @param isOn    true ： 开启
     * @param source  来源
     */
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        PushLogTools.i(TAG, "on notification settings check ");
    }
}
