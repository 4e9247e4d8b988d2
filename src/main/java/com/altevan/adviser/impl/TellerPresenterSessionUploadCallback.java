/*
 * Finishes a session image upload: the local file is deleted whether the request succeeds or
 * fails. Then the caller gets the raw reply or a fixed network-error message.
 */
package com.altevan.adviser.impl;

import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.bean.FHContents;
import com.altevan.fhcommon.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

public final class TellerPresenterSessionUploadCallback extends StringCallback {
    public TellerPresenterSessionUploadCallback(AdviserApi api, File file, FHBusiCallBack back) {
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
        // The file is deleted before the caller is told, so it is already gone in onSuccess; the
        // delete result is not checked.
        file.delete();
        if (back != null) {
            back.onSuccess(result);
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        file.delete();
        if (back == null) {
            return;
        }
        back.onError(FHContents.getFhLiveInternetAbnormal());
    }

}
