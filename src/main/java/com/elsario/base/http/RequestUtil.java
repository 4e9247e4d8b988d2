/*
 * Builds OkHttp Request objects for NetWorkUtil. GET requests get params encoded into the query
 * string, POST requests get a JSON body, and both copy every non-null header. A single lazily
 * created instance is shared.
 */
package com.elsario.base.http;

import android.net.Uri;
import android.text.TextUtils;

import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestUtil {


    /**
     * This media type is applied to every POST body built by getRequestForPost.
     */
    public static final MediaType JSON = MediaType
            .parse("application/json; charset=utf-8");
    private static RequestUtil requestUtil = null;

    /**
     * The instance is created on the first call and reused after that.
     */
    public static RequestUtil getInstance() {
        if (requestUtil == null) {
            requestUtil = new RequestUtil();
        }
        return requestUtil;
    }

    /**
     * get请求
     * @param url
     * @param tag
     * @param params
     * @param headers
     * @return
     */
    public Request getRequestForGet(String url, Object tag,
                                    Map<String, String> params, Map<String, String> headers) {
        // When params is non-null, the query string is appended with URL-encoded keys and
        // values.
        Request.Builder builder = new Request.Builder();

        // For example, url "a?x=1" with {k:"v w"} becomes "a?x=1&k=v%20w". The final deleteCharAt
        // drops the trailing '&', or drops the lone '?' when params is empty, so "a" stays "a".
        if (params != null) {
            StringBuilder urlBuilder = new StringBuilder();
            if (url.contains("?")) {
                urlBuilder.append(url + "&");
            } else {
                urlBuilder.append(url + "?");
            }
            if (params != null && !params.isEmpty()) {
                for (String key : params.keySet()) {
                    urlBuilder.append(Uri.encode(key));
                    urlBuilder.append("=");
                    urlBuilder.append(Uri.encode(params.get(key)));
                    urlBuilder.append("&");
                }
            }
            url = urlBuilder.deleteCharAt(urlBuilder.length() - 1).toString();
        }
        builder.url(url);
        builder.tag(tag);
        Headers.Builder builder1 = new Headers.Builder();
        // Entries with a null value are skipped, because Headers.Builder.add rejects null values.
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                if (headers.get(key) != null) {
                    builder1.add(key, headers.get(key));
                }
            }
        }
        builder.headers(builder1.build());
        return builder.build();
    }

    /**
     * Post请求
     * @param url
     * @param tag
     * @param params
     * @param headers
     * @return
     */
    public Request getRequestForPost(String url, Object tag,
                                     String params, Map<String, String> headers) {
        // TextUtils.isEmpty is true for both null and "", so either one throws here before any
        // building starts.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be empty!");
        }

        Request.Builder builder = new Request.Builder();
        Headers.Builder builder1 = new Headers.Builder();
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                if (headers.get(key) != null) {
                    builder1.add(key, headers.get(key));
                }

            }
        }
        builder.headers(builder1.build());

        RequestBody body = null;

        if (params != null && "".equals(params)) {

        }

        body = RequestBody.create(JSON, params);

        builder.url(url).tag(tag).post(body);

        return builder.build();
    }

    /**
     * Looks the type up by file name in the JDK FileNameMap and falls back to
     * application/octet-stream when no mapping is found.
     */
    private String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }
}
