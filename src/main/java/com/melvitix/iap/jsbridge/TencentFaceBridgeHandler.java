/*
 * Runs a face liveness check for the web page in three steps: the CAMERA permission, then a POST
 * to the liveness endpoint that returns order and signature data, then the WbCloudFaceHelper face
 * service opened with that data. A successful face result is reported to the callback endpoint,
 * and that request's answer or failure produces the page reply. The liveness data is kept in
 * strRespDataMap so later replies can fall back on it. The loading indicator is shown before each
 * request and hidden in its response handlers.
 */
package com.melvitix.iap.jsbridge;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.ui.CustomCompJSActivity;
import com.melvitix.iap.utils.WbCloudFaceHelper;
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

public class TencentFaceBridgeHandler extends BaseBridgeHandler {
    private static final String ALERT_TITLE = "“示例应用”想访问您的相机";
    private static final String ALERT_MSG = "用于上传照片、图像识别以帮助您完成身份识别、业务申请等功能";

    private CallBackFunction mCallBackFunction;
    /**
     * Holds the RespDataMap from the liveness request, with appOrderNo added. It is null until
     * that request succeeds, and it is the reply content when the face service fails or the
     * callback request does not return "000000".
     */
    private JSONObject strRespDataMap;

    @Override
    public void handler(final String data, CallBackFunction callBackFunction) {
        mCallBackFunction = callBackFunction;
        LogU.d("调用插件：tencentFace s:" + data);
        AndPermissionUtil.requestPermission(mActivity, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                try {
                    // A malformed payload or failed cast is caught below with nothing done, so the
                    // page gets no reply. Missing keys come back from getString as null and are
                    // passed on as null.
                    JSONObject obj = (JSONObject) JSON.parse(data);
                    String ProductCode = obj.getString("ProductCode");
                    String LiveCheckType = obj.getString("LiveCheckType");
                    String Scene = obj.getString("Scene");
                    qryDate(mActivity, ProductCode, LiveCheckType, Scene);
                } catch (Exception e) {

                }

            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                // Any denial, permanent or not, shows a toast and closes the host activity.
                CentralToast.showToast(mActivity, "需要此权限才能进行接下来的操作");
                mActivity.finish();
            }
        }, 10022, ALERT_TITLE, ALERT_MSG, "android.permission.CAMERA");
    }

    /**
     * Sends the page's three values as form fields. On RespCode "000000" it opens the face
     * service; otherwise it shows the server's RespMessage. In that case, and on a network error,
     * the page gets no reply.
     */
    private void qryDate(Context context, String ProductCode, String LiveCheckType, String Scene) {
        Map<String, String> map = new HashMap<>();
        map.put("ProductCode", ProductCode);
        map.put("LiveCheckType", LiveCheckType);
        map.put("Scene", Scene);
        CustomCompJSActivity.showLoading();
        NetWorkUtil.getInstance(context).requestPost("/pmobile/mobile-ploan.AppLivenessDetec.do", map, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                CustomCompJSActivity.hideLoading();
                JSONObject obj = (JSONObject) response;
                String respCode = obj.getString("RespCode");
                if ("000000".equals(respCode)) {
                    JSONObject RespDataMap = obj.getJSONObject("RespDataMap");
                    // This is the same object as RespDataMap, so putting appOrderNo, a copy of
                    // orderNo, also adds it to the data the later replies fall back on.
                    strRespDataMap = RespDataMap;
                    String orderNo = RespDataMap.getString("orderNo");
                    strRespDataMap.put("appOrderNo", orderNo);
                    RespDataMap.getString("bizToken");
                    RespDataMap.getString("ksBizSeqNo");
                    String faceId = RespDataMap.getString("faceId");
                    String nonceSign = RespDataMap.getString("nonceSign");//获取的签名
                    String nonce = RespDataMap.getString("nonce");
                    String userId = RespDataMap.getString("userId");

                    // userId, faceId, orderNo, nonce and nonceSign all come from the liveness
                    // response, and any missing key reaches the helper as null.
                    WbCloudFaceHelper.getInstance().openCloudFaceService(context, userId, faceId, orderNo, nonce, nonceSign, new WbCloudFaceHelper.FaceResultCallBack() {
                        @Override
                        public void onSuccess(Object response) {
                            String content = JSON.toJSONString(response);
                            // Success is passed as the string "true", with the serialized face
                            // result as RespText and an empty Domain.
                            doCallBack(context, ProductCode, LiveCheckType, Scene, content, "true", orderNo, "");
                        }

                        @Override
                        public void onError(Object errorMsg) {
                            // A face service error is replied directly with state false and the
                            // stored liveness data, and the callback endpoint is not called.
                            JSONObject obj = new JSONObject();
                            obj.put("state", false);
                            obj.put("content", strRespDataMap);
                            BridgeHandlerHelper.handlerSuccess(mCallBackFunction, obj);
                        }
                    });

                } else {
                    CentralToast.showToast(mActivity, obj.getString("RespMessage"));
                }
            }

            @Override
            public void onError(int code, Object errorMsg) {
                LogU.d("onError：code:" + code + "---errorMsg:" + errorMsg.toString());
                CustomCompJSActivity.hideLoading();
            }
        });

    }

    /**
     * 回调服务器，返回流程结束信息
     */
    private void doCallBack(Context context, String ProductCode, String LiveCheckType, String Scene, String RespText, String Successed, String OrderNo, String Domain) {
        // Reports the face result to the server with DeviceType fixed to Android and SdkVersion
        // empty. The page reply waits for this request's answer.
        CustomCompJSActivity.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("ProductCode", ProductCode);
        map.put("LiveCheckType", LiveCheckType);
        map.put("Scene", Scene);
        map.put("DeviceType", "Android");
        map.put("SdkVersion", "");
        map.put("RespText", RespText);
        map.put("Successed", Successed);
        map.put("OrderNo", OrderNo);
        map.put("Domain", Domain);
        NetWorkUtil.getInstance(context).requestPost("/pmobile/mobile-ploan.AppFaceCallback.do", map, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                CustomCompJSActivity.hideLoading();
                JSONObject obj = (JSONObject) response;
                String respCode = obj.getString("RespCode");
                // state is true in all three outcomes and only content differs: the server's
                // RespDataMap on "000000", otherwise the stored liveness data.
                if ("000000".equals(respCode)) {
                    JSONObject RespDataMap = obj.getJSONObject("RespDataMap");

                    JSONObject reply = new JSONObject();
                    reply.put("state", true);
                    reply.put("content", RespDataMap);
                    BridgeHandlerHelper.handlerSuccess(mCallBackFunction, reply);
                } else {
                    JSONObject reply = new JSONObject();
                    reply.put("state", true);
                    reply.put("content", strRespDataMap);
                    BridgeHandlerHelper.handlerSuccess(mCallBackFunction, reply);
                }

            }

            @Override
            public void onError(int code, Object errorMsg) {
                LogU.d("onError：code:" + code + "---errorMsg:" + errorMsg.toString());
                CustomCompJSActivity.hideLoading();
                // A network failure still replies with state true and the stored liveness data,
                // after hiding the loading indicator.
                JSONObject obj = new JSONObject();
                obj.put("state", true);
                obj.put("content", strRespDataMap);
                BridgeHandlerHelper.handlerSuccess(mCallBackFunction, obj);
            }
        });
    }

}
