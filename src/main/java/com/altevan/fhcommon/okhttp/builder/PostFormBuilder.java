/*
 * Builds a urlencoded form POST from params, in the map's iteration order. addParams makes an
 * insertion-ordered map on first use, while params() keeps the caller's map, and later addParams
 * calls then add to that map.
 */
package com.altevan.fhcommon.okhttp.builder;

import com.altevan.fhcommon.okhttp.request.OkHttpRequest;
import com.altevan.fhcommon.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * A form POST (application/x-www-form-urlencoded) of params.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private Map<String, String> params;

    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public PostFormBuilder addParams(String key, String val) {
        if (this.params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        FormBody.Builder form = new FormBody.Builder();
        // With no params the form is empty, but the request is still a POST.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as empty: a=1 plus b=null gives a=1&b=.
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        final RequestBody body = form.build();
        return new OkHttpRequest(url, tag, headers) {
            @Override
            protected RequestBody buildRequestBody() {
                return body;
            }
        }.build();
    }
}
