/*
 * Builds the JSON payload for one collected event and a separate map of device and app details.
 * mergeCollect puts the app code, current time and user id at the top level. It puts the event
 * name under $emethod, together with the event data, into eproperty. Into dproperty it puts the
 * general properties from getCollectGeneralData, combined with the event's extra data.
 * getDeviceInfo reads Build fields and package info into a read-only map. All methods are static
 * and keep no state.
 */
package com.melvitix.csiiburypointsdk.store;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.melvitix.csiiburypointsdk.base.CollectData;
import com.melvitix.csiiburypointsdk.core.process.CSIIBaseProcessAPI;
import com.melvitix.csiiburypointsdk.core.process.SessionManager;
import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisLogUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIIJSONUtils;
import com.melvitix.csiiburypointsdk.core.utils.DeviceInfoUtils;
import com.melvitix.csiiburypointsdk.core.utils.TimeUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackEventHelper {

    private static final String logTag = "TrackEventHelper";

    /**
     * 公共参数
     */
    public static JSONObject getCollectGeneralData(Context mContext, String eventName, JSONObject jsonObject) {

        CSIIAnalysisLogUtils.i(logTag, "event name : " + eventName);

        JSONObject generalJSONData = new JSONObject();

        // $sdk and $platform are fixed to "Android", while $os comes from DeviceInfoUtils.
        CSIIJSONUtils.filterForNollValues(generalJSONData, "$sdk", "Android");

        CSIIJSONUtils.filterForNollValues(generalJSONData, "$os", DeviceInfoUtils.getDeviceOs(mContext));

        CSIIJSONUtils.filterForNollValues(generalJSONData, "$platform", "Android");

        CSIIJSONUtils.filterForNollValues(generalJSONData, "$screen_width", DeviceInfoUtils.getScreenWidth(mContext));

        CSIIJSONUtils.filterForNollValues(generalJSONData, "$screen_height", DeviceInfoUtils.getScreenHeight(mContext));

        CSIIJSONUtils.filterForNollValues(generalJSONData, "$language", DeviceInfoUtils.getDeviceLanguage(mContext));

        CSIIJSONUtils.filterForNollValues(generalJSONData, "$device_id", DeviceInfoUtils.getDeviceId(mContext));

        CSIIJSONUtils.filterForNollValues(generalJSONData, "$os_version", DeviceInfoUtils.getOSVersion(mContext));

        CSIIJSONUtils.filterForNollValues(generalJSONData, "$model", DeviceInfoUtils.getDeviceModel(mContext));

        CSIIJSONUtils.filterForNollValues(generalJSONData, "$brand", DeviceInfoUtils.getBrand(mContext));

        CSIIJSONUtils.filterForNollValues(generalJSONData, "$manufacturer", DeviceInfoUtils.getManufacturer(mContext));

        CSIIJSONUtils.filterForNollValues(generalJSONData, "$time_zone", DeviceInfoUtils.getTimeZone(mContext));

        CSIIJSONUtils.filterForNollValues(generalJSONData, "$network", DeviceInfoUtils.getNetwork(mContext));

        CSIIJSONUtils.filterForNollValues(generalJSONData, "$sdk_version", DeviceInfoUtils.getLibVersion(mContext));

        CSIIJSONUtils.filterForNollValues(generalJSONData, "$channel", DeviceInfoUtils.getChannel(mContext));

        CSIIJSONUtils.filterForNollValues(generalJSONData, "$app_version", DeviceInfoUtils.getVersionName(mContext));

        CSIIJSONUtils.filterForNollValues(generalJSONData, "$custom_channel", DeviceInfoUtils.getCustomChannel(mContext));

        CSIIJSONUtils.filterForNollValues(generalJSONData, "$debug", DeviceInfoUtils.getDebugMode(mContext));

        CSIIJSONUtils.filterForNollValues(generalJSONData, "$is_login", DeviceInfoUtils.getLogin(mContext));

        CSIIJSONUtils.filterForNollValues(generalJSONData, "$is_first_day", DeviceInfoUtils.isFirstDay(mContext));

        CSIIJSONUtils.filterForNollValues(generalJSONData, "$is_time_calibrated", DeviceInfoUtils.isCalibrated(mContext));

        // The session id comes from the SessionManager singleton bound to this context.
        CSIIJSONUtils.filterForNollValues(generalJSONData, "$session_id", SessionManager.getInstance(mContext).getSessionId());

        try {
            // If combineJson throws JSONException, the assignment is skipped and the general
            // properties are returned without the caller's data.
            generalJSONData = CSIIJSONUtils.combineJson(generalJSONData, jsonObject);
        } catch (JSONException e) {
            CSIIAnalysisLogUtils.e(logTag, "collect com bine json error : " + e.getMessage());
        }

        return generalJSONData;
    }

    /**
     * Returns null when context is null, and otherwise an unmodifiable map of build and package
     * fields.
     */
    public static Map<String, String> getDeviceInfo(Context context) {

        if (context == null) {

            CSIIAnalysisLogUtils.w(logTag, "get device info context is empty");

            return null;
        }
        String versionName;

        Map<String, String> deviceInfo = new HashMap<String, String>();

        /*$lib*/
        deviceInfo.put("$android_lib_version", "1.0.0");

        /* $os */
        deviceInfo.put("$android_os", "Android");

        /* $os_version */
        String os = android.os.Build.VERSION.RELEASE;
        if (os == null) {
            os = "UNKNOWN";
        }
        deviceInfo.put("$android_os_version", os);

        /* $manufacturer */
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            manufacturer = "UNKNOWN";
        }
        deviceInfo.put("$android_manufacturer", manufacturer);

        /* $brand */
        String brand = Build.BRAND;
        if (brand == null) {
            brand = "UNKNOWN";
        }
        deviceInfo.put("$android_brand", brand);

        /* $model */
        String model = Build.MODEL;
        if (model == null) {
            model = "UNKNOWN";
        }
        deviceInfo.put("$android_model", model);

        /* $device_id */
        deviceInfo.put("$device_id", DeviceIdProvider.getDeviceId());

        /* $app_version */
        try {
            // If the package lookup fails, only the two app-version keys are missing and the rest
            // of the map is still returned.
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            deviceInfo.put("$android_app_version", versionName);
            deviceInfo.put("$android_app_version_code", Integer.toString(versionCode));
        } catch (Throwable e) {
            CSIIAnalysisLogUtils.e(logTag, "get device info error : " + e.getMessage());
        }
        // Callers get a read-only view, so an attempt to add keys throws
        // UnsupportedOperationException.
        return Collections.unmodifiableMap(deviceInfo);

    }

    /**
     * collectData must be non-null, since its getters are called directly. The result has the keys
     * appcode, etime, uid, eproperty and dproperty.
     */
    public static JSONObject mergeCollect(Context context, CollectData collectData) {
        JSONObject jsonObject = new JSONObject();
        // The app code is read from the global config of CSIIBaseProcessAPI, whose getter is
        // called without a null check.
        CSIIJSONUtils.filterForNollValues(jsonObject, "appcode",
                CSIIBaseProcessAPI.getInstance().getCSIIAnalysisConfig().getAppCode());
        CSIIJSONUtils.filterForNollValues(jsonObject, "etime", TimeUtils.getCurrentTime());
        CSIIJSONUtils.filterForNollValues(jsonObject, "uid", DeviceInfoUtils.getUserId(context));
        JSONObject eventJson = new JSONObject();
        CSIIJSONUtils.filterForNollValues(eventJson, "$emethod", collectData.getEventName());
        try {
            // If combining fails, eventJson keeps only $emethod.
            eventJson = CSIIJSONUtils.combineJson(eventJson, collectData.getEventData());
        } catch (JSONException e) {
            CSIIAnalysisLogUtils.e(logTag, "com bine json error : " + e.getMessage());
        }
        CSIIJSONUtils.filterForNollValues(jsonObject, "eproperty", eventJson);
        // getCollectGeneralData rebuilds the device properties on every call, so each event
        // carries the current network, login state and session id.
        CSIIJSONUtils.filterForNollValues(jsonObject, "dproperty",
                TrackEventHelper.getCollectGeneralData(context, collectData.getEventName(), collectData.getExtraData()));
        return jsonObject;
    }

}
