/*
 * Gets one location fix, together with its province, city and district. getLocation asks for
 * fine-location permission. locate then checks that a GPS or network provider is on and hands the
 * work to the mini-program SDK's location tool. The SDK's two callbacks fill one LocationBean, and
 * only the address callback reports success, on the main thread. Failures, meaning a refused
 * permission or both providers off, go straight to onLocationFailed without that main-thread post.
 */
package com.melvitix.iap.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.LocationBean;
import com.yanzhenjie.permission.PermissionListener;
import com.elsario.base.tool.AndPermissionUtil;

import java.util.List;


/**
 * 定位：申请定位权限后取一次位置及其省市区(由小程序容器的定位工具完成)，结果回到主线程
 */
public class LocationUtils {

    private static final int REQUEST_LOCATION = 10025;
    /**
     * The singleton holds no state; every locate call builds its own bean and Handler.
     */
    private static final LocationUtils INSTANCE = new LocationUtils();

    private LocationUtils() {
    }

    public static LocationUtils getInstance() {
        return INSTANCE;
    }

    /**
     * onLocationFailed when the permission is refused or no location provider is on.
     */
    public void getLocation(final Activity activity, final MyLocationListener listener) {
        AndPermissionUtil.requestPermission(activity, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                locate(activity, listener);
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                listener.onLocationFailed();
            }
        }, REQUEST_LOCATION, "“示例应用”想访问您的位置信息", "用于获取您所在的城市，为您提供当地的服务",
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void locate(Activity activity, final MyLocationListener listener) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Checked before asking the SDK, so a device with location off fails at once through
        // onLocationFailed.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            listener.onLocationFailed();
            return;
        }
        // Lets success reach the listener on the main thread, whatever thread the SDK calls back
        // on.
        final Handler main = new Handler(Looper.getMainLooper());
        final LocationBean bean = new LocationBean();
        com.melvitix.miniprogram.sdk.utils.LocationUtils.getInstance(activity).setAddressCallback(
                new com.melvitix.miniprogram.sdk.utils.LocationUtils.AddressCallback() {
                    @Override
                    public void onGetLocation(double latitude, double longitude) {
                        bean.setLatitude(latitude);
                        bean.setLongitude(longitude);
                    }

                    @Override
                    public void onGetAddress(JSONObject address) {
                        bean.setProvince(text(address, "province"));
                        bean.setCity(text(address, "city"));
                        bean.setCounty(text(address, "district"));
                        // Posted only after the area fields are set. The coordinates are whatever
                        // onGetLocation stored before this, if it was called at all.
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onLocationSuccess(bean);
                            }
                        });
                    }
                });
    }

    private static String text(JSONObject address, String key) {
        // A missing key gives "" rather than null; for example, an address without "district"
        // leaves county empty.
        String value = address.getString(key);
        return value == null ? "" : value;
    }

    public interface MyLocationListener {
        void onLocationSuccess(LocationBean locationBean);

        void onLocationFailed();
    }
}
