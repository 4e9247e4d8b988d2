/*
 * Builds a POST whose body streams the chosen file as application/octet-stream; the body is
 * created once in build() and returned by the anonymous request.
 */
package com.altevan.fhcommon.okhttp.builder;

import com.altevan.fhcommon.okhttp.request.OkHttpRequest;
import com.altevan.fhcommon.okhttp.request.RequestCall;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A POST whose body is the bytes of one file (application/octet-stream).
 */
public class PostFileBuilder extends OkHttpRequestBuilder<PostFileBuilder> {
    private File file;

    public PostFileBuilder file(File file) {
        this.file = file;
        return this;
    }

    @Override
    public RequestCall build() {
        // The body is made when build() runs, so calling file() afterwards does not change a
        // RequestCall that is already built.
        final RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        return new OkHttpRequest(url, tag, headers) {
            @Override
            protected RequestBody buildRequestBody() {
                return body;
            }
        }.build();
    }
}
