package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

/**
 * Stands in for the China Mobile quick-login SDK's result listener (com.cmic.sso.sdk.auth,
 * not served by any registry): the SDK's answer as JSON, "resultCode" "103000" for success.
 */
public interface TokenListener {
    void onGetTokenComplete(JSONObject result);
}
