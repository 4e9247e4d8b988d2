/*
 * Scans a bank card for a web page through the Cloudwalk OCR screen, after asking for the camera
 * permission. When the permission is granted, it configures a Builder with an OCR callback and
 * starts the OCR activity. That callback packs the bank name, card number, card type and an
 * optional Base64 image into {state: "true", content}, and mHandler delivers it to the stored
 * callback. If the permission is denied for good, a dialog offers the app's settings page or
 * closes the activity. A denial that can still be asked again gets no reply.
 */
package com.melvitix.iap.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.view.Gravity;

import androidx.core.app.NotificationManagerCompat;

import cn.cloudwalk.jni.BankCardInfo;
import cn.cloudwalk.libproject.Builder;
import cn.cloudwalk.libproject.CloudwalkBankCardOCRActivity;
import cn.cloudwalk.libproject.callback.BankOcrResultCallback;

import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.elsario.base.tool.AndPermissionUtil;
import com.elsario.base.tool.LogU;
import com.elsario.base.view.CentralToast;
import com.elsario.base.view.IOSDialog;

import java.util.List;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

/**
 * description: 银行卡扫描
 */

public class BankCardScanBridgeHandler extends BaseBridgeHandler {
    /**
     * Holds the callback of the latest call, so a second scan started before the first finishes
     * replaces it, and both results go to the newer callback.
     */
    CallBackFunction mCallBackFunction;
    private boolean isSavfaeJpgDet = false;
    private boolean autoRotate = true;

    @Override
    public void handler(String data, final CallBackFunction callBack) {
        LogU.d("调用插件：bankCardScan");
        mCallBackFunction = callBack;
        AndPermissionUtil.requestPermission(mActivity, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantedPermissions) {
                Builder builder = new Builder();
                builder.isTestMode(BridgeHandlerHelper.ORCisTestMode);
                // The Builder is set up, including the test-mode switch from BridgeHandlerHelper
                // and the save flag, before the OCR activity is started.
                builder.setIsSaveBankCardFlag(isSavfaeJpgDet)
                        .setBankOCRFinished(new BankOcrResultCallback() {
                            @Override
                            public void onBankOcrDetFinished(BankCardInfo bankCardInfo, String s) {
                                //获取银行卡信息
                                String bankName = bankCardInfo.getBankName();
                                String cardNum = bankCardInfo.getCardNum();
                                String bankCardType = bankCardInfo.getCardType();
                                //获取截取的银行卡图片
                                byte[] b = bankCardInfo.getJpgdata();

                                JSONObject result = new JSONObject();
                                result.put("bankName", bankName);
                                result.put("cardNum", cardNum);
                                result.put("cardType", bankCardType);

                                JSONObject data = new JSONObject();
                                if (b != null) {
                                    // NO_WRAP keeps the Base64 text on one line so it fits in a
                                    // JSON string; the key is left out when the SDK gives no
                                    // image.
                                    result.put("cardImage", Base64.encodeToString(b, Base64.NO_WRAP));
                                }
                                data.put("content", result);
                                // state is the string "true", not a boolean.
                                data.put("state", "true");
                                // The result goes through mHandler, so the callback is answered on
                                // the looper that mHandler is bound to.
                                mHandler.obtainMessage(0, data).sendToTarget();
                            }
                        });
                Intent intent = new Intent(mActivity, CloudwalkBankCardOCRActivity.class);
                intent.putExtra("LICENCE", "YOUR_CLOUDWALK_LICENCE");
                intent.putExtra("BANKCARD_AUTO_RATIO", autoRotate);
                mActivity.startActivity(intent);
            }

            @Override
            public void onFailed(final int requestCode, List<String> deniedPermissions) {
                // Only a permanent denial gets the dialog; any other denial makes onFailed return
                // without answering the page.
                if (AndPermission.hasAlwaysDeniedPermission(mActivity, deniedPermissions)) {
                    IOSDialog iosDialog = new IOSDialog();
                    iosDialog.init("请开启相机权限","去开启","取消","相机功能已关闭，您可以通过系统设置重新开启",false);
                    iosDialog.setContentGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                    iosDialog.setListener(new IOSDialog.OnTipsClickListener() {

                        @Override
                        public void onClickOK() {
                            // 跳转到应用详情界面，让用户到权限中开启对应的权限
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));// 注意就是"package",不用改成自己的包名
                            // The settings screen is opened for a result with the same request
                            // code, 10022, that the permission request used.
                            mActivity.startActivityForResult(intent, requestCode);
                        }

                        @Override
                        public void onClickCancel() {
                            CentralToast.showToast(mActivity,"需要此权限才能进行接下来的操作");
                            mActivity.finish();
                        }

                    });
                    iosDialog.showAllowingStateLoss(mActivity.getFragmentManager(),"DILOG_PERMISSION_SETTING");
                }
            }
        }, 10022,"“中银消费金融”想访问您的相机权限","用于上传照片、图像识别以帮助您完成身份识别、业务申请等功能","android.permission.CAMERA");
    }

    /**
     * Desc  手机是否打开了 通知权限
     */
    private boolean isNotificationEnabled(Activity context) {
        boolean isOpened = false;
        try {
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            // Any exception from the lookup is printed, and the method then returns false.
            isOpened = manager.areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpened;
    }

    /**
     * Created with no looper argument, so it binds to the looper of the thread that builds this
     * handler object; every message, whatever its what value, is forwarded to mCallBackFunction.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message paramAnonymousMessage) {
            super.handleMessage(paramAnonymousMessage);
            JSONObject cb = (JSONObject) paramAnonymousMessage.obj;
            BridgeHandlerHelper.handlerSuccess(mCallBackFunction, cb);
        }
    };
}
