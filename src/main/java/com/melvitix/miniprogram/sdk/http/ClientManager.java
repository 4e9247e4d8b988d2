/*
 * Builds JSON request bodies for the mini-program backend (SDK authentication, program list,
 * detail, version detail, certificate, menu lookup and QR scan) and sends each one through the
 * shared HttpClient. Each public method fills a JSONObject with its arguments, takes its URL from
 * Contacts and passes both to requestPost, which turns the result into a call on the given
 * OnCallBack. success parses a 2xx body into BaseData. It reports a non-2xx status, an unparseable
 * body or a body read error as onFailure with the HTTP status code. fail reports transport errors
 * under the fixed code 1003. The class keeps no state, so the requests may be made in any order.
 */
package com.melvitix.miniprogram.sdk.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.miniprogram.sdk.common.Contacts;
import com.melvitix.miniprogram.sdk.http.listener.OnCallBack;
import com.melvitix.miniprogram.sdk.http.request.HttpClient;
import com.melvitix.miniprogram.sdk.http.request.ICallBack;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import tech.belnevex.core.jsbridge.LogUtils;

public class ClientManager {

    /**
     * SDK认证
     */
    public static void requestAuth(String sdkKey, String bundleId, final OnCallBack<BaseData> back) {
        JSONObject authParam = new JSONObject();
        authParam.put("sdkKey", sdkKey);
        authParam.put("bundleId", bundleId);
        // sdkKey不写入日志
        LogUtils.d("ClientManager", "url:" + Contacts.getAuthorUrl() + "  bundleId:" + bundleId);
        requestPost(Contacts.getAuthorUrl(), authParam, "1001", "SDK认证失败", back);
    }

    public static void requestList(String appSeq, List<Map<String, String>> clientGrayDataList,String userId,String hotKey, final OnCallBack<BaseData> back) {
        JSONObject listParam = new JSONObject();
        listParam.put("appSeq", appSeq);
        listParam.put("clientGrayDataList", clientGrayDataList);
        listParam.put("userId", userId);
        listParam.put("hotKey",hotKey);
        // The whole parameter object, including userId and hotKey, goes to the debug log, unlike
        // requestAuth, which logs only the URL and bundleId.
        LogUtils.d("ClientManager", "url: " + Contacts.getListUrl() + "  listParam:" + listParam);
        requestPost(Contacts.getListUrl(), listParam, "1002", "获取小程序列表失败", back);
    }

    public static void requestDetail(String appSeq, List<Map<String, String>> clientGrayDataList, String procSeq, String userId, OnCallBack back) {
        JSONObject detailParam = new JSONObject();
        detailParam.put("appSeq", appSeq);
        detailParam.put("clientGrayDataList", clientGrayDataList);
        detailParam.put("procSeq", procSeq);
        detailParam.put("userId", userId);
        LogUtils.d("ClientManager", "url:" + Contacts.getDetailUrl() + " params:" + detailParam);
        // Passes empty code and message strings to requestPost, as the version-detail, certificate
        // and menu requests do.
        requestPost(Contacts.getDetailUrl(), detailParam, "", "", back);
    }

    /**
     * 查询版本详情
     *
     * @param appSeq
     * @param procSeq
     * @param codeType
     * @param procVersionSeq
     * @param userId
     * @param back
     */
    public static void requestVersionDetail(String appSeq, String procSeq, String codeType, String procVersionSeq, String userId, final OnCallBack<BaseData> back) {
        JSONObject versionDetailParam = new JSONObject();
        versionDetailParam.put("codeType", codeType);
        versionDetailParam.put("appSeq", appSeq);
        versionDetailParam.put("procSeq", procSeq);
        versionDetailParam.put("userId", userId);
        versionDetailParam.put("procVersionSeq", procVersionSeq);
        requestPost(Contacts.getVersionDetailUrl(), versionDetailParam, "", "", back);
    }

    /**
     * 请求证书
     *
     * @param dns
     * @param back
     */
    public static void requestCert(String dns, final OnCallBack<BaseData> back) {
        JSONObject certParam = new JSONObject();
        certParam.put("dns", dns);
        requestPost(Contacts.getCertUrl(), certParam, "", "", back);
    }

    public static void getProcForMenu(String appSeq, String procSeq, OnCallBack<BaseData> back) {
        JSONObject param = new JSONObject();
        param.put("appSeq", appSeq);
        param.put("procSeq", procSeq);
        requestPost(Contacts.getProcForMenu(), param, "", "", back);
    }

    //扫一扫
    public static void requestScan(String appSeq, String qrCode, final OnCallBack<BaseData> back) {
        JSONObject scanParam = new JSONObject();
        scanParam.put("appSeq", appSeq);
        scanParam.put("qrCode", qrCode);
        requestPost(Contacts.getScanResultUrl(), scanParam, "1005", "二维码校验失败", back);
    }

    /**
     * 公共post请求
     *
     * @param url
     * @param param
     * @param code
     * @param msg
     * @param callBack
     */
    private static void requestPost(final String url, final JSONObject param,
                                    final String code, final String msg, final OnCallBack<BaseData> callBack) {
        // The outcome reaches callBack only through the two ICallBack methods below; requestPost
        // itself returns nothing.
        HttpClient.getInstance().doPost(url, param, new ICallBack() {
            @Override
            public void onFailed(Call call, IOException e) {
                LogUtils.d("ClientManager", "response fail:" + e);
                // No HTTP response exists here, so the failure carries a fixed code and message
                // instead of a status.
                fail(e, callBack);
            }

            @Override
            public void onSuccess(Call call, Response response) {
                // Responses with any HTTP status, error statuses included, arrive here; success
                // chooses between onSuccess and onFailure.
                success(response, code, msg, callBack);
            }
        });
    }

    private static void success(final Response response, final String code, final String msg, final OnCallBack<BaseData> back) {
        try {
            // The body is read before the status check so its text can be logged and, for a
            // non-2xx reply, carried as the exception message; an OkHttp body can be read only
            // once, so jsonString is the only copy.
            String jsonString = response.body().string();
            LogUtils.d("ClientManager", "response success:" + jsonString);
            if (response.isSuccessful()) {
                BaseData data;
                try {
                    // A 2xx body that does not parse into BaseData throws JSONException and is
                    // reported as a failure with the HTTP status, e.g. code "200".
                    data = JSON.parseObject(jsonString, BaseData.class);
                } catch (JSONException e) {
                    back.onFailure(response.code() + "", response.message(), e);
                    return;
                }
                back.onSuccess(data);
            } else {
                // A status of 500, for example, gives onFailure("500", the response message, an
                // Exception whose message is the body text).
                back.onFailure(response.code() + "", response.message(), new Exception(jsonString));
            }
        } catch (IOException e) {
            // Reading the body can fail after the headers have arrived, so the status line is
            // still available for the report.
            back.onFailure(response.code() + "", response.message(), e);
        }
    }

    private static void fail(Exception e, OnCallBack back) {
        // Every endpoint gets the same code and message here; only the exception tells the
        // transport errors apart.
        back.onFailure("1003", "服务响应异常", e);
    }
}
