/*
 * Turns an app id into the URL of the index page of a version that matches this host app. It reads
 * a JSON array of version entries from Engine.getServiceWorker() and takes the first Android entry
 * whose min to max range contains the installed version name. It returns null for an empty id,
 * missing info, no match or any exception.
 */
package tech.belnevex.core.comp.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import tech.belnevex.core.Engine;
import tech.belnevex.core.comp.model.DynamicModel;
import tech.belnevex.core.utils.MADPLogger;

/**
 * 动态app 帮助类
 *
 */
public class DynamicAppUtils {
    private static final String TAG = "DynamicAppUtils";


    public static String openApp(Context context, String appID) {
        MADPLogger.d(TAG, "DynamicAppUtils.openApp: appID = " + appID);
        if (TextTool.isEmpty(appID)) {
            return null;
        }
        // Any exception from fetching or parsing is caught and printed, and the method then
        // returns null.
        try {
            String appInfo = Engine.getServiceWorker().getAppsString(appID);

            if (TextTool.isEmpty(appInfo)) {
                return null;
            }
            MADPLogger.d(TAG, "DynamicAppUtils.openApp: appInfo = " + appInfo);

            JSONArray versionArray = JSONArray.parseArray(appInfo);
            if (versionArray == null) {
                return null;
            }

            // The host app's version name, compared against each entry's Android range by
            // UpdateUtils.isBetween.
            String appVersion = UpdateUtils.getVersionName(context);
            MADPLogger.d(TAG, "DynamicAppUtils.openApp: appVersion = " + appVersion);
            for (int i = 0; i < versionArray.size(); i++) {
                DynamicModel item = JSONObject.toJavaObject(versionArray.getJSONObject(i), DynamicModel.class);
                // Entries are checked in array order, and the first match wins. For appID "pay"
                // and entry version "2", the path is "pay/2/pay/index.html".
                if (item != null && item.isAndroid() && UpdateUtils.isBetween(appVersion, item.getAndroidMin(), item.getAndroidMax())) {
                    String path = appID + "/" + item.getVersion() + "/" + appID + "/index.html";
                    MADPLogger.d(TAG, "DynamicAppUtils.openApp: path = " + path);
                    return TextTool.toMADPUrl(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }
}
