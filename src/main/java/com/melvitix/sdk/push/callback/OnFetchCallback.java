package com.melvitix.sdk.push.callback;

/**
 * Receives an upload's address and its JSON body once UploadManage has built them.
 */
public interface OnFetchCallback {

    void onFetch(String url, String json);
}
