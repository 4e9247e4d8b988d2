/*
 * Reads the entire reply body into one string, held fully in memory, and returns it.
 */
package com.altevan.fhcommon.okhttp.callback;

import okhttp3.Response;

/**
 * The reply body as text.
 */
public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
