/*
 * Builds one OkHttpClient lazily behind a singleton, and its builders start each kind of request.
 * execute enqueues a call on OkHttp's threads, parses a successful reply there through the
 * Callback, and posts the result or the failure to the main thread via delivery. SSL state sits in
 * two static fields that initSSL fills and newClient reads. initSSL must therefore run before
 * initOkhttp for a pinned certificate to apply.
 */
package com.altevan.fhcommon;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.altevan.fhcommon.bean.HTTPInfo;
import com.altevan.fhcommon.okhttp.builder.GetBuilder;
import com.altevan.fhcommon.okhttp.builder.PostFileBuilder;
import com.altevan.fhcommon.okhttp.builder.PostFormBuilder;
import com.altevan.fhcommon.okhttp.builder.PostStringBuilder;
import com.altevan.fhcommon.okhttp.callback.Callback;
import com.altevan.fhcommon.okhttp.request.RequestCall;
import com.altevan.fhcommon.okhttp.utils.L;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * The SDK's HTTP client: request builders (post, postString, postFile, get) over one OkHttpClient,
 * with every callback delivered on the main thread. init sets the client up (initSSL for a
 * pinned server certificate, then initOkhttp); without init a plain client is used.
 */
public class OkHttpUtils {
    /**
     * Ten seconds, used for the connect, read and write timeouts of every client that newClient
     * builds.
     */
    public static final long DEFAULT_MILLISECONDS = 10_000L;

    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built object,
     * and so a replacement made by initOkhttp is seen on other threads.
     */
    private static volatile OkHttpUtils instance;
    /**
     * This field and sslContext both stay null until initSSL succeeds; newClient pins only when
     * both are set.
     */
    private static X509TrustManager trustManager;
    private static SSLContext sslContext;

    private final OkHttpClient okHttpClient;
    private final Handler delivery = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient client) {
        okHttpClient = client;
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils(newClient());
                }
            }
        }
        return instance;
    }

    /**
     * Makes HTTPS requests trust the server certificate in info.getPact() (and only it); takes
     * effect with the next initOkhttp.
     */
    public static void initSSL(Application application, HTTPInfo info) {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            // The certificate is parsed from the PEM text as UTF-8 bytes. A malformed or null pact
            // throws here and lands in the catch, which leaves any earlier setting in place.
            Certificate certificate = factory.generateCertificate(new ByteArrayInputStream(info.getPact().getBytes("UTF-8")));
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with nulls creates an empty in-memory store, so the factory below trusts
            // this one certificate and not the system's authorities.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("fhlive", certificate);
            TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustFactory.init(keyStore);
            TrustManager[] managers = trustFactory.getTrustManagers();
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, managers, null);
            // The two fields are assigned only after every step has succeeded, so a failure never
            // leaves one set without the other.
            trustManager = (X509TrustManager) managers[0];
            sslContext = context;
        } catch (Exception e) {
            L.e("initSSL: " + e);
        }
    }

    /**
     * (Re)builds the shared client with the current SSL setting.
     */
    public static void initOkhttp() {
        synchronized (OkHttpUtils.class) {
            // Replaces the singleton outright. Calls already made keep the old client, and
            // cancelTag on the new instance cannot reach them.
            instance = new OkHttpUtils(newClient());
        }
    }

    private static OkHttpClient newClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        if (sslContext != null && trustManager != null) {
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        }
        return builder.build();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static PostFileBuilder postFile() {
        return new PostFileBuilder();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    /**
     * Runs the call and hands the parsed reply (or the failure) to callback on the main thread.
     */
    public <T> void execute(final RequestCall requestCall, final Callback<T> callback) {
        final int id = 0;
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResultCallback(call, e, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A call that was cancelled after its response arrived is reported as a
                    // failure instead of being parsed.
                    if (call.isCanceled()) {
                        sendFailResultCallback(call, new IOException("Canceled!"), callback, id);
                        return;
                    }
                    // Codes outside 200-299 become an IOException that carries the code; for
                    // example, a 404 reply reaches onError with "response's code is : 404".
                    if (!response.isSuccessful()) {
                        sendFailResultCallback(call, new IOException("request failed, response's code is : " + response.code()), callback, id);
                        return;
                    }
                    // Parsing runs on OkHttp's worker thread, so parseNetworkResponse must not
                    // touch views; any exception it throws goes to onError through the catch.
                    T result = callback == null ? null : callback.parseNetworkResponse(response, id);
                    sendSuccessResultCallback(result, callback, id);
                } catch (Exception e) {
                    sendFailResultCallback(call, e, callback, id);
                } finally {
                    // The body is closed whatever happened so that the connection is released;
                    // closing it after parsing has consumed it does no harm.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private <T> void sendFailResultCallback(final Call call, final Exception e, final Callback<T> callback, final int id) {
        // With no callback there is nothing to notify, which lets execute run requests with no
        // listener.
        if (callback == null) {
            return;
        }
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }

    private <T> void sendSuccessResultCallback(final T result, final Callback<T> callback, final int id) {
        if (callback == null) {
            return;
        }
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, id);
            }
        });
    }

    /**
     * Cancels every queued and running request made with this tag.
     */
    public void cancelTag(Object tag) {
        // Tags are compared by calling equals on the given tag, so tag must not be null. Queued
        // calls are checked as well as running ones.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
