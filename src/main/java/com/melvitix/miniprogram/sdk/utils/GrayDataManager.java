package com.melvitix.miniprogram.sdk.utils;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds key/value pairs as maps with the keys "grayKey" and "grayValue" in one shared static list.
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
        // The list is cleared on each call, so any pairs added through registerGray before it are
        // dropped. The returned list is the shared one itself.
        mGrayList.clear();
        //添加系统版本号
        mGrayList.add(setGrayData("aSysVer",  Build.VERSION.RELEASE));
        //手机型号
        mGrayList.add(setGrayData("phoneModels", "Android"));
        mGrayList.add(setGrayData("aRunTimeVer", "" + AppInfoUtils.getVersionCode(context)));
        //获取网络连接类型
        mGrayList.add(setGrayData("netType", NetWorkUtils.getAPNType(context)));
        return mGrayList;
    }
}
