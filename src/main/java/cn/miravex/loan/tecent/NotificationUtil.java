/*
 * Builds the ongoing, low-importance notification used while a session or screen share runs, from
 * a NotifyObject; tapping it reopens the app's launcher activity with the object's param as an
 * extra.
 */
package cn.miravex.loan.tecent;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import cn.miravex.loan.tecent.bean.NotifyObject;

/**
 * 视频会话、投屏时前台服务用的通知栏；点开通知回到应用。
 */
public class NotificationUtil {

    /**
     * One channel id serves every notification built here; creating a channel that already exists
     * keeps its existing importance.
     */
    private static final String CHANNEL_ID = "fh_live";
    private static final String CHANNEL_NAME = "视频面签";

    public static Notification createScreenNotification(Context context, NotifyObject notifyObject) {
        // Notification channels exist only from Android 8.0 (API 26); on older systems the builder
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW));
        }
        // Every notification needs a small icon, so an app with no icon of its own (0) falls back
        // to the system default app icon.
        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(notifyObject.title)
                .setContentText(notifyObject.content)
                .setOngoing(true);
        if (!TextUtils.isEmpty(notifyObject.subText)) {
            builder.setSubText(notifyObject.subText);
        }
        // This is null when the package has no launcher activity; the notification then has no tap
        // action.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            if (!TextUtils.isEmpty(notifyObject.param)) {
                intent.putExtra("param", notifyObject.param);
            }
            // With request code 0 and FLAG_UPDATE_CURRENT, each new notification overwrites the
            // extras of the earlier pending intent; from Android 12 every pending intent must
            // state its mutability.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.build();
    }
}
