/*
 * Answers a web page's request for the device location, ignoring the data argument and asking the
 * LocationUtils singleton for a fix. Either outcome is answered through
 * BridgeHandlerHelper.handlerSuccess. A fix is saved to the getUserInfo preferences, logged as an
 * lbs event and sent with state true. A failure sends the same keys with empty location strings
 * and state false. Both payloads also carry the app name, package, version, install time and a
 * collection time.
 */
package com.melvitix.iap.jsbridge;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.LocationBean;
import com.melvitix.iap.utils.LocationUtils;
import com.melvitix.iap.utils.ScreenUtil;
import com.elsario.base.buriedpoint.BuriedPointUtil;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.LogU;

import java.text.SimpleDateFormat;
import java.util.Date;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

/**
 * description: 获取经纬度
 */

public class AddressBridgeHandler extends BaseBridgeHandler {
    @Override
    public void handler(String data, final CallBackFunction callBack) {
        LogU.d("调用插件：requestAddress");
        final JSONObject cb = new JSONObject();
        // The listener runs later, so cb is final in order to be captured by onLocationSuccess;
        // the failure path builds its own object instead.
        LocationUtils.getInstance().getLocation(mActivity, new LocationUtils.MyLocationListener() {
            @Override
            public void onLocationSuccess(LocationBean locationBean) {
                try {
                    LogU.d("location:", locationBean.toString());

                    // Province and city are committed before the reply is built, so they reach
                    // preferences even if a later step throws.
                    APSharedPreferences getSp = SharedPreferencesManager.getInstance(mActivity, "getUserInfo");
                    getSp.putString("Province", locationBean.getProvince());
                    getSp.putString("GeoCity", locationBean.getCity());
                    getSp.commit();


                    cb.put("Longitude",locationBean.getLongitude());
                    cb.put("Latitude",locationBean.getLatitude());
                    // replace drops every 市 character, so a city of 北京市 is sent as 北京 under
                    // GeoCity, while CityName keeps 北京市.
                    cb.put("GeoCity",locationBean.getCity().replace("市",""));
                    cb.put("ProvinceName",locationBean.getProvince());
                    cb.put("CountyName",locationBean.getCounty());
                    cb.put("CityName",locationBean.getCity());
                    cb.put("appName", ScreenUtil.getAppChinese(mActivity));
                    cb.put("pkgName", mActivity.getPackageName());
                    cb.put("appVersion", ScreenUtil.getVersionName(mActivity));
                    cb.put("appInstallTime", ScreenUtil.getInstallTime(mActivity));
                    // The pattern yields a fourteen-digit local time, from year down to second,
                    // with no separators.
                    SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
                    cb.put("collTime", sd.format(new Date()));
                    final JSONObject cb1 = new JSONObject();
                    cb1.put("state", true);
                    cb1.put("content", cb);
                    BuriedPointUtil.addEvent(mActivity, "lbs", "允许定位", "AddressBridgeHandler");
                    // The reply wraps the fields as {state: true, content: cb}.
                    BridgeHandlerHelper.handlerSuccess(callBack, cb1);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogU.d("location Exception:", e.getMessage());
                }
            }

            @Override
            public void onLocationFailed() {
                final JSONObject cb = new JSONObject();
                cb.put("Longitude", "");
                cb.put("Latitude", "");
                cb.put("GeoCity", "");
                cb.put("ProvinceName", "");
                cb.put("CountyName", "");
                cb.put("CityName", "");
                cb.put("appName", ScreenUtil.getAppChinese(mActivity));
                cb.put("pkgName", mActivity.getPackageName());
                cb.put("appVersion", ScreenUtil.getVersionName(mActivity));
                cb.put("appInstallTime", ScreenUtil.getInstallTime(mActivity));
                SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
                cb.put("collTime", sd.format(new Date()));
                JSONObject result = new JSONObject();
                result.put("state", false);
                result.put("content", cb);
                // Failure still goes through handlerSuccess, and the page tells the two outcomes
                // apart by the state flag, which is false here.
                BridgeHandlerHelper.handlerSuccess(callBack, result);
            }
        });
    }
}
