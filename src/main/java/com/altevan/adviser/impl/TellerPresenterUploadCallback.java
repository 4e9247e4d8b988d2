/*
 * Finishes a transfer image upload: the local file is deleted after either outcome. Then the
 * caller gets the raw reply or a fixed network-error message.
 */
package com.altevan.adviser.impl;

import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.bean.FHContents;
import com.altevan.fhcommon.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

public final class TellerPresenterUploadCallback extends StringCallback {
    public TellerPresenterUploadCallback(AdviserApi api, File file, FHBusiCallBack back) {
        this.api = api;
        this.file = file;
        this.back = back;
    }

    /** 宿主 facade。 */
    final AdviserApi api;

    /** 请求结束后删除的文件。 */
    final File file;

    /** 调用者回调。 */
    final FHBusiCallBack back;

    @Override
    public void onResponse(String response, int id) {
        String result = (String) response;
        file.delete();
        if (back != null) {
            back.onSuccess(result);
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // The exception detail is dropped; the caller only receives the fixed network-error text,
        // after the file is deleted.
        file.delete();
        if (back == null) {
            return;
        }
        back.onError(FHContents.getFhLiveInternetAbnormal());
    }

}
