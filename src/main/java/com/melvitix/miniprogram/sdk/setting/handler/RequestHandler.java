/*
 * Performs an encrypted HTTP POST for the JS side. handler parses method, url, data and header,
 * derives the url's scheme-host-port origin and looks up a certificate cached for that origin;
 * when none is cached it fetches one from the server, caches it and continues. request posts the
 * body with that certificate, onCallback packs the status, headers and decrypted body into a
 * success reply, and onFail maps network exceptions to error codes. Replies from onCallback,
 * onFail and the invalid-domain branch are switched to the UI thread with runOnUiThread.
 */
package com.melvitix.miniprogram.sdk.setting.handler;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.miniprogram.sdk.bean.CertBean;
import com.melvitix.miniprogram.sdk.http.BaseData;
import com.melvitix.miniprogram.sdk.http.ClientManager;
import com.melvitix.miniprogram.sdk.http.listener.OnCallBack;
import com.melvitix.miniprogram.sdk.http.request.HttpClient;
import com.melvitix.miniprogram.sdk.http.request.ICallBack;
import com.melvitix.miniprogram.sdk.setting.HandlerRegisterManager;
import com.melvitix.miniprogram.sdk.setting.JsCallback;
import com.melvitix.miniprogram.sdk.setting.MINIEngine;
import com.melvitix.miniprogram.sdk.utils.JsonParseUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;
import tech.belnevex.core.jsbridge.LogUtils;

public class RequestHandler extends BaseBridgeHandler {
    /**
     * Only GET is checked by name; any other non-null method string, POST included, takes the
     * encrypted POST path.
     */
    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";

    @Override
    public void handler(String data, CallBackFunction function) {
        String methodName = JsonParseUtils.parseJsonToStr("method",data);
        final String url = JsonParseUtils.parseJsonToStr("url",data);
        final String requestData = JsonParseUtils.parseJsonToStr("data",data);
        String header = JsonParseUtils.parseJsonToStr("header",data);
        final String domain = getDomainByUrl(url);
        LogUtils.d(RequestHandler.class, "methodName:"+methodName+"  url:"+
                url+ "  request:"
                +requestData+"  header:"+header + " domain:" + domain);
        // Certificates are cached per origin, so only the first request to an origin needs the
        // extra lookup round trip.
        CertBean certBean = HandlerRegisterManager.getCertBean(domain);
        if(certBean == null ){//先通过 domain 域名获取证书
            ClientManager.requestCert(domain, new OnCallBack<BaseData>() {
                @Override
                public void onSuccess(BaseData object) {
                    String data = String.valueOf(object);
                    LogUtils.d(RequestHandler.class, "data:"+data);
                    // The code "000000" marks a successful lookup; any other code, or a null
                    // response, is reported as an unconfigured domain with errNo 5005.
                    if(object != null && object.getCode().equals("000000")){
                        CertBean bean = JSON.parseObject(object.getData(),CertBean.class);
                        // The cert is cached before the request so later calls to this origin skip
                        // the lookup.
                        HandlerRegisterManager.putCert(domain,bean);
                        request(url, methodName, bean, header, requestData,function);
                    }else{
                        JSONObject json = new JSONObject();
                        json.put("errMsg", "域名无效，请在开放平台配置");
                        json.put("errNo", 5005);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                function.onCallBack(JsCallback.failed(json));
                            }
                        });
                    }
                }

                @Override
                public void onFailure(String code, String msg, Exception e) {
                    // A failed certificate lookup is reported the same way as a failed request.
                    onFail(e,function);
                }
            });

        }else{
            request(url, methodName, certBean,header, requestData, function);
        }

    }

    /**
     * 通过 url 获取它的 domain
     * @param url url地址
     */
    private String getDomainByUrl(String url){
        Uri uri = Uri.parse(url);
        String path = uri.getScheme() + "://" + uri.getHost();
        int port = uri.getPort();
        if(port!=-1){
            path += ":"+port;
        }
        LogUtils.d(RequestHandler.class, "path"+path);
        return path;
    }

    private void request(String url, String methodName, CertBean certBean,
                         String header, String requestData, final CallBackFunction function){
        // A null method is only logged, so nothing is sent and JS gets no reply; GET is refused
        // with errNo 5006.
        if(methodName != null){
            if(METHOD_GET.equals(methodName)){
                JSONObject json = JsCallback.getJsonObject();
                json.put("errMsg", "不支持GET请求");
                json.put("errNo", 5006);
                function.onCallBack(JsCallback.failed(json));
            }else{
                // The cert, the header string and the raw data string are handed to
                // doPostCertEncrypt, whose two callback methods lead to onFail and onCallback.
                HttpClient.getInstance().doPostCertEncrypt(url,certBean,header,
                        requestData, new ICallBack() {
                            @Override
                            public void onFailed(Call call, IOException e) {
                                onFail(e,function);
                            }

                            @Override
                            public void onSuccess(Call call, Response response) {
                                onCallback(response,certBean,function);
                            }
                        });
            }
        }else{
            LogUtils.e(RequestHandler.class,"request methodName is null");
        }
    }

    /**
     * post 请求的返回方法
     */
    private void onCallback(Response response, CertBean certBean, final CallBackFunction function) {
        // An IOException while reading the body is only logged; the success reply is still sent
        // with whatever fields were filled by then.
        JSONObject result = JsCallback.getJsonObject();
        try {
            // An OkHttp body can be read only once, so it is kept as a string for both logging and
            // decryption.
            String responseData = response.body().string();
            LogUtils.d(RequestHandler.class, "json:"+responseData);
            result.put("statusCode",response.code());
            result.put("statusText", response.message());
            // Headers are grouped as name to list of values, so a header that repeats keeps every
            // value.
            Map<String,List<String>> rawHeaders = new HashMap<>();
            Headers headers = response.headers();
            for (String name : headers.names()) {
                List<String> value = headers.values(name);
                rawHeaders.put(name, value);
            }
            result.put("rawHeaders", rawHeaders);
            // The body is decrypted by the decrypt interface from MINIEngine, using the same cert
            // that the request was posted with.
            String decrypt_response = MINIEngine.getDecryptInterface().decrypt(responseData,certBean);
            LogUtils.d(RequestHandler.class, "decrypt_response:"+decrypt_response);
            result.put("responseText", decrypt_response);
        } catch (IOException e) {
            LogUtils.e(RequestHandler.class,"request callback data decrypt failure!");
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                function.onCallBack(JsCallback.success(result));
            }
        });
    }

    private void onFail(Exception e, final CallBackFunction function) {
        JSONObject result = JsCallback.getJsonObject();
        // ConnectException maps to errNo 5001 and SocketTimeoutException to 5002; anything else, a
        // null exception included, gets 5000.
        if (e instanceof ConnectException) {
            result.put("errMsg", "服务器连接异常");
            result.put("errNo", 5001);
        } else if (e instanceof SocketTimeoutException) {
            result.put("errMsg", "请求超时");
            result.put("errNo", 5002);
        } else {
            result.put("errMsg", "请求失败");
            result.put("errNo", 5000);
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                function.onCallBack(JsCallback.failed(result));
            }
        });
    }
}
