/*
 * Places a phone call for the JS side, but only after the CALL_PHONE runtime permission is
 * granted. The permission request reports back through a listener, so the number is parsed and the
 * dialer is opened inside onGranted. The JS callback then reports success or failure from
 * whichever listener method fires.
 */
package com.melvitix.miniprogram.sdk.setting.handler;

import com.melvitix.miniprogram.sdk.setting.JsCallback;
import com.melvitix.miniprogram.sdk.utils.IPermissionListener;
import com.melvitix.miniprogram.sdk.utils.JsonParseUtils;
import com.melvitix.miniprogram.sdk.utils.JumpActivityUtils;
import com.melvitix.miniprogram.sdk.utils.PermissionUtils;

import java.util.List;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

public class MakePhoneCallHandler extends BaseBridgeHandler {
    /**
     * The single permission this call needs, passed as the permission list to requestPermission.
     */
    private String[] callPhonePermission = new String[]{"android.permission.CALL_PHONE"};

    @Override
    public void handler(final String data, final CallBackFunction function) {
        PermissionUtils.getInstance().requestPermission(mActivity, new IPermissionListener() {
            @Override
            public void onGranted() {
                String phoneNumber = JsonParseUtils.parseJsonToStr("phoneNumber", data);
                JumpActivityUtils.getInstance(mActivity).jumpCallPhone(phoneNumber);
                function.onCallBack(JsCallback.success());
            }

            @Override
            public void onDenied(List<String> deniedList) {
                function.onCallBack(JsCallback.failed());
            }
        }, callPhonePermission);

    }
}
