package com.melvitix.iap.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.ui.CustomCameraActivity;
import com.yanzhenjie.permission.PermissionListener;
import com.elsario.base.tool.AndPermissionUtil;
import com.elsario.base.tool.LogU;
import com.elsario.base.view.CentralToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

/**
 * 拍摄一张证件/人脸照片交给页面：申请相机权限，打开自定义相机，返回
 * {state, content{type, image(JPEG的Base64)}}；取消拍摄时state为false。
 * 各子类定义拍什么(type)、用哪个摄像头和自己的请求码。
 */
public abstract class CameraPhotoBridgeHandler extends BaseBridgeHandler {

    private CallBackFunction mCallBackFunction;

    /** What the page asked to photograph, echoed in the answer. */
    protected abstract String photoType();

    /** The request code this handler's camera result comes back with. */
    protected abstract int requestCode();

    /** Whether the photo is taken with the front camera (a face) rather than the back one. */
    protected boolean frontCamera() {
        return false;
    }

    @Override
    public void handler(String data, CallBackFunction callBackFunction) {
        LogU.d("调用插件：" + methodName);
        mCallBackFunction = callBackFunction;
        AndPermissionUtil.requestPermission(mActivity, new PermissionListener() {
            @Override
            public void onSucceed(int code, List<String> grantPermissions) {
                Intent intent = new Intent(mActivity, CustomCameraActivity.class);
                intent.putExtra(CustomCameraActivity.EXTRA_FRONT_CAMERA, frontCamera());
                mActivity.startActivityForResult(intent, requestCode());
            }

            @Override
            public void onFailed(int code, List<String> deniedPermissions) {
                CentralToast.showToast(mActivity, "需要相机权限才能拍照");
                answer(null);
            }
        }, requestCode(), "“示例应用”想访问您的相机权限", "用于拍摄证件照片以帮助您完成身份识别", Manifest.permission.CAMERA);
    }

    @Override
    public void onActivityResult(int code, int resultCode, Intent data) {
        if (code != requestCode()) {
            return;
        }
        String path = resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra(CustomCameraActivity.EXTRA_IMAGE) : null;
        String image = null;
        if (!TextUtils.isEmpty(path)) {
            try {
                image = Base64.encodeToString(read(new File(path)), Base64.NO_WRAP);
            } catch (IOException e) {
                LogU.e("read photo " + path + ": " + e.getMessage());
            }
        }
        answer(image);
    }

    private void answer(String image) {
        JSONObject content = new JSONObject();
        content.put("type", photoType());
        content.put("image", image);
        JSONObject result = new JSONObject();
        result.put("state", image != null);
        result.put("content", content);
        BridgeHandlerHelper.handlerSuccess(mCallBackFunction, result);
    }

    private static byte[] read(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int off = 0;
            int n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                off += n;
            }
        } finally {
            in.close();
        }
        return bytes;
    }
}
