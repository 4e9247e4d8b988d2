package com.melvitix.miniprogram.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permissions of the JS handlers: granted ones call onGranted at once, the others are
 * asked for and answered when the activity forwards onRequestPermissionsResult here.
 */
public class PermissionUtils {

    private static final int BASE_REQUEST_CODE = 0x6d00;
    /**
     * One instance per process, so the pending listeners survive between the request and the
     * activity's forwarded result.
     */
    private static PermissionUtils mInstance;

    /**
     * Maps request code to listener. An entry is removed only when its result is forwarded here.
     */
    private final Map<Integer, IPermissionListener> mPending = new HashMap<>();
    private int mSerial;

    public static synchronized PermissionUtils getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionUtils();
        }
        return mInstance;
    }

    public synchronized void requestPermission(Activity activity, IPermissionListener listener, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet held are asked for.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // Called synchronously while holding the lock; an empty permissions array also counts
            // as granted.
            listener.onGranted();
            return;
        }
        // codes stay within the 16 bits FragmentActivity allows
        int requestCode = BASE_REQUEST_CODE + (mSerial++ & 0xff);
        // Codes run from 0x6d00 to 0x6dff and wrap after 256 requests. A reused code still
        // unanswered replaces the earlier listener.
        mPending.put(requestCode, listener);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    /**
     * Answers the request of requestCode: onGranted when every permission was granted, else
     * onDenied with the refused ones. Codes this class did not ask with are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        IPermissionListener listener;
        // Only the map access is locked, so the listener runs outside the lock and may start new
        // requests.
        synchronized (this) {
            listener = mPending.remove(requestCode);
        }
        if (listener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A missing result counts as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // Empty arrays mean the system cancelled the request; that goes to onDenied with an empty
        // list.
        if (denied.isEmpty() && permissions.length > 0) {
            listener.onGranted();
        } else {
            listener.onDenied(denied);
        }
    }
}
