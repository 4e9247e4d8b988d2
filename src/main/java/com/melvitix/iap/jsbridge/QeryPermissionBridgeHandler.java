/*
 * Asks for the microphone permission through AndPermissionUtil, using request code 10027 and a
 * title and reason shown to the user. It replies to the page when the system reports a denial. The
 * reply is state "2" if any denied permission is set to always deny, and "1" for an ordinary
 * refusal that can be asked for again.
 */
package com.melvitix.iap.jsbridge;

import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.elsario.base.tool.AndPermissionUtil;
import com.elsario.base.tool.LogU;

import java.util.List;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

public class QeryPermissionBridgeHandler extends BaseBridgeHandler {
    @Override
    public void handler(String data, CallBackFunction callBackFunction) {
        LogU.d("调用插件：queryPermission");
        AndPermissionUtil.requestPermission(mActivity, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                // 永久拒绝回传 2，普通拒绝回传 1
                JSONObject obj = new JSONObject();
                if (AndPermission.hasAlwaysDeniedPermission(mActivity, deniedPermissions)) {
                    obj.put("state", "2");
                } else {
                    obj.put("state", "1");
                }
                // The state goes out as a string inside a success reply, so the page tells the two
                // outcomes apart by this one field.
                BridgeHandlerHelper.handlerSuccess(callBackFunction, obj);
            }
        }, 10027, "“示例应用”想访问您的麦克风权限", "用于进行远程面签和声纹设置等功能", "android.permission.RECORD_AUDIO");
    }

}
