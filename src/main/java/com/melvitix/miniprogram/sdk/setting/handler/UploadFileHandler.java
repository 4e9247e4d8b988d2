/*
 * Uploads a local file on behalf of the page. handler reads url, filePath, name, header and
 * formData from the JSON data, then looks up a CertBean for the URL's scheme-host-port domain. A
 * bean already held by HandlerRegisterManager is used directly; otherwise
 * ClientManager.requestCert fetches one and caches it before upload runs. upload passes everything
 * to HttpClient.uploadFile and turns its outcome into a success or failed JsCallback result. Each
 * result reaches function through mActivity.runOnUiThread. Network errors map to errNo 5001
 * (connect), 5002 (timeout) or 5000 (any other).
 */
package com.melvitix.miniprogram.sdk.setting.handler;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.miniprogram.sdk.bean.CertBean;
import com.melvitix.miniprogram.sdk.http.BaseData;
import com.melvitix.miniprogram.sdk.http.ClientManager;
import com.melvitix.miniprogram.sdk.http.listener.OnCallBack;
import com.melvitix.miniprogram.sdk.http.request.HttpClient;
import com.melvitix.miniprogram.sdk.http.request.ICallBack;
import com.melvitix.miniprogram.sdk.http.request.ResponseExceptionInfo;
import com.melvitix.miniprogram.sdk.setting.HandlerRegisterManager;
import com.melvitix.miniprogram.sdk.setting.JsCallback;
import com.melvitix.miniprogram.sdk.utils.JsonParseUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;
import tech.belnevex.core.jsbridge.LogUtils;

/**
 * @describe 上传文件
 */
public class UploadFileHandler extends BaseBridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        LogUtils.d(UploadFileHandler.class, "data:" + data);
        String url = JsonParseUtils.parseJsonToStr("url", data);
        String filePath = JsonParseUtils.parseJsonToStr("filePath", data);
        String name = JsonParseUtils.parseJsonToStr("name", data);
        int timeout = JsonParseUtils.parseJsonToInt("timeout", data);
        JSONObject headerJson = JsonParseUtils.parseJsonToObj("header", data);
        JSONObject paramJson = JsonParseUtils.parseJsonToObj("formData", data);

        // With an empty url nothing is uploaded and function is never called, so the page gets no
        // reply.
        if (!TextUtils.isEmpty(url)) {
            // Certificates are cached per domain, so two URLs with the same scheme, host and port
            // share one CertBean.
            String domainByUrl = getDomainByUrl(url);
            CertBean certBean = HandlerRegisterManager.getCertBean(domainByUrl);
            if(certBean==null){
                ClientManager.requestCert(domainByUrl, new OnCallBack<BaseData>() {
                    @Override
                    public void onSuccess(BaseData response) {
                        // Only a response whose code equals "000000" counts as success. A null
                        // response or any other code reports errNo 5005, telling the page the
                        // domain is not configured.
                        if (response != null && response.getCode().equals("000000")) {
                            CertBean certBean = JSON.parseObject(response.getData(), CertBean.class);
                            // The bean is cached only when its cert is non-empty, so a domain
                            // without one is requested again on the next call. This upload still
                            // proceeds with the fetched bean either way.
                            if(!TextUtils.isEmpty(certBean.getCert())){
                                HandlerRegisterManager.putCert(domainByUrl,certBean);
                            }
                            upload(url,filePath,name,headerJson,paramJson,certBean,function);
                        } else {
                            JSONObject jsonObject = JsCallback.getJsonObject();
                            jsonObject.put("errMsg", "域名无效，请在开放平台配置");
                            jsonObject.put("errNo", 5005);
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    function.onCallBack(JsCallback.failed(jsonObject));
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg, Exception e) {
                        // This uses the same mapping as onFailed in upload: ConnectException gives
                        // 5001, SocketTimeoutException gives 5002, and anything else gives 5000,
                        // including a null exception, since instanceof is false for null.
                        JSONObject jsonObject = JsCallback.getJsonObject();
                        if (e instanceof ConnectException) {
                            jsonObject.put("errMsg", "服务器连接异常");
                            jsonObject.put("errNo", 5001);
                        } else if (e instanceof SocketTimeoutException) {
                            jsonObject.put("errMsg", "请求超时");
                            jsonObject.put("errNo", 5002);
                        } else {
                            jsonObject.put("errMsg", "请求失败");
                            jsonObject.put("errNo", 5000);
                        }
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                function.onCallBack(JsCallback.failed(jsonObject));
                            }
                        });
                    }
                });
            }else {
                upload(url,filePath,name,headerJson,paramJson,certBean,function);
            }
        }
    }

    private String getDomainByUrl(String newUrl) {
        Uri uri = Uri.parse(newUrl);
        String uriStr =String.valueOf(uri);
        String host = uri.getHost();
        int port = uri.getPort();
        String path = uri.getPath();
        String scheme = uri.getScheme();
        String authory = uri.getAuthority();
        LogUtils.d(RequestHandler.class, "url:" + newUrl + " uri:" + uriStr
                + " host:" + host + "  port:" + port  + " path:" + path
                 + " scheme:" + scheme  + "  author:" + authory);

        String domain = uri.getScheme() + "://" + uri.getHost();
        int port1 = uri.getPort();
        if (port1 != -1) {
            domain = domain + ":" + port1;
        }
        return domain;
    }

    /**
     * Starts the upload through HttpClient and translates its callbacks into bridge results.
     * certBean may come straight from requestCert even when its cert is empty.
     */
    private void upload(String url, String filePath, String name, JSONObject headerJson, JSONObject paramJson, CertBean certBean, CallBackFunction function){
        HttpClient.getInstance().uploadFile(url, filePath, name, headerJson, paramJson,certBean,(new ICallBack() {
            @Override
            public void onFailed(Call call, IOException e) {
                JSONObject jsonObject = JsCallback.getJsonObject();
                if (e instanceof ConnectException) {
                    jsonObject.put("errMsg", "服务器连接异常");
                    jsonObject.put("errNo", 5001);
                } else if (e instanceof SocketTimeoutException) {
                    jsonObject.put("errMsg", "请求超时");
                    jsonObject.put("errNo", 5002);
                } else {
                    jsonObject.put("errMsg", "请求失败");
                    jsonObject.put("errNo", 5000);
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        function.onCallBack(JsCallback.failed(jsonObject));
                    }
                });
            }

            @Override
            public void onSuccess(Call call, Response response) {
                JSONObject jsonObject = JsCallback.getJsonObject();
                // Any 2xx status is a success. The body is only parsed when Content-Type contains
                // application/json.
                if (response.isSuccessful()) {
                    //判断返回文件类型
                    Headers headers = response.headers();
                    // This stays empty when the header is missing, so the json check below fails
                    // and data becomes an empty map.
                    String content_type = "";
                    if(headers.names().contains("Content-Type")){
                        content_type = headers.get("Content-Type");
                    }

                    //json
                    try {
                        Map map = new HashMap();
                        // Any other content type, such as text/plain, still succeeds but returns
                        // data as {} without reading the body.
                        if(content_type.contains("application/json")){
                            map = JSON.parseObject(response.body().string(), Map.class);
                        }
                        jsonObject.put("data",map);
                    } catch (IOException e) {
                        onFailed(call, e);
                        return;
                    }

                    mActivity.runOnUiThread(new Runnable() {
                        @Override

                        public void run() {
                            function.onCallBack(JsCallback.successNoData(jsonObject));
                        }
                    });
                }else{
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // setErrorInfoToJs builds the error payload with errNo 6001 from the
                            // response. If it throws, the page still gets a bare failed result
                            // rather than no reply.
                            try {
                                function.onCallBack(JsCallback.failed(ResponseExceptionInfo.setErrorInfoToJs(response, 6001, "上传失败")));
                            } catch (Exception e) {
                                function.onCallBack(JsCallback.failed());
                            }
                        }
                    });
                }
            }
        }));
    }
}
