/*
 * Returns an Activity's canonical class name, or "" for null, and reads the stored refer value
 * under CSIIDataConstants.SP_REFER, defaulting to "".
 */
package com.melvitix.csiiburypointsdk.core.utils;

import android.app.Activity;

import com.melvitix.csiiburypointsdk.config.CSIIDataConstants;

/**
 * 获取页面类名及来源页面
 */
public class AppUtils {

    private static final String TAG = "AppUtils";

    public static String getCanonicalName(Activity activity){
        return activity != null ? activity.getClass().getCanonicalName() : "";
    }

    public static String getRefer(Activity activity){
        return CSIISharedUtil.getString(activity, CSIIDataConstants.SP_REFER,"");
    }
}
