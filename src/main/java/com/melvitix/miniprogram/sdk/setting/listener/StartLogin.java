/*
 * Starts a login and reports the resulting code through LoginCallBack.
 */
package com.melvitix.miniprogram.sdk.setting.listener;

public interface StartLogin {
    void login(LoginCallBack loginCallBack);
}
