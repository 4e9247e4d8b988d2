/*
 * Builds a GET request: the anonymous OkHttpRequest returns no body, which generateRequest turns
 * into a GET, and the request is then wrapped in a RequestCall.
 */
package com.altevan.fhcommon.okhttp.builder;

import com.altevan.fhcommon.okhttp.request.OkHttpRequest;
import com.altevan.fhcommon.okhttp.request.RequestCall;

import okhttp3.RequestBody;

/**
 * A plain GET of url.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        return new OkHttpRequest(url, tag, headers) {
            @Override
            protected RequestBody buildRequestBody() {
                return null;
            }
        }.build();
    }
}
