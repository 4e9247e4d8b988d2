package com.melvitix.iap.jsbridge;

import android.Manifest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.permission.PermissionListener;
import com.elsario.base.tool.AndPermissionUtil;
import com.elsario.base.tool.LogU;

import java.util.List;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

/**
 * 开启权限 {type: location|camera|photoAlbum|microphone|notification}：向用户申请该权限，
 * state为是否已授予；通知权限与被拒绝的权限打开系统设置页由用户开启
 */
public class OpenPermissionBridgeHandler extends BaseBridgeHandler {

    private static final int REQUEST_OPEN_PERMISSION = 10028;

    @Override
    public void handler(String data, final CallBackFunction callBackFunction) {
        LogU.d("调用插件：OpenPermission s:" + data);
        JSONObject obj = JSON.parseObject(data);
        final String type = obj == null ? null : obj.getString("type");
        String permission = permission(type);
        if (permission == null) {
            mActivity.startActivity(ClosePermissionBridgeHandler.settingsIntent(mActivity.getPackageName(), type));
            answer(callBackFunction, false);
            return;
        }
        AndPermissionUtil.requestPermission(mActivity, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                answer(callBackFunction, true);
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                mActivity.startActivity(ClosePermissionBridgeHandler.settingsIntent(mActivity.getPackageName(), type));
                answer(callBackFunction, false);
            }
        }, REQUEST_OPEN_PERMISSION, "“示例应用”想开启权限", "开启后可使用相应的功能", permission);
    }

    private static String permission(String type) {
        if ("location".equals(type)) {
            return Manifest.permission.ACCESS_FINE_LOCATION;
        } else if ("camera".equals(type)) {
            return Manifest.permission.CAMERA;
        } else if ("photoAlbum".equals(type)) {
            return Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else if ("microphone".equals(type)) {
            return Manifest.permission.RECORD_AUDIO;
        }
        return null;
    }

    private static void answer(CallBackFunction callBackFunction, boolean granted) {
        JSONObject result = new JSONObject();
        result.put("state", granted);
        BridgeHandlerHelper.handlerSuccess(callBackFunction, result);
    }
}
