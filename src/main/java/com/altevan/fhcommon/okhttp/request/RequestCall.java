/*
 * Holds a built request plus per-call timeouts in milliseconds. execute derives a client, creates
 * the OkHttp Call and hands itself, with the callback, to OkHttpUtils.
 */
package com.altevan.fhcommon.okhttp.request;

import com.altevan.fhcommon.OkHttpUtils;
import com.altevan.fhcommon.okhttp.callback.Callback;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * A built request, with optional timeouts of its own, ready to execute.
 */
public class RequestCall {
    private final OkHttpRequest okHttpRequest;
    private long connTimeOut;
    private long readTimeOut;
    private Call call;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    /**
     * Null until execute has run.
     */
    public Call getCall() {
        return call;
    }

    public void execute(Callback callback) {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // Zero or negative timeouts keep the shared client. For example, connTimeOut(5000) alone
        // gives a copy with a 5 s connect timeout and the shared read timeout.
        if (connTimeOut > 0 || readTimeOut > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (connTimeOut > 0) {
                builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            }
            if (readTimeOut > 0) {
                builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            }
            client = builder.build();
        }
        // The Request is generated at execute time, and call is replaced on each execute.
        call = client.newCall(okHttpRequest.generateRequest());
        OkHttpUtils.getInstance().execute(this, callback);
    }
}
