/*
 * Runs POST requests on daemon worker threads and shares one lazily created queue. add fills in a
 * missing time-out, then hands the request to perform, which opens the connection, writes the
 * request's own body and passes the status and response bytes to the request's onResponse.
 * Time-outs become TIME_OUT and other I/O failures become NO_CONNECTION, each with an empty body.
 * Request subclasses supply the content type, the body and the handling of the answer.
 */
package com.megvii.lv5;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's HTTP requests, each run on a worker thread. A request's time-out is its own, else the
 * queue's timeoutMs at the time it is added.
 */
public class HttpQueue {
    /** Failure code of a request that timed out. */
    public static final int TIME_OUT = -1001;
    /** Failure code of a request that got no answer (no connection). */
    public static final int NO_CONNECTION = -1;

    private static HttpQueue instance;

    public volatile int timeoutMs = 10000;
    /**
     * A cached pool starts a thread for each request that runs at the same time; daemon threads do
     * not keep the process alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "megvii-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * The context is not used; synchronization makes concurrent first callers share a single
     * instance.
     */
    public static synchronized HttpQueue getInstance(Context context) {
        if (instance == null) {
            instance = new HttpQueue();
        }
        return instance;
    }

    public void add(final Request request) {
        // Zero or below means no time-out of its own. The queue's value is copied now, so later
        // changes to timeoutMs do not reach requests already added.
        if (request.timeoutMs <= 0) {
            request.timeoutMs = timeoutMs;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
    }

    private static void perform(Request request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(request.timeoutMs);
            connection.setReadTimeout(request.timeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", request.contentType());
            if (request.headers != null) {
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            byte[] body = request.body();
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            // For statuses of 400 and up the error stream is read, and it can be null, in which
            // case an empty body is passed on.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            request.onResponse(code, in == null ? new byte[0] : readAll(in));
        } catch (SocketTimeoutException e) {
            request.onResponse(TIME_OUT, new byte[0]);
        } catch (IOException e) {
            request.onResponse(NO_CONNECTION, new byte[0]);
        } finally {
            // Disconnecting in finally releases the connection after success, failure or a throw
            // from onResponse.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // Try-with-resources closes the response stream once it has been drained into memory.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    /** One POST: its URL, headers and body; the answer comes to onResponse on the worker thread. */
    public abstract static class Request {
        public final String url;
        public final Map<String, String> headers;
        /**
         * This field is not final because add fills it in when the request carries no time-out.
         */
        public int timeoutMs;

        protected Request(String url, Map<String, String> headers) {
            this.url = url;
            this.headers = headers;
        }

        protected abstract String contentType();

        protected abstract byte[] body();

        /** The HTTP status and body, or TIME_OUT / NO_CONNECTION with no body. */
        protected abstract void onResponse(int code, byte[] body);
    }
}
