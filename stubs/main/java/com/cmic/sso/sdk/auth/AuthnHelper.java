package com.cmic.sso.sdk.auth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the China Mobile quick-login SDK (com.cmic.sso.sdk.auth.AuthnHelper; its
 * resources are the tree's cm.pass.sdk.R), which no registry serves. The real SDK asks the
 * carrier's gateway over mobile data for the number of the SIM (getPhoneInfo) and, on the SDK's
 * authorization page, for a login token (loginAuth). This one answers as a phone without that
 * service does: both calls report resultCode "200010" (no SIM the SDK can use) on a thread of
 * their own, as the SDK calls back; there is no authorization page to quit.
 */
public class AuthnHelper {

    private static final String NO_SIM = "200010";

    private static AuthnHelper instance;

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    private AuthnHelper() {
    }

    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        answer(listener);
    }

    public void loginAuth(String appId, String appKey, TokenListener listener) {
        answer(listener);
    }

    public void quitAuthActivity() {
    }

    private static void answer(final TokenListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = new JSONObject();
                try {
                    result.put("resultCode", NO_SIM);
                    result.put("resultDesc", "无法识别sim卡或没有sim卡");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onGetTokenComplete(result);
            }
        }, "cmic-auth").start();
    }
}
