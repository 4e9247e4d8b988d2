/*
 * Glide fetcher that streams an image over OkHttp asynchronously. loadData sets SSL handling on
 * the shared client builder according to the host, builds a request from the GlideUrl's headers,
 * stores Glide's callback and enqueues the call. OkHttp then calls onResponse or onFailure, which
 * pass a stream or an error to that stored callback. cancel stops the pending call, and cleanup
 * closes the response stream and body and drops the callback.
 */
package tech.belnevex.core.glide.okhttp;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import tech.belnevex.core.Engine;
import tech.belnevex.core.utils.MADPLogger;
import tech.belnevex.core.utils.SslUtils;

/**
 * MAD OkHttp Fetcher
 * <p>
 * 以流的方式获取 http 资源
 */
public class OkHttpDataFetcher implements DataFetcher<InputStream>, Callback {

    /**
     * Volatile because Glide may call cancel on a different thread from the one that ran loadData.
     */
    private volatile Call call;

    private final GlideUrl glideUrl;
    private DataCallback<? super InputStream> callback;
    /**
     * Builder passed in by the loader and shared with other fetchers. loadData changes its SSL
     * settings before building a client from it.
     */
    private OkHttpClient.Builder clientBuilder;

    private InputStream responseStream;
    private ResponseBody responseBody;

    public OkHttpDataFetcher(OkHttpClient.Builder clientBuilder, GlideUrl glideUrl) {
        this.clientBuilder = clientBuilder;
        this.glideUrl = glideUrl;
        MADPLogger.d("OkHttpFetcher"," url = " + glideUrl);
    }

    @Override
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
        MADPLogger.d("OkHttpFetcher","cancel ...");
    }

    @Override
    public void cleanup() {
        try {
            // The stream is closed before its body. A close error is ignored so the body is still
            // closed.
            if (responseStream != null) {
                responseStream.close();
            }
        } catch (IOException e) {

        }
        if (responseBody != null) {
            responseBody.close();
        }
        callback = null;
        MADPLogger.d("OkHttpFetcher","cleanup ...");
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        MADPLogger.d("OkHttpFetcher"," loadData ...");
        boolean localHost = false;
        try {
            if ("127.0.0.1".equals(glideUrl.toURL().getHost())) {
                localHost = true;
                MADPLogger.d("OkHttpFetcher"," loadData ... ignoreSsl " + glideUrl);
                SslUtils.ignoreSsl(clientBuilder);
            } else {
                MADPLogger.d("OkHttpFetcher"," loadData ... not ignoreSsl " + glideUrl);
                SslUtils.ignoreSslForExtranet(clientBuilder);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());

        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }

        // The auth token is added only for loopback hosts, on top of the headers copied above.
        if (localHost) {
            requestBuilder.addHeader("X-AuthToken-Local", Engine.getAuthToken());
        }

        Request request = requestBuilder.build();

        // Stored before enqueue so that onResponse or onFailure, which OkHttp runs on its own
        // thread, can find it.
        this.callback = callback;

        // A new client is built on each load so that it picks up the SSL settings just applied to
        // the builder.
        call = clientBuilder.build().newCall(request);
        call.enqueue(this);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Logs only when debug logging is enabled for this tag, then always reports the failure.
        if (Log.isLoggable("OkHttpFetcher", Log.DEBUG)) {
            Log.d("OkHttpFetcher", "OkHttp failed to obtain result", e);
        }
        callback.onLoadFailed(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        responseBody = response.body();
        if (response.isSuccessful()) {
            // checkNotNull throws if a successful response has no body. The length, which can be
            // unknown, goes to ContentLengthInputStream with the byte stream.
            long contentLength = Preconditions.checkNotNull(responseBody).contentLength();
            responseStream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
            callback.onDataReady(responseStream);
        } else {
            // A non-2xx reply, for example a 404, becomes an HttpException carrying the status
            // message and code.
            callback.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }
}
