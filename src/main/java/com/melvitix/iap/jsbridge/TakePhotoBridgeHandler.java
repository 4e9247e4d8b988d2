/*
 * Takes a photo for the web page. Once CAMERA is granted it opens CustomCameraActivity with
 * request code 151, and onActivityResult turns the returned image path into a reply. The callback
 * is kept in a field between these two steps, so the reply goes to the most recent caller. A
 * permanent denial leads to a settings dialog, and its cancel button closes the host activity.
 */
package com.melvitix.iap.jsbridge;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.ui.CustomCameraActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.elsario.base.tool.AndPermissionUtil;
import com.elsario.base.tool.LogU;
import com.elsario.base.view.CentralToast;
import com.elsario.base.view.IOSDialog;

import java.util.List;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

public class TakePhotoBridgeHandler extends BaseBridgeHandler {

    /**
     * handler sets this and onActivityResult reads it; a newer call made before the camera returns
     * replaces it.
     */
    private CallBackFunction mCallBackFunction;

    @Override
    public void handler(String data, CallBackFunction callBackFunction) {
        LogU.d("调用插件：takePhoto");
        mCallBackFunction = callBackFunction;
        AndPermissionUtil.requestPermission(mActivity, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                Intent intent = new Intent(mActivity, CustomCameraActivity.class);
                // 151 is matched in onActivityResult below, and results with any other request
                // code are ignored there.
                mActivity.startActivityForResult(intent, 151);
            }

            @Override
            public void onFailed(final int requestCode, List<String> deniedPermissions) {
                // 用户勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
                if (AndPermission.hasAlwaysDeniedPermission(mActivity, deniedPermissions)) {
                    IOSDialog iosDialog = new IOSDialog();
                    iosDialog.init("请开启相机权限", "去开启", "取消", "相机功能已关闭，您可以通过系统设置重新开启", false);
                    iosDialog.setContentGravity(Gravity.CENTER);
                    iosDialog.setListener(new IOSDialog.OnTipsClickListener() {
                        @Override
                        public void onClickOK() {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                            intent.setData(uri);
                            // The settings screen reuses the permission request code, which is not
                            // 151, so onActivityResult passes its result over.
                            mActivity.startActivityForResult(intent, requestCode);
                        }

                        @Override
                        public void onClickCancel() {
                            CentralToast.showToast(mActivity,"需要此权限才能进行接下来的操作");
                            // Closing the host activity ends the page that asked for the photo,
                            // and no reply is sent.
                            mActivity.finish();
                        }
                    });
                    iosDialog.showAllowingStateLoss(mActivity.getFragmentManager(), "DILOG_PERMISSION_SETTING");
                }
            }
        }, 10022, "“示例应用”想访问您的相机权限", "用于上传照片、图像识别以帮助您完成身份识别、业务申请等功能", "android.permission.CAMERA");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. A cancelled camera (RESULT_CANCELED, 0) or a null intent sends
        // no reply.
        if (requestCode == 151 && resultCode == -1) {
            if (data == null) return;
            String path = data.getStringExtra("image");
            final JSONObject obj = new JSONObject();
            // An empty or missing "image" extra gives state false with that empty or null content;
            // otherwise state is true and content is the path.
            if (TextUtils.isEmpty(path)) {
                obj.put("state", false);
            } else {
                obj.put("state", true);
            }
            obj.put("content", path);
            // new Handler() binds to the current thread's Looper, so this needs a thread that has
            // one. The reply is sent 200 ms after the result arrives.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BridgeHandlerHelper.handlerSuccess(mCallBackFunction, obj);
                }
            }, 200);
        }

    }
}
