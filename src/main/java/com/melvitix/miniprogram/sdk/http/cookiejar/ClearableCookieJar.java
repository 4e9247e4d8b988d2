/*
 * An OkHttp CookieJar that adds two clearing operations for implementations to define.
 */
package com.melvitix.miniprogram.sdk.http.cookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
    void clearSession();

    void clear();
}
