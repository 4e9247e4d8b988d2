/*
 * Turns a server strategy JSON into stored preferences and reads them back to pick and tune the
 * upload policy. applyStrategy writes keys such as policyNo, eventCount and timerInterval.
 * getEventCount and getIntervalTime prefer those server keys and fall back to the user* keys.
 * createPolicy chooses a policy class from the same keys, so applyStrategy must run first for
 * ServicePolicy to be chosen.
 */
package com.melvitix.csiiburypointsdk.policy;

import android.content.Context;
import android.text.TextUtils;

import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisLogUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIIJSONUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIISharedUtil;

import org.json.JSONObject;

public class PolicyManager {
  private static final String TAG = "c";

  @SuppressWarnings("ConstantConditions")
  public static long getEventCount(Context context) {
    long eventCount =
        CSIISharedUtil.getLong(context, "eventCount", -1);
    // A value of -1 means unset, so the server eventCount wins, then userEventCount, then 0. When
    // applyStrategy receives JSON without eventCount it stores -1, so the user value applies
    // again.
    if (eventCount != -1) return eventCount;
    long uploadEventCount =
        CSIISharedUtil.getLong(context, "userEventCount", -1);
    if (uploadEventCount != -1) return uploadEventCount;
    return 0;
  }

  public static void applyStrategy(Context context, JSONObject jsonObject) {
    CSIIAnalysisLogUtils.i(TAG, "analysisStrategy : " + jsonObject);
    // A null or empty object returns before any write, which leaves the previously stored strategy
    // in place.
    if (jsonObject == null || jsonObject.length() <= 0) return;
    // 策略编号
    CSIISharedUtil.setLong(context, "policyNo",
        jsonObject.optLong("policyNo", -1));
    CSIISharedUtil.setString(context, "hash",
        jsonObject.optString("hash", ""));
    CSIISharedUtil.setLong(context, "eventCount",
        jsonObject.optLong("eventCount", -1));
    // 秒转毫秒
    long optLong = jsonObject.optLong("timerInterval", -1);
    // Only non-negative seconds are scaled, so 30 becomes 30000 ms while a missing value stays at
    // the -1 sentinel.
    if (optLong > -1) {
      optLong *= 1000;
    }
    CSIISharedUtil.setLong(context, "timerInterval", optLong);

    // 是否开启收集
    boolean isOpenCollect = false;
    // true is stored only when appCtl is present and equals "0". An absent key or any other value
    // stores false.
    if (jsonObject.has("appCtl")) {
      isOpenCollect = jsonObject.optString("appCtl", "0").equals("0");
    }
    CSIIAnalysisLogUtils.w(TAG, "is open collect :" + isOpenCollect);
    CSIISharedUtil.setBoolean(context, "appCtl", isOpenCollect);

    String filterRule =
        CSIIJSONUtils.toJSONString(jsonObject.optJSONArray("filterRule"));
    // An empty converted rule does not overwrite the stored one, so the earlier filterRule stays
    // in place.
    if (!TextUtils.isEmpty(filterRule)) {
      CSIISharedUtil.setString(context, "filterRule", filterRule);
    }

    // 允许失败重试的次数
    CSIISharedUtil.setLong(context, "failCount",
        jsonObject.optLong("failCount", 3));
    // 秒转毫秒
    long optLongTry =
        jsonObject.optLong("failTryDelay", -1);
    if (optLongTry > -1) {
      optLongTry *= 1000;
    }
    CSIISharedUtil.setLong(context, "failTryDelay", optLongTry);
    // 是否校验本地时间
    CSIISharedUtil.setLong(context, "timeCheck",
        jsonObject.optLong("timeCheck", -1));
    int debugMode = jsonObject.optInt("debugMode", -1);
    CSIISharedUtil.setInt(context, "serviceDebug", debugMode);
    String sUrl = jsonObject.optString("serverUrl", "");
    if (!TextUtils.isEmpty(sUrl) && (sUrl.startsWith("http://") || sUrl.startsWith("https://"))) {
      CSIISharedUtil.setString(context, "serviceUrl", sUrl);
    }
  }

  public static long getIntervalTime(Context context) {
    long intervalTime =
        CSIISharedUtil.getLong(context, "timerInterval", -1);
    // This uses the same precedence as getEventCount: server timerInterval, then userIntervalTime,
    // then 0 when neither is set.
    if (intervalTime != -1) return intervalTime;
    long uploadIntervalTime =
        CSIISharedUtil.getLong(context, "userIntervalTime", -1);
    if (uploadIntervalTime != -1) return uploadIntervalTime;
    return 0;
  }

  public static Policy createPolicy(Context context) {
    long policyNumber =
        CSIISharedUtil.getLong(context, "policyNo", -1);
    CSIIAnalysisLogUtils.i("PolicyManager", " policyNo : " + policyNumber);
    // Any stored policyNo other than -1 selects the server policy, even when user keys are also
    // set.
    if (policyNumber != -1) {
      CSIIAnalysisLogUtils.i("PolicyManager", " service policy ");
      return new ServicePolicy();
    }
    long intervalTime = CSIISharedUtil.getLong(context, "userIntervalTime", -1);
    long eventCount = CSIISharedUtil.getLong(context, "userEventCount", -1);
    CSIIAnalysisLogUtils.i("PolicyManager", " intervalTime : " + intervalTime);
    CSIIAnalysisLogUtils.i("PolicyManager", " eventCount : " + eventCount);

    // If neither user key is set, the default policy is used. Setting either one is enough to
    // select UserPolicy.
    if (intervalTime == -1 && eventCount == -1) {
      CSIIAnalysisLogUtils.i("PolicyManager", " default pPolicy ");
      return new DefaultPolicy();
    }

    CSIIAnalysisLogUtils.i("PolicyManager", " user policy ");
    return new UserPolicy();
  }
}
