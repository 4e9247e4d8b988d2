/*
 * Prepares the address and JSON body for a push-server request, and posts such data on the calling
 * thread. getFetchInterface only builds the url and body and hands them to a callback. uploadData
 * takes a url and body, checks the context, the inputs and the network, and then posts through
 * RequestUtils, choosing the plain or TLS path by scheme. Server responses are only logged.
 */
package com.melvitix.sdk.push.network;

import android.content.Context;
import android.text.TextUtils;

import com.melvitix.sdk.push.callback.OnFetchCallback;
import com.melvitix.sdk.push.core.PushBaseContext;
import com.melvitix.sdk.push.core.PushCoreManage;
import com.melvitix.sdk.push.tools.JsonConvertTools;
import com.melvitix.sdk.push.tools.NetworkTools;
import com.melvitix.sdk.push.tools.PushLogTools;

import java.util.HashMap;

/**
 * 数据上传，
 */
public class UploadManage {
    private static final String TAG = "UploadManage";

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily and once, with class loading making this thread-safe.
     */
    private static class UploadManageHolder {
        private static final UploadManage uploadManageHolder = new UploadManage();
    }

    public static UploadManage getInstance() {
        return UploadManageHolder.uploadManageHolder;
    }

    /**
     * 生成请求数据并回调
     *
     * @param portNum
     * @param jsonData
     * @param onFetchCallback
     */
    public void getFetchInterface(int portNum, HashMap<String, Object> jsonData, OnFetchCallback onFetchCallback) {
        // Strips null entries through JsonConvertTools before the map is turned into JSON.
        JsonConvertTools.removeNulls(jsonData);
        String url = "";
        String postStr = "";
        switch (portNum) {
            // Only this port number (the token upload to the push server's user registry) produces
            // an address and a body. Every other value yields "", and the callback still fires
            // with those empty strings.
            case 1048577:// 仅此类型生成请求数据，其余为空
                // The path is appended directly to the server address, so that address must
                // already end in a slash.
                url = PushCoreManage.getInstance().getServerUrl() + "push/msgAppUser/manage";
                postStr = JsonConvertTools.convertJsonString(jsonData);
                break;
            default:
        }
        PushLogTools.i(TAG, "post data : " + postStr);
        // With a null callback, the prepared data is only logged.
        if (onFetchCallback != null) {
            onFetchCallback.onFetch(url, postStr);
        }
    }

    /**
     * 上传数据
     *
     * @param context
     * @param url  url
     * @param data data
     */
    public void uploadData(Context context, String url, String data) {
        // A null context falls back to the application context held by PushBaseContext; if that is
        // also null, nothing is sent.
        if (context == null) {
            context = PushBaseContext.getInstance().getApplicationContext();
        }
        if (context != null) {
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(data)) {
                // Without a network connection the upload is dropped, not queued.
                if (NetworkTools.isNetworkAvailable(context)) {
                    encryptData(context, url, data);
                } else {
                    PushLogTools.w(TAG, "upload data network un link");
                }
            } else {
                PushLogTools.w(TAG, "upload to service url or data is empty ");
            }
        } else {
            PushLogTools.w(TAG, "upload data context is empty");
        }
    }

    /**
     * 直接发送数据，不做加密
     *
     * @param context
     * @param data
     */
    private void encryptData(Context context, String service, String data) {
        // Passes the data unchanged to sendRequest.
        sendRequest(context, service, data);
    }

    private void sendRequest(Context context, String service, String data) {
        try {
            String response = "";
            if (service.startsWith("http://")) {
                response = RequestUtils.postRequest(service, data, null);
            } else {
                response = RequestUtils.postRequestHttps(context, service, data, null);
            }
            PushLogTools.i(TAG, "get service response : " + response);
        } catch (Exception e) {
            PushLogTools.e(TAG, "");
        }

    }


}
