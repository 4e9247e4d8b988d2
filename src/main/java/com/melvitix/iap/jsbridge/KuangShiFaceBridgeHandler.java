/*
 * Runs a face liveness check for the web page in network-bound stages. Once the camera permission
 * is granted, the request's ProductCode, LiveCheckType and Scene go to a liveness endpoint that
 * returns a bizToken and a sequence number; MegLiveHelper runs detection with that token, and its
 * result is posted to a callback endpoint, which may return a videoKey that starts a file upload.
 * The first response's data map and the JS callback are kept in fields so the later asynchronous
 * stages can reply.
 */
package com.melvitix.iap.jsbridge;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miravex.tencentface.MegLiveHelper;
import com.melvitix.iap.ui.CustomCompJSActivity;
import com.yanzhenjie.permission.PermissionListener;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.tool.AndPermissionUtil;
import com.elsario.base.tool.LogU;
import com.elsario.base.view.CentralToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

public class KuangShiFaceBridgeHandler extends BaseBridgeHandler {

    /**
     * Holds RespDataMap from the first request; the second stage returns it as content when no
     * videoKey comes back, when the code is not a success, or on a network error. It is
     * overwritten on every successful first request.
     */
    private JSONObject strRespDataMap;//返回参数
    private static final String ALERT_TITLE = "“中银消费金融”想访问您的相机";
    private static final String ALERT_MSG = "用于上传照片、图像识别以帮助您完成身份识别、业务申请等功能";
    /**
     * Replaced on each call, so if a second call starts before the first finishes, replies from
     * both chains go to the newer callback.
     */
    private CallBackFunction mCallBackFunction;

    /**
     * Asks for the camera permission with request code 10022 and a rationale dialog; only after it
     * is granted is the data parsed and the first request sent. A denial shows a toast and
     * finishes the activity without replying.
     */
    @Override
    public void handler(String data, CallBackFunction callBackFunction) {

        LogU.d("调用插件：megviiFace" + " s:" +data);
        mCallBackFunction = callBackFunction;
        AndPermissionUtil.requestPermission(mActivity, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                // Any exception here, such as data that is not a JSON object, is caught and
                // ignored, so the web page gets no reply.
                try {
                    final JSONObject s = (JSONObject) JSON.parse(data);
                    String ProductCode = s.getString("ProductCode");
                    String LiveCheckType = s.getString("LiveCheckType");
                    String Scene = s.getString("Scene");
                    qryDate(mActivity, ProductCode, LiveCheckType, Scene);
                } catch (Exception e){
                }

            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                CentralToast.showToast(mActivity,"需要此权限才能进行接下来的操作");
                mActivity.finish();
            }
        }, 10022, ALERT_TITLE, ALERT_MSG, Manifest.permission.CAMERA);
    }


    /**
     * Loading shown here stays up during detection and is hidden by the second request; a network
     * error or a non-success RespCode hides it and sends no callback.
     */
    private void qryDate(final Context context, final String ProductCode, final String LiveCheckType, final String Scene) {
        // Values are sent as read; a field missing from the data is put into the map as null.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("LiveCheckType", LiveCheckType);
        paramsMap.put("ProductCode", ProductCode);
        paramsMap.put("Scene", Scene);
        CustomCompJSActivity.showLoading();
        NetWorkUtil.getInstance(context).requestPost("/pmobile/mobile-ploan.AppLivenessDetec.do", paramsMap,
                new NetWorkUtil.ResultCallBack() {

                    @Override
                    public void onSuccess(Object response) {
                        JSONObject body = (JSONObject) response;
                        // Success is the exact string "000000"; a missing RespCode counts as
                        // failure.
                        if ("000000".equals(body.getString("RespCode"))) {
                            JSONObject jsonObject = body.getJSONObject("RespDataMap");
                            // Stored before detection starts so doCallBack's fallback replies can
                            // return it.
                            strRespDataMap = jsonObject;
                            String bizToken = jsonObject.getString("bizToken");
                            // Declared final so the detection callback can pass it on to
                            // doCallBack as KsBizSeqNo.
                            final String ksBizSeqNo = jsonObject.getString("ksBizSeqNo");

                            MegLiveHelper.getInstance().startDetect(context, bizToken, new MegLiveHelper.KSFaceResultCallBack() {
                                @Override
                                public void onSuccess(Object responseSuccess) {
                                    // The detection result's toString becomes RespText, and
                                    // Successed is always the string "true" on this path.
                                    doCallBack(context, ProductCode, LiveCheckType, Scene, responseSuccess.toString(), "true", ksBizSeqNo);
                                }
                                @Override
                                public void onError(Object errorMsg) {
                                    CustomCompJSActivity.hideLoading();
                                    LogU.d("AppLivenessDetec：" + " ---errorMsg:" + errorMsg.toString());
                                    JSONObject resultJson = new JSONObject();
                                    resultJson.put("state", false);
                                    resultJson.put("content","");
                                    BridgeHandlerHelper.handlerSuccess(mCallBackFunction, resultJson);
                                }
                            });
                        } else {
                            CustomCompJSActivity.hideLoading();
                            CentralToast.showToast(mActivity, body.getString("RespMessage"));
                        }
                    }

                    @Override
                    public void onError(int code, Object errorMsg) {
                        CustomCompJSActivity.hideLoading();
                        LogU.d("onError：" + "code:" + code + " ---errorMsg:" + errorMsg.toString());
                    }
                });
    }

    /**
     * Reports the detection outcome to the callback endpoint with the first stage's fields plus a
     * fixed device type and SDK version string. Every outcome of this request replies with state
     * true: content is the first response's map unless a videoKey comes back, in which case the
     * second response's map is sent once the upload ends.
     */
    private void doCallBack(final Context context, final String ProductCode, final String LiveCheckType,
                            final String Scene, final String RespText, final String Successed, final String KsBizSeqNo) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("LiveCheckType", LiveCheckType);
        paramsMap.put("ProductCode", ProductCode);
        paramsMap.put("Scene", Scene);
        paramsMap.put("DeviceType", "Android");
        paramsMap.put("SdkVersion", "5.7.14");
        paramsMap.put("RespText", RespText);
        paramsMap.put("Successed", Successed);
        paramsMap.put("KsBizSeqNo", KsBizSeqNo);
        NetWorkUtil.getInstance(context).requestPost("/pmobile/mobile-ploan.AppFaceCallback.do", paramsMap,
                new NetWorkUtil.ResultCallBack() {

                    @Override
                    public void onSuccess(Object response) {
                        // Loading is hidden as soon as this response arrives, before any upload,
                        // so an upload runs without the indicator.
                        CustomCompJSActivity.hideLoading();
                        JSONObject body = (JSONObject) response;
                        if ("000000".equals(body.getString("RespCode"))) {
                            JSONObject jsonObject = body.getJSONObject("RespDataMap");
                            String videoKey = jsonObject.getString("videoKey");
                            // TextUtils.isEmpty treats null and "" alike, so a missing videoKey
                            // also skips the upload.
                            if (TextUtils.isEmpty(videoKey)) {
                                JSONObject resultJson = new JSONObject();
                                resultJson.put("state", true);
                                resultJson.put("content",strRespDataMap);
                                BridgeHandlerHelper.handlerSuccess(mCallBackFunction, resultJson);
                            } else {
                                // Held in a final local so the upload callbacks return this second
                                // response's map rather than strRespDataMap.
                                final JSONObject respDataMap = jsonObject;
                                LogU.d("videoKey:" + videoKey);
                                MegLiveHelper.getInstance().upLoadFile(context, videoKey, KsBizSeqNo, new MegLiveHelper.UploadResultCallBack() {
                                    @Override
                                    public void onSuccess(Object responseSuccess) {
                                        JSONObject resultJson = new JSONObject();
                                        resultJson.put("state", true);
                                        resultJson.put("content",respDataMap);
                                        BridgeHandlerHelper.handlerSuccess(mCallBackFunction, resultJson);
                                    }

                                    // An upload error produces the same reply as a successful
                                    // upload, so the page cannot tell the two apart.
                                    @Override
                                    public void onError(Object errorMsg) {
                                        JSONObject resultJson = new JSONObject();
                                        resultJson.put("state", true);
                                        resultJson.put("content",respDataMap);
                                        BridgeHandlerHelper.handlerSuccess(mCallBackFunction, resultJson);
                                    }
                                });
                            }
                        } else {
                            JSONObject resultJson = new JSONObject();
                            resultJson.put("state", true);
                            resultJson.put("content",strRespDataMap);
                            BridgeHandlerHelper.handlerSuccess(mCallBackFunction, resultJson);
                        }
                    }

                    @Override
                    public void onError(int code, Object errorMsg) {
                        CustomCompJSActivity.hideLoading();
                        LogU.d("onError：" + "code:" + code + " ---errorMsg:" + errorMsg.toString());
                        JSONObject resultJson = new JSONObject();
                        resultJson.put("state", true);
                        resultJson.put("content",strRespDataMap);
                        BridgeHandlerHelper.handlerSuccess(mCallBackFunction, resultJson);
                    }
                });
    }
}
