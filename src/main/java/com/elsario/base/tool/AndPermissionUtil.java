package com.elsario.base.tool;

import android.app.Activity;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

/**
 * Asks for runtime permissions through AndPermission. When the user has refused them before, a
 * dialog with the caller's title and message says why they are needed before asking again.
 */
public class AndPermissionUtil {

    /**
     * listener gets onSucceed(requestCode, granted) or onFailed(requestCode, denied).
     */
    public static void requestPermission(final Activity activity, PermissionListener listener, int requestCode,
                                         final String title, final String message, String... permissions) {
        AndPermission.with(activity)
                .requestCode(requestCode)
                .permission(permissions)
                .callback(listener)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(activity, rationale)
                                .setTitle(title)
                                .setMessage(message)
                                .show();
                    }
                })
                .start();
    }
}
