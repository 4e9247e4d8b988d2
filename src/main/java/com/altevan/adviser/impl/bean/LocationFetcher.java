/*
 * Gets a location from the network provider, turns it into a text address with Geocoder, stores
 * both on LiveState and reports through an FHBusiCallBack. requestLocation stores the callback,
 * checks the provider and the permissions, then registers a listener. Each fix that passes a
 * 2-second debounce triggers reverseGeocode, which removes the listener once an address is
 * obtained. Every failure path ends in reportLocationError. stopLocation clears the manager, the
 * listener and the callback and resets the debounce clock.
 */
package com.altevan.adviser.impl.bean;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.altevan.adviser.FHTellerParams;
import com.altevan.bank.bean.FHStringParams;
import com.altevan.fhcommon.bean.FHLog;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LocationFetcher {

  private LocationManager locationManager = null;
  private FHBusiCallBack callBack;
  private LocationListener locationListener;
  /**
   * Starts at 1 ms past the epoch, so the first fix always passes the 2000 ms debounce.
   * stopLocation restores this value.
   */
  long lastFixTime = 1;

  /**
   * Returns whether the network provider is on, since that is the only provider requestLocation
   * listens to.
   */
  private static boolean isNetworkLocationEnabled(Context context) {
    LocationManager lm = (LocationManager) (context.getApplicationContext()).getSystemService(context.LOCATION_SERVICE);
    boolean gps_enable = lm.isProviderEnabled(lm.GPS_PROVIDER);
    boolean network_enable = lm.isProviderEnabled(lm.NETWORK_PROVIDER);

    return network_enable;
  }

  /**
   * Both fine and coarse location must be granted. Below API 23 there are no runtime permissions,
   * so the result stays true.
   */
  private static boolean hasLocationPermission(Context context) {
    boolean hasPermission = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      List<String> permissions = new ArrayList<>();

      if (ActivityCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        hasPermission = false;
      }

      if (ActivityCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        hasPermission = false;
      }
    }
    return hasPermission;
  }

  /**
   * get location
   */
  public final void requestLocation(FHBusiCallBack callBack) {
    // The callback is stored first so that the early error returns below can still reach it.
    this.callBack = callBack;
    boolean ok = isNetworkLocationEnabled(FHTellerParams.getmContext().getApplicationContext());
    if (!ok) {
      reportLocationError();
      return;
    }
    boolean p = hasLocationPermission(FHTellerParams.getmContext().getApplicationContext());
    if (!p) {
      reportLocationError();
      return;
    }
    try {
      locationManager = (LocationManager) (FHTellerParams.getmContext().getApplicationContext()).getSystemService(FHTellerParams.getmContext().LOCATION_SERVICE);
      locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
          // 位置改变的时候调用
          if (location != null) {
            //防抖
            if (System.currentTimeMillis() - lastFixTime < 2000) {
              return;
            }
            lastFixTime = System.currentTimeMillis();
            // Stored as "longitude#latitude", for example "116.4#39.9".
            LiveState.getInstance().longLat = location.getLongitude() + "#" + location.getLatitude();
            reverseGeocode(location);
          } else {
            reportLocationError();
          }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
          // provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        }

        @Override
        public void onProviderEnabled(String provider) {
          // provider被用户打开时触发此函数
        }

        @Override
        public void onProviderDisabled(String provider) {
          // provider被用户关闭时触发此函数
        }
      };
      // Asks for updates at most every 1000 ms with no minimum distance. This overload delivers to
      // the calling thread's Looper, and failing to register falls into the catches below.
      locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
    } catch (SecurityException e) {
      reportLocationError();
    } catch (Exception e) {
      reportLocationError();
    }
  }

  /**
   * 根据经纬度获取地理位置
   *
   */
  public final void reverseGeocode(Location location) {
    String addressText = "";
    try {
      Geocoder geocoder = new Geocoder(FHTellerParams.getmContext(), Locale.getDefault());
      // 解析经纬度
      boolean isExit = geocoder.isPresent();
      if (!isExit) {
        reportLocationError();
        return;
      }
      // Asks for at most one result. This call can block while the geocoder looks up the address.
      List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
      if (null == addresses || addresses.size() == 0) {
        reportLocationError();
        return;
      }
      Address address = addresses.get(0);
      if (null == address) {
        reportLocationError();
        return;
      }
      if (address.getThoroughfare() != null) {
        // Parts are joined with no separator, preferring the thoroughfare, then the feature name.
        // A null part turns into the text "null", which the replace below removes. For example,
        // "Zhejiang" + null + "Xihu" + "Wensan Rd" gives "ZhejiangXihuWensan Rd".
        addressText = address.getAdminArea() + address.getLocality() + address.getSubLocality() + address.getThoroughfare();
      } else if (address.getFeatureName() != null) {
        addressText = address.getAdminArea() + address.getLocality() + address.getSubLocality() + address.getFeatureName();
      }else {
        addressText = address.getAdminArea() + address.getLocality() + address.getSubLocality();
      }
      addressText = addressText.replace("null", "");
      LiveState.getInstance().address = addressText;
      if (locationManager != null && locationListener != null) {
        // Stops updates after the first usable geocode, so one request yields one address.
        locationManager.removeUpdates(locationListener);
      }
    } catch (Exception e) {
      // After an exception, addressText keeps whatever was set so far, usually empty, and the
      // check below decides which result is reported.
      Log.e("error", "get location error");
      FHLog.addLog("定位:" + e.toString() + "::");
    }
    if (StringUtil.isEmpty(addressText)) {
      reportLocationError();
    } else {
      reportLocationSuccess(addressText);
    }
  }

  final void reportLocationError() {
    // Every failure reports the same fh_location_permission message, whatever the cause. Nothing
    // is reported once stopLocation has cleared the callback.
    if (callBack == null)
      return;
    callBack.onError(FHStringParams.fh_location_permission);
  }

  private void reportLocationSuccess(String info) {
    if (callBack == null)
      return;
    callBack.onSuccess(info);
  }

  public final void stopLocation() {
    if (locationManager != null) {
      if (locationListener != null) {
        locationManager.removeUpdates(locationListener);
      }
      locationManager = null;
    }
    // The reset lets the next request's first fix through the debounce, and clearing the callback
    // silences any late reports.
    lastFixTime = 1;
    locationListener = null;
    callBack = null;
  }


}
