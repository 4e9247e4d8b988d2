package com.melvitix.miniprogram.sdk.http.request;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback under the SDK's names: a transport failure goes to onFailed, any HTTP reply
 * (whatever its status) to onSuccess. Both run on OkHttp's thread.
 */
public abstract class ICallBack implements Callback {

    @Override
    public void onFailure(Call call, IOException e) {
        // OkHttp calls this for network errors, timeouts and cancellation, when there is no
        // response at all.
        onFailed(call, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Non-2xx statuses arrive here too, so the subclass must check response.code() itself.
        onSuccess(call, response);
    }

    public abstract void onFailed(Call call, IOException e);

    public abstract void onSuccess(Call call, Response response);
}
