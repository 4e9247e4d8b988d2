/*
 * Turns push SDK callbacks into app behaviour. A custom message becomes a local notification
 * through NotificationUtil.showNotification, and opening a notification passes its content to
 * NotificationUtil.skipPlatform. The arrived, multi-action and command callbacks only write to the
 * log.
 */
package com.melvitix.iap.service;

import android.content.Context;
import android.content.Intent;

import com.melvitix.iap.utils.NotificationUtil;
import com.melvitix.sdk.push.bean.CommandMessage;
import com.melvitix.sdk.push.bean.CustomMessage;
import com.melvitix.sdk.push.bean.NotificationMessage;
import com.melvitix.sdk.push.service.CSIIPushMessageReceiver;
import com.elsario.base.tool.LogU;

public class CustomMessageReceiver extends CSIIPushMessageReceiver {
    private static final String TAG = "CustomMessageReceiver";
    private Context context;

    @Override
    public void onMessage(Context context, CustomMessage message) {
        LogU.i(TAG, "on message : " + message.toString());
        LogU.i(TAG, "on title : " + message.message);
        LogU.i(TAG, "on title : " + message.title);
        LogU.i(TAG, "on message : " + message.content);
        if (message != null) {
            // The jump data and method travel with the notification, and the last argument is the
            // constant 1 for every custom message.
            NotificationUtil.showNotification(context, message.jumpData, message.method, message.title, message.content, 1);
        }
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        LogU.i(TAG, "on notify message opened : " + notificationMessage.toString());
        // Only notificationContent is forwarded, so whatever the opened notification leads to is
        // decided by NotificationUtil.skipPlatform.
        NotificationUtil.skipPlatform(context, notificationMessage.notificationContent);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        // Calls getExtras() on the intent directly, so the log shows whatever extras the SDK
        // attached to the clicked action.
        LogU.i(TAG, "on multi  message clicked: " + intent.getExtras().toString());
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        LogU.i(TAG, "on notify message arrived : " + notificationMessage.toString());
    }

    @Override
    public void onCommandResult(Context context, CommandMessage commandMessage) {
        LogU.i(TAG, "on command result : " + commandMessage.toString());

    }


}
