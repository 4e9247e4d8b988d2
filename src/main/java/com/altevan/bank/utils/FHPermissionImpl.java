/*
 * Android runtime-permission helper behind the FHPermission contract: it checks and requests
 * camera, microphone, phone-state, location and storage permissions, reads location-provider state
 * and opens the location settings screen. newInstance hands out one lazily created object, and the
 * class keeps no other state. On API 23 and later the checks query
 * ActivityCompat.checkSelfPermission. Below that level, hasCameraPermission, hasAudioPermission
 * and hasPermission return true, and checkPermission instead tries to open the camera. checkFloat
 * and applyFloat delegate to FloatingPermissionCompat.
 */
package com.altevan.bank.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.altevan.bank.FHPermission;

import java.util.ArrayList;
import java.util.List;

public class FHPermissionImpl extends FHPermission {

    /**
     * Created on the first newInstance call and returned by every later call, so despite the
     * method name no second object is made.
     */
    private static FHPermissionImpl instance = null;


    public static FHPermissionImpl newInstance(){

        if(instance == null){
            instance = new FHPermissionImpl();
        }

        return instance;
    }



    /**
     * 申请权限
     */
    @Override
    public void checkPermission(Activity activity){

        if(activity == null){
            return;
        }

        // Only permissions not yet granted are collected, so once all seven are granted a call
        // sends no request at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (list.size() != 0) {
                // Nothing is returned here; the user's answers arrive later in the activity's
                // onRequestPermissionsResult, tagged with request code 10011.
                ActivityCompat.requestPermissions(activity, list.toArray(new String[0]), 10011);
            }
        } else {
            //6.0以前,检查摄像头这个权限的时候，直接打开摄像头，检测是否打开成功，不成功则说明被禁用了
            Camera mCamera = null;
            boolean isCameraCanUse = false;

            try {
                // Camera.open throws when the back camera is unavailable or denied, which the
                // catch turns into isCameraCanUse being false.
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                mCamera.setDisplayOrientation(90);
                isCameraCanUse = true;
            } catch (Exception e) {
                isCameraCanUse = false;
            }
            if (isCameraCanUse) {
                // A camera that opened must be released, or it stays held and later Camera.open
                // calls fail.
                mCamera.release();
                mCamera = null;
            }
        }
    }

    @Override
    public boolean checkLocationPermission(Activity activity) {
        // Needs both location levels: fine granted but coarse denied, or the reverse, gives false.
        // Unlike the other checks, this one has no SDK-level branch.
        boolean state_fine = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean state_coarse = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean state = false;
        if (state_fine) {
            if (state_coarse) {
                state = true;
            }
        }
        return state;
    }


    @Override
    public boolean hasCameraPermission(Context context){
        // Below API 23 there are no runtime grants, so true is returned without a check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean hasAudioPermission(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean hasPermission(Activity activity){
        // Checks five permissions (camera, audio, phone state and both location levels) but not
        // the two storage permissions that checkPermission also requests. The result can therefore
        // be true while storage is still denied.
        boolean hasPermission = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
            }
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
            }
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
            }
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
            }
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
            }
        }

        return hasPermission;
    }

    @Override
    public void checkNotiPermission(Activity activity) {
    }

    @Override
    public void startLocService(Activity activity, int requestCode) {
        if(activity == null){
            return;
        }
        // Opens the system location-settings screen. On return, the activity receives
        // onActivityResult with requestCode whatever the user changed, so it must re-check
        // afterwards.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean isLocServiceEnable(Activity activity) {

        // activity is dereferenced without a null check, so callers must pass a live activity.
        LocationManager locationManager = (LocationManager)activity.getSystemService(activity.LOCATION_SERVICE);
        //gps定位
        boolean isGpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        //网络定位
        boolean isNetWorkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Only the network provider's enabled state decides the result.
        return isNetWorkEnable;

    }

    @Override
    public boolean checkFloat(Activity activity) {
        if(activity == null){
            return false;
        }
        // A null activity returns false without reaching FloatingPermissionCompat.
        return FloatingPermissionCompat.get().check(activity);
    }

    @Override
    public void applyFloat(Activity activity) {
        if(activity == null){
            return;
        }
        FloatingPermissionCompat.get().apply(activity);
    }

    private void toggleNotificationListenerService(Context context) {
    }


    /**
     * 打开通知监听设置页面
     */
    private void openNotificationListenSettings(Context context) {
    }


    /**
     * 是否已开启通知监听权限
     */
    private boolean isNotificationListenerEnabled(Context context) {
        return false;
    }

}
