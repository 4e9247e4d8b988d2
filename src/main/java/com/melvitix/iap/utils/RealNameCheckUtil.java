/*
 * Answers real-name questions from the "RealNameFlg" and "WeightNum" strings stored in the
 * "getUserInfo" preferences. A missing value reads as "" and so counts as not verified.
 */
package com.melvitix.iap.utils;

import android.content.Context;

import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;

/**
 * 实名状态判断，读取"getUserInfo"中的RealNameFlg(3 轻量实名，4 强实名)与WeightNum
 */
public class RealNameCheckUtil {

    /**
     * 是否已轻量(弱)实名：RealNameFlg为3或4
     */
    public static boolean isCanRepay(Context context) {
        String flag = realNameFlg(context);
        // The literal comes first, so a null flag gives false instead of throwing.
        return "3".equals(flag) || "4".equals(flag);
    }

    /**
     * 是否已强实名：RealNameFlg为4
     */
    public static boolean isCanUse(Context context) {
        return "4".equals(realNameFlg(context));
    }

    /**
     * 强实名，或轻量实名且WeightNum为7
     */
    public static boolean isCanUseNew(Context context) {
        APSharedPreferences sp = SharedPreferencesManager.getInstance(context, "getUserInfo");
        String flag = sp.getString("RealNameFlg", "");
        // Example: RealNameFlg "3" with WeightNum "7" is true, and "3" with "6" is false;
        // WeightNum is not checked when the flag is "4".
        return "4".equals(flag) || ("3".equals(flag) && "7".equals(sp.getString("WeightNum", "")));
    }

    private static String realNameFlg(Context context) {
        return SharedPreferencesManager.getInstance(context, "getUserInfo").getString("RealNameFlg", "");
    }
}
