package com.melvitix.iap.jsbridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.ui.CustomCompJSActivity;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.tool.LogU;
import com.elsario.base.user.UserInfo;

import java.util.HashMap;
import java.util.Map;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

/**
 * 证件照片上传 {FileType, SceneType, FileName, BaseFile(Base64)}：先取防重令牌(genTokenJson)，
 * 再以客户号为RefNo上传(FileUpload)；state为上传是否成功，content为服务端返回的RespDataMap
 */
public class PhotoUploadBridgeHandler extends BaseBridgeHandler {

    @Override
    public void handler(String data, final CallBackFunction callBackFunction) {
        LogU.d("调用插件：IdCardPhotosUpLoad");
        final JSONObject photo = JSON.parseObject(data);
        if (photo == null) {
            answer(callBackFunction, false, null);
            return;
        }
        CustomCompJSActivity.showLoading();
        NetWorkUtil.getInstance(mActivity).requestPost("/pmobile/mobile-pcommon.genTokenJson.do", null, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                JSONObject tokenReply = (JSONObject) response;
                if (!"000000".equals(tokenReply.getString("RespCode")) || tokenReply.getString("_tokenName") == null) {
                    CustomCompJSActivity.hideLoading();
                    answer(callBackFunction, false, null);
                    return;
                }
                upload(photo, tokenReply.getString("_tokenName"), callBackFunction);
            }

            @Override
            public void onError(int code, Object errorMsg) {
                CustomCompJSActivity.hideLoading();
                answer(callBackFunction, false, null);
            }
        });
    }

    private void upload(JSONObject photo, String token, final CallBackFunction callBackFunction) {
        Map<String, String> map = new HashMap<>();
        map.put("FileType", photo.getString("FileType"));
        map.put("SceneType", photo.getString("SceneType"));
        map.put("FileName", photo.getString("FileName"));
        map.put("BaseFile", photo.getString("BaseFile"));
        map.put("RefNo", UserInfo.getInstance().getCifSeq());
        map.put("_tokenName", token);
        NetWorkUtil.getInstance(mActivity).requestPost("/pmobile/mobile-ploan.FileUpload.do", map, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                CustomCompJSActivity.hideLoading();
                JSONObject reply = (JSONObject) response;
                answer(callBackFunction, "000000".equals(reply.getString("RespCode")), reply.getJSONObject("RespDataMap"));
            }

            @Override
            public void onError(int code, Object errorMsg) {
                CustomCompJSActivity.hideLoading();
                answer(callBackFunction, false, null);
            }
        });
    }

    private static void answer(CallBackFunction callBackFunction, boolean uploaded, JSONObject content) {
        JSONObject result = new JSONObject();
        result.put("state", uploaded);
        result.put("content", content);
        BridgeHandlerHelper.handlerSuccess(callBackFunction, result);
    }
}
