/*
 * Declares the permission checks and requests that a call flow can make, each working from the
 * Activity or Context it is given. The boolean methods answer at once, while the void ones give
 * the caller no result.
 */
package com.altevan.bank;

import android.app.Activity;
import android.content.Context;

import com.altevan.bank.utils.FHPermissionImpl;

/**
 * The permissions a video call needs (camera, microphone, phone, location, storage, overlay):
 * checks and requests.
 */
public abstract class FHPermission {

    /**
     * Hands back whatever FHPermissionImpl.newInstance() creates, which keeps the concrete class
     * out of callers' code.
     */
    public static FHPermission getInstance() {
        return FHPermissionImpl.newInstance();
    }

    public abstract void checkPermission(Activity activity);

    public abstract boolean checkLocationPermission(Activity activity);

    public abstract boolean hasCameraPermission(Context context);

    public abstract boolean hasAudioPermission(Context context);

    public abstract boolean hasPermission(Activity activity);

    public abstract void checkNotiPermission(Activity activity);

    public abstract void startLocService(Activity activity, int requestCode);

    public abstract boolean isLocServiceEnable(Activity activity);

    public abstract boolean checkFloat(Activity activity);

    public abstract void applyFloat(Activity activity);
}
