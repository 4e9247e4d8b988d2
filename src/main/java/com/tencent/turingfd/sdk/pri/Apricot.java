package com.tencent.turingfd.sdk.pri;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The apps whose accessibility services are on (they can read and drive the screen).
 */
public class Apricot {

    private Apricot() {
    }

    /** Their package names, comma-separated ("" when none). */
    public static String getAccessibilityApps(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        Set<String> packages = new LinkedHashSet<>();
        if (manager != null) {
            List<AccessibilityServiceInfo> services =
                    manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
            if (services != null) {
                for (AccessibilityServiceInfo service : services) {
                    if (service.getResolveInfo() != null && service.getResolveInfo().serviceInfo != null) {
                        packages.add(service.getResolveInfo().serviceInfo.packageName);
                    }
                }
            }
        }
        return TextUtils.join(",", packages);
    }
}
