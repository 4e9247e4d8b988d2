/*
 * Handles the reply to an encrypted POST. The body is decrypted with the same AES key used for the
 * request, parsed as a base bean, and turned into a success or error callback, with each outcome
 * logged under the request URL. Transport errors, and failures while decrypting or parsing, are
 * reported to the business callback as generic network or HTTP errors.
 */
package com.altevan;

import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.bean.FHBaseBean;
import com.altevan.fhcommon.bean.FHContents;
import com.altevan.fhcommon.bean.FHLog;
import com.altevan.fhcommon.bean.GsonUtil;
import com.altevan.fhcommon.okhttp.callback.StringCallback;
import com.altevan.fhcommon.params.FHCommonParams;
import com.altevan.fhcommon.utils.CryptoUtil;

import okhttp3.Call;

public class FHSafeStringCallBack extends StringCallback {

    private FHBusiCallBack busiCallBack;
    private String key = "";
    private String url = "";


    public FHSafeStringCallBack(String url, String key, FHBusiCallBack busiCallBack) {
        this.key = key;
        this.url = url;
        this.busiCallBack = busiCallBack;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        addError(e.toString() + "");
        addBusiError(FHContents.getFhLiveInternetAbnormal());

    }

    @Override
    public void onResponse(String response, int id) {
        try {

            // A reply whose raw text contains 40086 anywhere is dropped with no callback and no
            // log entry.
            if (response.contains("40086")) {
                return;
            }

            String data = CryptoUtil.aesDecrypt(key, response);
            FHBaseBean baseBean = GsonUtil.getBean(data, FHBaseBean.class);
            // Success requires an errcode of exactly 0; onSuccess receives the decrypted text, not
            // the bean.
            if (baseBean != null && baseBean.getErrcode().equals("0")) {
                if (FHCommonParams.isDebugLog()) {
                    addEvent(data);
                } else {
                    addEvent("请求成功");
                }

                addBusiSuccess(String.valueOf(data));

                return;
            }

            // A null bean throws here and is caught, then reported as an HTTP error; an error
            // message containing the Chinese word for repeated ends quietly, with no callback.
            if (baseBean.getErrMsg().contains("重复")) {
                return;
            }

            addError(data);
            addBusiError(baseBean.getErrMsg() + "(" + baseBean.getErrcode() + ")");
        } catch (Exception e) {
            addError(e.toString() + url);
            addBusiError(FHContents.getFhLiveHttpError());

        }
    }

    private void addError(String content) {
        FHLog.addLog("[服务器交互] [error] " + getUrl() + "：" + content);
    }

    private void addEvent(String content) {
        FHLog.addLog("[服务器交互] " + getUrl() + "：" + content);
    }

    private void addBusiError(String content) {
        if (busiCallBack != null)
            busiCallBack.onError(content);
    }

    private void addBusiSuccess(String content) {
        if (busiCallBack != null)
            busiCallBack.onSuccess(content);
    }
}
