/*
 * Reports to the web page which device permissions the app currently holds. The handler checks
 * location, camera, storage write, microphone and notification state, puts each boolean under a
 * fixed key in a content object, and returns it through the shared success helper. The request
 * data is not read.
 */
package com.melvitix.iap.jsbridge;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.permission.AndPermission;
import com.elsario.base.tool.LogU;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

public class GetPermissionsStateBridgeHandler extends BaseBridgeHandler {
    @Override
    public void handler(String data, CallBackFunction callBackFunction) {
        LogU.d("调用插件：GetPermissionsState");
        boolean location_status = AndPermission.hasPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean camera_status = AndPermission.hasPermission(mActivity, Manifest.permission.CAMERA);
        // The photo album flag is taken from the WRITE_EXTERNAL_STORAGE grant, so it reflects
        // storage write access.
        boolean photo_album_status = AndPermission.hasPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean microphone_status = AndPermission.hasPermission(mActivity, Manifest.permission.RECORD_AUDIO);
        boolean notification = isNotificationEnabled(mActivity);
        JSONObject contentJson = new JSONObject();
        contentJson.put("notificationPermissionOpen", notification);
        contentJson.put("locationPermissionOpen", location_status);
        contentJson.put("cameraPermissionOpen", camera_status);
        contentJson.put("photoAlbumPermissionOpen", photo_album_status);
        contentJson.put("microphonePermissionOpen", microphone_status);
        JSONObject resultJson = new JSONObject();
        // State is true whichever permissions are granted; a false flag inside content means that
        // permission is not held, not that the call failed.
        resultJson.put("state", true);
        resultJson.put("content", contentJson);
        BridgeHandlerHelper.handlerSuccess(callBackFunction, resultJson);
    }
    /**
     * Reads the app-level notification switch; any exception is printed and the method returns
     * false, so the page sees notifications as closed rather than getting no reply.
     */
    private boolean isNotificationEnabled(Activity context) {
        boolean isOpened  = false;
        try {
            isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpened;
    }
}
