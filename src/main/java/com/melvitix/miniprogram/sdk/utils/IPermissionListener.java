/*
 * Callback pair: onGranted with no arguments, or onDenied listing the refused permissions.
 */
package com.melvitix.miniprogram.sdk.utils;

import java.util.List;

public interface IPermissionListener {

    void onGranted();

    void onDenied(List<String> deniedPermission);

}
