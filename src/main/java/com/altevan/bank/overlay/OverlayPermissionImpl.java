/*
 * Checks and requests the Android permission to draw over other apps, using reflection on
 * Settings, as a CompatImpl of FloatingPermissionCompat. check reports whether overlays are
 * allowed, apply opens the system settings page for this package, and isSupported is always true.
 * Both failure paths post an error_msg_show_pop UiEvent carrying LiveState.permissionTip.
 */
package com.altevan.bank.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.bank.utils.FloatingPermissionCompat;
import com.altevan.bean.UiEvent;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

public final class OverlayPermissionImpl implements FloatingPermissionCompat.CompatImpl {

    @Override
    public final boolean check(Context context) {
        // canDrawOverlays exists from API 23 on; below that no runtime check is made and true is
        // returned.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                return (Boolean) Settings.class.getDeclaredMethod("canDrawOverlays", Context.class).invoke((Object) null, context);
            } catch (Exception ex) {
                EventBus.getDefault().post(new UiEvent(LiveState.permissionTip, true, "error_msg_show_pop"));
                // the permission is treated as granted when the check itself fails
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public final boolean apply(Activity activity) {
        try {
            Field declaredField = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
            Intent intent = new Intent(declaredField.get((Object) null).toString());
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, the flag for starting the settings
            // screen as a new task.
            intent.setFlags(268435456);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            // The result comes back to the activity's onActivityResult under request code 101;
            // true here means only that the screen was opened, not that the permission was
            // granted.
            activity.startActivityForResult(intent, 101);
            return true;
        } catch (Exception ex) {
            EventBus.getDefault().post(new UiEvent(LiveState.permissionTip, true, "error_msg_show_pop"));
            return false;
        }
    }

    @Override
    public final boolean isSupported() {
        return true;
    }
}
