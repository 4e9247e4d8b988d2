/*
 * Builds a POST whose body is content encoded under mediaType, which defaults to UTF-8 plain text;
 * the body is made once in build() and handed to the anonymous request.
 */
package com.altevan.fhcommon.okhttp.builder;

import com.altevan.fhcommon.okhttp.request.OkHttpRequest;
import com.altevan.fhcommon.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A POST whose body is one string of the given media type (plain text by default).
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private String content;
    private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        // OkHttp encodes the string with the media type's charset and falls back to UTF-8 when the
        // type names none.
        final RequestBody body = RequestBody.create(mediaType, content);
        return new OkHttpRequest(url, tag, headers) {
            @Override
            protected RequestBody buildRequestBody() {
                return body;
            }
        }.build();
    }
}
