package com.altevan.fhcommon.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Turns a successful HTTP reply into T (on the network thread), then reports it or the failure on
 * the main thread.
 */
public abstract class Callback<T> {

    /**
     * Runs on the network thread, before onResponse, so it must not touch views.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
