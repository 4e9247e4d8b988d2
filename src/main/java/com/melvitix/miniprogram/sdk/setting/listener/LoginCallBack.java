/*
 * Receives the code string produced when a login finishes successfully.
 */
package com.melvitix.miniprogram.sdk.setting.listener;

public interface LoginCallBack {
    void success(String code);
}
