/*
 * Handles the bridge call that lets a page pick a phone contact. It asks for the contact-read
 * permission, opens the picker through ContactUtils, and answers later from onActivityResult with
 * the contact that ContactUtils.parseContact builds. The JS callback waits in mFunction between
 * those two calls, so a result is delivered only after handler has run with permission granted. A
 * denial answers at once with a failure.
 */
package com.melvitix.miniprogram.sdk.setting.handler;

import android.Manifest;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.miniprogram.sdk.setting.JsCallback;
import com.melvitix.miniprogram.sdk.utils.ContactUtils;
import com.melvitix.miniprogram.sdk.utils.IPermissionListener;
import com.melvitix.miniprogram.sdk.utils.PermissionUtils;

import java.util.List;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

/**
 * 接口 - 选择联系人
 */
public class ChooseContactHandler extends BaseBridgeHandler {

    /**
     * Only results that come back with this request code are handled in onActivityResult.
     */
    public static final int CHOOSE_CONTACT_CODE = 100;
    private CallBackFunction mFunction;

    private String[] chooseContactPermission = {
            Manifest.permission.READ_CONTACTS
    };

    @Override
    public void handler(String data, CallBackFunction function) {
        PermissionUtils.getInstance().requestPermission(mActivity, new IPermissionListener() {
            @Override
            public void onGranted() {
                // Saved because the contact arrives on a later, separate call to onActivityResult
                // rather than in this callback.
                mFunction = function;
                ContactUtils.chooseContact(mActivity);
            }

            @Override
            public void onDenied(List<String> deniedList) {
                function.onCallBack(JsCallback.failed());
            }
        }, chooseContactPermission);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CHOOSE_CONTACT_CODE) {
            // A null Intent is reported as a failure. The resultCode is not looked at, so only the
            // presence of data decides the branch.
            if (data != null) {
                JSONObject contactObj = ContactUtils.parseContact(mActivity, data.getData());
                if (mFunction != null) {
                    mFunction.onCallBack(JsCallback.success(contactObj));
                }
            } else {
                if (mFunction != null) {
                    mFunction.onCallBack(JsCallback.failed());
                }
            }
        }
    }
}
