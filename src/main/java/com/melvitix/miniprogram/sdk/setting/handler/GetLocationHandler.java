/*
 * Gets the device location after asking for the coarse and fine location permissions. It answers
 * with either an address object or latitude and longitude, depending on the geocode flag. The
 * reply comes from the AddressCallback registered on the LocationUtils instance rather than from a
 * direct return value. A denied permission answers with a failure.
 */
package com.melvitix.miniprogram.sdk.setting.handler;

import android.Manifest;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.miniprogram.sdk.setting.JsCallback;
import com.melvitix.miniprogram.sdk.utils.IPermissionListener;
import com.melvitix.miniprogram.sdk.utils.JsonParseUtils;
import com.melvitix.miniprogram.sdk.utils.LocationUtils;
import com.melvitix.miniprogram.sdk.utils.PermissionUtils;

import java.util.List;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

/**
 * 开放接口 - 获取地理位置
 */
public class GetLocationHandler extends BaseBridgeHandler {

    private String[] locationPermission = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    public void handler(String data, CallBackFunction function) {
        // geocode decides which callback replies. When true, only onGetAddress answers; when
        // false, only onGetLocation does, and the other callback returns without sending anything.
        boolean geocode = JsonParseUtils.parseJsonToBoolean("geocode", data);
        PermissionUtils.getInstance().requestPermission(mActivity, new IPermissionListener() {
            @Override
            public void onGranted() {
                LocationUtils.getInstance(mActivity).setAddressCallback(new LocationUtils.AddressCallback() {
                    @Override
                    public void onGetAddress(JSONObject address) {
                        if (geocode) {
                            // A null or empty address object counts as a failure.
                            if (address == null || address.isEmpty()) {
                                function.onCallBack(JsCallback.failed());
                            } else {
                                function.onCallBack(JsCallback.success(address));
                            }
                        }
                    }

                    @Override
                    public void onGetLocation(double latitude, double longitude) {
                        if (!geocode) {
                            // The coordinates are sent as plain doubles under latitude and
                            // longitude, for example 31.2 and 121.5.
                            JSONObject locationObj = JsCallback.getJsonObject();
                            locationObj.put("latitude", latitude);
                            locationObj.put("longitude", longitude);
                            function.onCallBack(JsCallback.success(locationObj));
                        }

                    }
                });
            }

            @Override
            public void onDenied(List<String> deniedList) {
                function.onCallBack(JsCallback.failed());
            }
        }, locationPermission);
    }
}
