package com.altevan.bank.utils;

import android.app.Activity;
import android.content.Context;

import com.altevan.bank.overlay.OverlayPermissionImpl;

/**
 * The permission to draw over other apps (the floating video window): check it, or send the user
 * to the setting.
 */
public class FloatingPermissionCompat {
    private static FloatingPermissionCompat instance;
    /**
     * Final, so the device strategy stays fixed for the whole life of this object.
     */
    private final CompatImpl compat;

    /**
     * How one kind of device checks and asks for the permission.
     */
    public interface CompatImpl {
        boolean isSupported();

        boolean check(Context context);

        boolean apply(Activity activity);
    }

    private FloatingPermissionCompat(CompatImpl compat) {
        this.compat = compat;
    }

    /**
     * Built on first use with OverlayPermissionImpl. Every later call returns that same object.
     */
    public static FloatingPermissionCompat get() {
        if (instance == null) {
            instance = new FloatingPermissionCompat(new OverlayPermissionImpl());
        }
        return instance;
    }

    /**
     * Delegates to the device strategy and adds no caching, so each call asks again.
     */
    public boolean check(Context context) {
        return compat.check(context);
    }

    public boolean apply(Activity activity) {
        return compat.apply(activity);
    }
}
