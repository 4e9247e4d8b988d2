/*
 * Saves one login-behaviour record and announces it. The DEVICE_DATA preferences are cleared, and
 * a JSON object with time, terminal, phone, customer id, stage, behaviour type and device id is
 * stored under "Data". A local broadcast then goes out with no extras, so the record is reachable
 * only through the preferences.
 */
package com.galneria.loginsystem.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;

/**
 * 数据上送工具类
 *
 */
public class DataUtil {
    /**
     * 保存数据并发送广播
     */
    public static void saveDataAndNotify(Context mContext, String stage, String phoneNum, String customerId, String behaviorType, String deviceUUID) {
        APSharedPreferences sp = SharedPreferencesManager.getInstance(mContext, "DEVICE_DATA");
        // Clearing first leaves only the newest record in the store.
        sp.clear();
        JSONObject jsonObject = new JSONObject();
        // Epoch milliseconds at save time.
        jsonObject.put("LoginTime", System.currentTimeMillis());
        jsonObject.put("Terminal", "android");
        jsonObject.put("MobilePhone", phoneNum);
        jsonObject.put("CustomerId", customerId);
        jsonObject.put("Stage", stage);
        jsonObject.put("BehaviorType", behaviorType);
        jsonObject.put("DeviceUUID", deviceUUID);
        sp.putString("Data", jsonObject.toString());
        // Committed before the broadcast, which LocalBroadcastManager delivers only inside this
        // app; its action is the package name followed by ":android.intent.action.tld".
        sp.commit();
        // 对外广播
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(mContext.getPackageName()+":android.intent.action.tld"));
    }
}
