/*
 * Adapts an HTTP string response to two listener styles: FHCallBack gets an event code and a
 * message, and FHBusiCallBack gets onSuccess or onError. The body is parsed into FHBaseBean, where
 * errcode "0" means success and any other code becomes an error. Network failures and parse
 * exceptions map to fixed error texts, and each outcome is logged with the URL prefixed.
 */
package com.altevan.fhcommon;

import com.altevan.fhcommon.bean.FHBaseBean;
import com.altevan.fhcommon.bean.FHContents;
import com.altevan.fhcommon.bean.FHLog;
import com.altevan.fhcommon.bean.GsonUtil;
import com.altevan.fhcommon.okhttp.callback.StringCallback;
import com.altevan.fhcommon.params.FHCommonParams;

import okhttp3.Call;

public class FHStringCallBack extends StringCallback {
    private FHCallBack callBack;
    private FHBusiCallBack busiCallBack;
    /**
     * Defaults to empty, so log lines carry no URL unless one is set.
     */
    private String url = "";

    public FHStringCallBack(FHCallBack callBack) {
        this.callBack = callBack;
    }

    public FHStringCallBack(FHBusiCallBack busiCallBack) {
        this.busiCallBack = busiCallBack;
    }

    public FHStringCallBack(String url, FHBusiCallBack busiCallBack) {
        this.url = url;
        this.busiCallBack = busiCallBack;
    }

    public FHStringCallBack() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        addError("" + e.toString());
        addCallBack(FHCallBack.FH_VIDEO_INTERNET_ERROR, FHContents.getFhLiveInternetAbnormal());
    }

    @Override
    public void onResponse(String response, int id) {
        try {
            FHBaseBean bean = GsonUtil.getBean(response, FHBaseBean.class);
            if (bean == null || !bean.getErrcode().equals("0")) {
                // Errcode 40086 ends here silently: no log line and no callback to either
                // listener.
                if (bean.getErrcode().equals("40086")) {
                    return;
                }
                addError(response);
                // For example, errMsg "bad" with errcode "12" gives the message "bad(12)".
                addCallBack(FHCallBack.FH_VIDEO_ERROR, bean.getErrMsg() + "(" + bean.getErrcode() + ")");
            } else {
                // Debug mode logs the whole body; otherwise a fixed success note keeps responses
                // out of the log.
                if (FHCommonParams.isDebugLog()) {
                    addEvent(response);
                } else {
                    addEvent("请求成功");
                }
                addCallBack(FHCallBack.FH_VIDEO_SUCCESS, response + "");
            }
        } catch (Exception e) {
            addError("" + e.toString());
            addCallBack(FHCallBack.FH_VIDEO_ERROR, FHContents.getFhLiveHttpError());
        }
    }

    private void addError(String error) {
        FHLog.addLog("[服务器交互] [error] " + getUrl() + "：" + error);
    }

    private void addEvent(String error) {
        FHLog.addLog("[服务器交互] " + getUrl() + "：" + error);
    }

    public void addBusiError(String error) {
        if (busiCallBack != null) {
            busiCallBack.onError(error);
        }
    }

    private void addBusiSuccess(String error) {
        if (busiCallBack != null) {
            busiCallBack.onSuccess(error);
        }
    }

    /**
     * The business listener is notified first, then the event listener; either may be null and is
     * then skipped.
     */
    private void addCallBack(int code, String string) {
        if (code == FHCallBack.FH_VIDEO_SUCCESS) {
            addBusiSuccess(string);
        } else {
            addBusiError(string);
        }
        if (callBack != null) {
            callBack.onEvent(code, string);
        }
    }
}
