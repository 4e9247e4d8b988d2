/*
 * Each getInstance call makes a fresh instance, and setAddressCallback both stores the callback
 * and starts the lookup, so nothing happens until it is called. deliver reports the coordinates
 * first, on the caller's thread for a cached fix or on the main thread for a new update. It then
 * starts a separate thread for geocode, so onGetAddress always follows onGetLocation and runs on
 * that worker thread.
 */
package com.melvitix.miniprogram.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Locale;

import tech.belnevex.core.jsbridge.LogUtils;

/**
 * One location fix for the JS getLocation: the newest last-known fix of the GPS or network
 * provider, else the next update of the enabled one. The callback gets the coordinates, then the
 * address the Geocoder finds for them (looked up off the main thread; empty when none is found).
 * Needs the location permissions.
 */
public class LocationUtils {

    public interface AddressCallback {
        void onGetAddress(JSONObject address);

        void onGetLocation(double latitude, double longitude);
    }

    private final Context mContext;
    private AddressCallback mAddressCallback;

    private LocationUtils(Context context) {
        // Only the application context is kept, so a listener or geocode thread that outlives the
        // caller does not hold an activity passed in.
        mContext = context.getApplicationContext();
    }

    public static LocationUtils getInstance(Context context) {
        return new LocationUtils(context);
    }

    /**
     * Sets the callback and starts locating; nothing is reported while no provider is enabled.
     */
    @SuppressLint("MissingPermission")
    public void setAddressCallback(AddressCallback addressCallback) {
        mAddressCallback = addressCallback;
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        String enabled = null;
        // GPS is checked before network, so when both are enabled, GPS is the provider asked for a
        // fresh update.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!manager.isProviderEnabled(provider)) {
                continue;
            }
            if (enabled == null) {
                enabled = provider;
            }
            Location last = manager.getLastKnownLocation(provider);
            // The newest fix wins by getTime: a GPS fix at time 1000 and a network fix at 2000
            // give the network one. On equal times GPS stays, because the test is strictly
            // greater.
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        if (best != null) {
            deliver(best);
        } else if (enabled != null) {
            // Only the first enabled provider is asked, once, and the listener runs on the main
            // looper. If that provider never produces a fix, neither callback is called.
            manager.requestSingleUpdate(enabled, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    deliver(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } else {
            LogUtils.d(LocationUtils.class, "no location provider enabled");
        }
    }

    private void deliver(final Location location) {
        // The callback is captured in a local so the geocode thread uses the one that was set when
        // this fix was delivered.
        final AddressCallback callback = mAddressCallback;
        callback.onGetLocation(location.getLatitude(), location.getLongitude());
        // Geocoder.getFromLocation can block on network I/O, so it runs on its own thread rather
        // than the thread that delivered the fix.
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onGetAddress(geocode(location));
            }
        }, "LocationUtils-geocode").start();
    }

    /**
     * {country, province, city, district, street, address} of the first address found.
     */
    private JSONObject geocode(Location location) {
        JSONObject address = new JSONObject();
        // Without a Geocoder backend on the device, the caller gets an empty object rather than a
        // failure.
        if (!Geocoder.isPresent()) {
            return address;
        }
        try {
            List<Address> found = new Geocoder(mContext, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address first = found.get(0);
                address.put("country", first.getCountryName());
                address.put("province", first.getAdminArea());
                address.put("city", first.getLocality());
                address.put("district", first.getSubLocality());
                address.put("street", first.getThoroughfare());
                // getMaxAddressLineIndex is -1 when the address has no lines, in which case the
                // field is set to "".
                address.put("address", first.getMaxAddressLineIndex() >= 0 ? first.getAddressLine(0) : "");
            }
        } catch (Exception e) {
            // A lookup failure, such as an I/O error from the geocoding service, is only logged,
            // and the empty object is still passed to onGetAddress.
            LogUtils.d(LocationUtils.class, "geocode failure: " + e);
        }
        return address;
    }
}
