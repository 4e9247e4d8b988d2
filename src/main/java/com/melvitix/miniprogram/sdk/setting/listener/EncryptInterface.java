/*
 * Contract for encrypting a URL string using a domain's CertBean.
 */
package com.melvitix.miniprogram.sdk.setting.listener;

import com.melvitix.miniprogram.sdk.bean.CertBean;

/**
 * @describe 加密回调
 */
public interface EncryptInterface {
    String encrypt(String url, CertBean certBean);
}
