/*
 * Posts the notification for a push message and opens the app when a vendor-channel notification
 * is tapped. Both routes turn the message's jumpData into the same SplashActivity intent through
 * SchemeHelper.jumpIntent, so a tap follows the app's normal launch path with the jump carried as
 * a link.
 */
package com.melvitix.iap.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.tech.madp.R;
import com.elsario.base.tool.LogU;

/**
 * 推送消息的通知栏展示与点击跳转
 */
public class NotificationUtil {

    private static final String TAG = "NotificationUtil";
    /**
     * The app's default channel, as HomeActivity creates it.
     */
    public static final String CHANNEL_ID = "madp";

    /**
     * 通知权限是否打开
     */
    public static boolean isNotifyEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 通知栏展示一条推送消息，点击后打开App并执行jumpData跳转。
     * method(服务端的处理方式)不影响展示。
     */
    public static void showNotification(Context context, String jumpData, String method, String title, String content, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8. This creates the channel when a post comes before it
        // exists, and leaves an existing one unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "默认通知", NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = SchemeHelper.jumpIntent(context, jumpData);
        // Needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // id serves as both the request code and the notification id, so notifications with
        // different ids keep separate PendingIntents. FLAG_UPDATE_CURRENT makes a reused id carry
        // the newest jumpData.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.icon)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
        LogU.d(TAG, "showNotification method:" + method);
    }

    /**
     * 用户点开厂商通道的通知：content为插件交来的数据JSON，小米把推送内容放在message中，vivo直接交推送内容；
     * 推送内容中的jumpData为跳转
     */
    public static void skipPlatform(Context context, String content) {
        String jumpData = null;
        // Empty content or unparseable JSON leaves jumpData null, so the app still opens, just
        // without a jump.
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject data = JSON.parseObject(content);
                // Example: {"message":"{\"jumpData\":{...}}"} is unwrapped once to the inner JSON;
                // content without "message" is used as it is.
                if (data.containsKey("message")) {
                    data = JSON.parseObject(data.getString("message"));
                }
                Object jump = data.get("jumpData");
                // jumpData may be an object or a string in the payload; toString gives its JSON
                // text either way.
                jumpData = jump == null ? null : jump.toString();
            } catch (Exception e) {
                LogU.e(TAG, "skipPlatform content:" + content);
            }
        }
        Intent intent = SchemeHelper.jumpIntent(context, jumpData);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
