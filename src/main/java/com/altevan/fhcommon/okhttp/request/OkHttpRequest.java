/*
 * Describes one request for RequestCall: subclasses supply the body, and generateRequest builds
 * the OkHttp Request from the url, tag and headers, choosing GET or POST by that body.
 */
package com.altevan.fhcommon.okhttp.request;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One request as the builders describe it; a null body makes it a GET, any other a POST.
 */
public abstract class OkHttpRequest {
    protected final String url;
    protected final Object tag;
    protected final Map<String, String> headers;

    protected OkHttpRequest(String url, Object tag, Map<String, String> headers) {
        // A null url fails here, so a builder's build() throws before any call exists.
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        this.url = url;
        this.tag = tag;
        this.headers = headers;
    }

    protected abstract RequestBody buildRequestBody();

    public RequestCall build() {
        return new RequestCall(this);
    }

    Request generateRequest() {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header() replaces any earlier value with the same name, so each map key yields
                // one header.
                builder.header(header.getKey(), header.getValue());
            }
        }
        RequestBody body = buildRequestBody();
        if (body == null) {
            builder.get();
        } else {
            builder.post(body);
        }
        return builder.build();
    }
}
