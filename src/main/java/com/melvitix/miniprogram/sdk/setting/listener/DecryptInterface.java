/*
 * Contract for decrypting a response string using a domain's CertBean.
 */
package com.melvitix.miniprogram.sdk.setting.listener;

import com.melvitix.miniprogram.sdk.bean.CertBean;

/**
 * @describe 解密回调
 */
public interface DecryptInterface {
    String decrypt(String response, CertBean certBean);
}
