package com.melvitix.miniprogram.sdk.utils;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tech.belnevex.core.AppInfoUtils;

/**
 * Gray data sent with the portal requests, as maps with the keys "grayKey" and "grayValue": the
 * device's entries followed by the pairs the host registered (kept in one shared static list).
 */
public class GrayDataManager {

    private static List<Map<String, String>> mGrayList = new ArrayList<>();

    public static void registerGray(String key, String value) {
        mGrayList.add(setGrayData(key, value));
    }

    private static Map<String, String> setGrayData(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put("grayKey", key);
        map.put("grayValue", value);
        return map;
    }

    public static List<Map<String, String>> getBaseGrayData(Context context) {
        List<Map<String, String>> grayList = new ArrayList<>();
        //添加系统版本号
        grayList.add(setGrayData("aSysVer",  Build.VERSION.RELEASE));
        //手机型号
        grayList.add(setGrayData("phoneModels", "Android"));
        grayList.add(setGrayData("aRunTimeVer", "" + AppInfoUtils.getVersionCode(context)));
        //获取网络连接类型
        grayList.add(setGrayData("netType", NetWorkUtils.getAPNType(context)));
        grayList.addAll(mGrayList);
        return grayList;
    }
}
