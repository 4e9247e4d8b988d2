/*
 * Holds the url, tag and headers that every builder shares. Each setter returns this cast to T, so
 * calls chain on the subclass type, and subclasses pass these fields to an OkHttpRequest in
 * build().
 */
package com.altevan.fhcommon.okhttp.builder;

import com.altevan.fhcommon.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What every request builder takes: url, tag and headers; build() makes the call to execute.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T headers(Map<String, String> headers) {
        // Keeps the caller's map itself rather than a copy, so a later addHeader puts into that
        // same map.
        this.headers = headers;
        return (T) this;
    }

    public T addHeader(String key, String val) {
        if (this.headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return (T) this;
    }

    public abstract RequestCall build();
}
